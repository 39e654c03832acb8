/*
 * Lists feedback entries from the last 30 days in a pull-to-refresh list and opens a detail screen
 * for the tapped entry. initData posts a query to the server and appends the parsed FeedbackDTO
 * objects to listObj. The adapter reads that same list, so every caller notifies the adapter
 * afterwards, and refresh paths clear the list and reset page first. A pull, or a result code of
 * "1" from the add screen, reloads the data and then ends the refresh indicator through MyTask.
 * Tapping an item passes its id to the detail activity.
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
import com.pm.bios.app.enity.FeedbackDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BIOS_Feedback_Query extends BaseActivity implements AdapterView.OnItemClickListener{

	private int y = 0;
	private MyAdapter mAdapter;
	private PullToRefreshListView  mPtrlv; 
	/**
	 * Shared with MyAdapter by reference and assigned only in onCreate, so the activity and the
	 * adapter always see the same entries as the list is filled in place.
	 */
	private List<FeedbackDTO> listObj;
	private FeedbackDTO curObj;
	private UserDTO curUser;
	private int page = 1;
	private int rows = 1000;
	private String code ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bios_feedback_list);
		curUser = CommonMethod.getCurUser(BIOS_Feedback_Query.this);
		curObj = new FeedbackDTO();
		initView();
		listObj = new ArrayList<FeedbackDTO>();
		// Loads page 1 before the adapter exists, so the adapter is built over an already-filled
		// list and needs no notify here.
		this.initData(page);
		this.setListener();
		
		mAdapter = new MyAdapter(this, listObj);
		mPtrlv.setAdapter(mAdapter);
	}

	private void initView() {
		//空间初始化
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
	 * Fetches one page and appends its rows to listObj without clearing it, so a caller that wants
	 * a fresh list must clear it first. The window runs from a -30 day offset of today to today,
	 * with an empty orgCode. A response code of "1" adds one FeedbackDTO per row. An empty array
	 * shows a no-more-data alert for page 2 onward, or installs the empty view on page 1. Any
	 * other code shows the server's info text. A null or empty response shows a network alert, and
	 * parse errors are only printed.
	 */
	private void initData(int page){
		try {
			String orgCode = "";
			String curDate = CommonMethod.getCurDate();
			String beginDate = CommonMethod.getNextDay(curDate.trim(),-30);
			String endDate = curDate;

			Map<String ,String > params = new HashMap<String ,String >();
			params.put("orgCode",orgCode);
			params.put("beginDate",beginDate);
			params.put("endDate",endDate);
			params.put("pageNumber",page + "");
			params.put("pageSize",this.rows + "");
			//调用通用方法
			String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.QueryFeedBackList, params);
			if (jsonStr != null && !jsonStr.equals("")) {
				JSONObject json = new JSONObject(jsonStr);
				// 取出数据
				String resultCode = json.getString("code");
				String resultInfo = json.getString("info");
				if(resultCode != null && resultCode.equals("1")){
					JSONArray resultData = new JSONArray(json.getString("data"));
					if(resultData.length() > 0){
						for(int i = 0 ;i < resultData.length() ; i++){
							
							JSONObject json2 =  resultData.getJSONObject(i);
							
							FeedbackDTO obj = new FeedbackDTO();
							obj.setId(json2.getString("ID"));
							obj.setOrgCode(json2.getString("ORGCODE"));
							obj.setPersonCode(json2.getString("PERSONCODE"));
							obj.setTheme(json2.getString("THEME"));
							obj.setFeedbackDate(json2.getString("FEEDBACKDATE"));
							obj.setReplyCode(json2.getString("REPLYCODE"));
							
							listObj.add(obj);
						}
					}else{
						if(page > 1){
							String msg = "没有更多数据，数据加载完毕";
							CommonMethod.alertDialogMsg(BIOS_Feedback_Query.this,msg);
						}else{
							//Empty View
							TextView tv = (TextView) findViewById(R.id.empty_view);  
							mPtrlv.setEmptyView(tv);  
						}
					}
				}else{
					CommonMethod.alertDialogMsg(BIOS_Feedback_Query.this,resultInfo);
				}
			}else{
				CommonMethod.alertDialogMsg(BIOS_Feedback_Query.this,"从服务器获取数据异常，请检查网络配置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListener(){
		//点击事件、下拉刷新、上拉加载
		mPtrlv.setOnItemClickListener(BIOS_Feedback_Query.this);
		// Each handler updates listObj synchronously through initData, notifies the adapter, then
		// starts MyTask to end the refresh animation.
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			int x = 1;

			//下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clearing first keeps the reloaded page 1 from being appended after the rows
				// already shown.
				listObj.clear();
				page = 1;
				BIOS_Feedback_Query.this.initData(page);
				mAdapter.notifyDataSetChanged();
				new MyTask().execute();
			}

			//加载更多
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				y = listObj.size();
				// page advances before the call, so the first pull-up after the initial load
				// requests page 2 and appends it below page 1.
				page++;
				BIOS_Feedback_Query.this.initData(page);
				mAdapter.notifyDataSetChanged();
				new MyTask().execute();
			}
		});
	}

	/**
	 * Does no background work; its only job is to call onRefreshComplete from onPostExecute, which
	 * runs on the UI thread after the refresh callback has returned.
	 */
	class MyTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mPtrlv.onRefreshComplete();//刷新完成时调用  恢复UI状态
		}
		
	}


	/**
	 * Reads the activity's listObj through _list, and getItemId returns the position itself.
	 */
	class MyAdapter extends BaseAdapter {
		private List<FeedbackDTO> _list;
		private LayoutInflater inflater;

		public MyAdapter(Context context, List<FeedbackDTO> list) {
			 inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_list = list;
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
			FeedbackDTO obj = _list.get(position);
			View view = inflater.inflate(R.layout.bios_feedback_item, null);
			TextView txtDate = (TextView)view.findViewById(R.id.txtDate);
			TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
			
			// The literal text "null" counts as missing because org.json's getString turns a JSON
			// null into that string. The date keeps only its first 10 characters, so a
			// 19-character value shows just its leading 10.
			String date  = obj.getFeedbackDate()!= null&&!obj.getFeedbackDate().equals("null")?obj.getFeedbackDate():"";
			if(date.length() >= 10){
				date = date.substring(0, 10);
			}
			txtDate.setText(date);
			txtTitle.setText(obj.getTheme()!= null&&!obj.getTheme().equals("null")?obj.getTheme():"");
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Item positions arrive offset by one from listObj, so position 1 maps to index 0.
		int curIndex = position - 1; //Acutal Index
		curObj = listObj.get(curIndex);
		Intent intent = new Intent();
		intent.setClass(BIOS_Feedback_Query.this, BIOS_Feedback_Detail.class);
		intent.putExtra("feedbackId", curObj.getId());
		startActivity(intent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result returns early and skips super. Request code 0 is the one btn_edit uses to
		// open the add screen, and a returned "code" of "1" reloads page 1 the same way a
		// pull-down does.
		if(data == null){
			return ;
		}else{
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode == 0){  //从新增反馈页面返回
				 code = data.getStringExtra("code");
				if(code.equals("1")){
					listObj.clear();
					page = 1;
					this.initData(page);
					mAdapter.notifyDataSetChanged();
					new MyTask().execute();
				}
			}
		}
	}

	/**
	 * Dispatches on the clicked view's id. Back and home delegate to BaseActivity helpers, and
	 * edit opens the add screen with request code 0 so that onActivityResult can reload.
	 */
	public void buttonListener(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.removeActivity();
			break;
		case R.id.btn_home:
			removeSomeActivity(new Class[]{BIOS_Feedback_Query.class});
			break;
		case R.id.btn_edit:
			Intent intent = new Intent(BIOS_Feedback_Query.this,BIOS_Feedback_Add.class);
			startActivityForResult(intent,0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key calls removeActivity and still falls through to the default handling in
		// super.
		case KeyEvent.KEYCODE_BACK:
			this.removeActivity();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	//隐藏导航栏
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied each time the window gains focus, so the navigation bar goes back into hiding.
		// With the sticky flag, a swipe shows the bars only briefly.
		if (hasFocus) {
			getWindow().getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
