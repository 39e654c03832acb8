/*
 * Shows a pull-to-refresh list of organizations fetched from the server and opens a detail screen
 * for the tapped one. onCreate builds the view and fills listObj through initData before wrapping
 * that same list in MyAdapter, so later reloads change listObj in place and need only
 * notifyDataSetChanged. Pull-down, pull-up and a "1" result from request 0 each call initData on
 * the calling thread and then start MyTask, which only ends the refresh animation. Tapping a row
 * sends its ORGCODE to BIOS_Dept_Detail with from set to "list".
 */
package com.pm.bios.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pm.bios.BaseActivity;
import com.pm.bios.app.treeview.Dept;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: BIOS_Dept_Common_Query
 * @Description: 查询所有机构的信息
 */
public class BIOS_Dept_Common_Query extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView mPtrlv;
	/**
	 * Appended to by initData, read by the adapter, which holds this same instance, and indexed by
	 * onItemClick; reloads clear it rather than replace it, so the adapter keeps seeing the
	 * current rows.
	 */
	private List<Dept> listObj; // 机构列表
	private Dept curObj;//当前机构对象
	
	private int y = 0; // 当前记录数
	/**
	 * Reset to 1 on pull-down or reload and raised by one on pull-up; initData uses it only to
	 * choose between the "no more data" dialog (above 1) and the empty view (exactly 1).
	 */
	private int page = 1; // 当前页数
	private int rows = 1000; // 一页最大记录

	/**
	 * Flag read from the intent the detail screen returns; "1" triggers a full reload.
	 */
	private String code = "";
	private MyAdapter mAdapter;
	@Override                                 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bios_dept_common_list);
		curObj = new Dept();
		initView();
		listObj = new ArrayList<Dept>();
		// Data is loaded before the adapter exists, so the first layout already shows the fetched
		// rows.
		initData(page);
		setListener();
		mAdapter = new MyAdapter(this,listObj);
		mPtrlv.setAdapter(mAdapter);
	}

	private void initView() {
		mPtrlv = (PullToRefreshListView) findViewById(R.id.ptrlv);
		mPtrlv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPtrlv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		mPtrlv.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPtrlv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPtrlv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		mPtrlv.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		mPtrlv.getLoadingLayoutProxy(false, true).setPullLabel("");
		mPtrlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mPtrlv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
	}

	/**
	 * Posts an empty parameter map and expects JSON with code, info and data. It appends one Dept
	 * per element of data without clearing listObj, so callers clear first for a fresh list. A
	 * code other than "1" shows info in a dialog, and a null or empty reply shows a network
	 * dialog. Any exception is only printed, leaving the rows added before it.
	 */
	private void initData(int page) {
		try {
			CommonMethod.getCurDate();
			Map<String, String> params = new HashMap<String, String>();
			String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.GetOrgNodeMapLIst, params);
			if (jsonStr != null && !jsonStr.equals("")) {
				JSONObject json = new JSONObject(jsonStr);
				String resultCode = json.getString("code");
				String resultInfo = json.getString("info");
				if (resultCode != null && resultCode.equals("1")) {
					JSONArray resultData = new JSONArray(json.getString("data"));
					if (resultData.length() > 0) {
						for (int i = 0; i < resultData.length(); i++) {
							JSONObject json2 = resultData.getJSONObject(i);
							Dept obj = new Dept();
							obj.setOrgCode(json2.getString("ORGCODE"));
							obj.setOrgName(json2.getString("ORGNAME"));
							obj.setOrgAddress(json2.getString("ORGADDRESS"));
							obj.setContactTel(json2.getString("CONTACTSTELL"));
							// The region name is stored through setRegionCode; MyAdapter later
							// puts it in front of the organization name.
							obj.setRegionCode(json2.getString("REGIONNAME"));
							listObj.add(obj);
						}
					}else{//查询的结果无数据
						// An empty data array on a page above 1 means the end was reached; on page
						// 1 the list shows empty_view instead.
						if(page>1){//有数据加载完毕，没有数据加载
							String msg = "没有更多数据，数据加载完毕";
							CommonMethod.alertDialogMsg(BIOS_Dept_Common_Query.this,msg);
						}else{
							TextView tv = (TextView)findViewById(R.id.empty_view);
							mPtrlv.setEmptyView(tv);
						}
					}
				} else {
					CommonMethod.alertDialogMsg(BIOS_Dept_Common_Query.this, resultInfo);
				}
			} else {
				CommonMethod.alertDialogMsg(BIOS_Dept_Common_Query.this, "从服务器获取数据异常，请检查网络配置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setListener() {
		mPtrlv.setOnItemClickListener(this);

		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			int x = 1;

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Cleared first because initData only appends.
				listObj.clear();
				page = 1;
				initData(page);
				mAdapter.notifyDataSetChanged();
				new MyTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉刷新
				y = listObj.size();
				// For example, after the first load page becomes 2, and if that load returns no
				// rows the "no more data" dialog appears.
				page += 1;
				initData(page);
				mAdapter.notifyDataSetChanged();
				new MyTask().execute();
			}

		});
	}

	/**
	 * Reads the list it was given, which is listObj itself, so getCount follows listObj once
	 * notifyDataSetChanged is called.
	 */
	class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater;//视图容器 
		private List<Dept> _list;
		public MyAdapter(Context context, List<Dept> list) {
			inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			this._list = list;
		}
		
		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public Object getItem(int position) {
			return _list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			Dept obj = _list.get(position);
			view = inflater.inflate(R.layout.bios_dept_common_item,null);
			TextView txtDeptName = (TextView) view.findViewById(R.id.txtDeptName);
			TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
			TextView txtTel = (TextView) view.findViewById(R.id.txtTel);
			// The title is the region name stored in regionCode followed directly by the
			// organization name, with no separator.
			txtDeptName.setText(obj.getRegionCode() + obj.getOrgName());
			// The literal "null" is blanked too, because org.json's getString returns that text
			// for a JSON null.
			txtAddress.setText((obj.getOrgAddress() == null|| obj.getOrgAddress().equals("") || obj.getOrgAddress().equals("null")) ? "": obj.getOrgAddress());
			txtTel.setText((obj.getContactTel() == null|| obj.getContactTel().equals("") || obj.getContactTel().equals("null")) ? "": obj.getContactTel());
			return view;
		}
		
	}
	
	/**
	 * doInBackground does no work, so onPostExecute runs on the UI thread right after and calls
	 * onRefreshComplete to hide the header, once initData has already filled the list.
	 */
	class MyTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Call onRefreshComplete when the list has been refreshed.
			mPtrlv.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions run one higher than listObj indices; for example, position 1 maps to
		// listObj.get(0).
		int curIndex = position -1;
		curObj = listObj.get(curIndex);
		Intent intent = new Intent();
		// from "list" makes the detail screen use orgcode instead of the user's own organization,
		// and makes its home button include this screen.
		intent.putExtra("from", "list");
		intent.putExtra("orgcode", curObj.getOrgCode());
		intent.setClass(this, BIOS_Dept_Detail.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns without calling super when no data intent comes back.
		if (data == null) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// 判断是否更新了机构列表
			code = data.getStringExtra("code");
			// Only "1" reloads; code is read with no null check, so the returned intent must carry
			// this extra.
			if (code.equals("1")) {// 重新加载机构列表
				listObj.clear();
				page = 1;
				initData(page);
				mAdapter.notifyDataSetChanged();
				new MyTask().execute();
			}
			break;
		}
	}

	/**
	 * button点击事件
	 * 
	 * @param v
	 */
	public void buttonListener(View v) {
		switch (v.getId()) {
		// 机构首页和详细页面
		case R.id.btn_back:
			removeActivity();
			break;
		case R.id.btn_home:
			removeSomeActivity(new Class[] { BIOS_Dept_Common_Query.class });
			break;
		default:
			break;
		}
	}

	/**
	 * 点击返回键触发事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 具体到屏幕效果点击返回键返回上一张页面
			removeActivity();// 调用BaseAcitivity封装好的方法，关闭Activity
			break;
		default:
			break;
		}
		// removeActivity runs first, and the key event still reaches super afterwards.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * (non-Javadoc)使之全屏
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Hides the navigation bar in sticky immersive mode each time the window regains
			// focus, which puts the flags back after dialogs or other windows have taken focus.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
