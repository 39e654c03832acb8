/*
 * Shows a pull-to-refresh list of policies from the QueryNewPolicy endpoint, covering the thirty
 * days up to today. initData posts the date range and page parameters and waits for the reply,
 * then turns each JSON entry into a PolicyDTO and appends it to listObj. MyAdapter holds that same
 * list by reference and shows each entry's date and title. A pull-down, or an activity result with
 * request code 0 and code "1", clears the list, reloads page 1 and runs MyTask to close the
 * refresh indicator. Tapping a row opens BIOS_Common_Detail with flag "policy" and that row's ID.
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
import com.pm.bios.app.enity.PolicyDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BIOS_Policy_Query extends BaseActivity implements AdapterView.OnItemClickListener
{
	private PullToRefreshListView mPtrlv;
	private MyAdapter mAdapter;
	private List<PolicyDTO> listObj;
	private PolicyDTO curObj;
	private int y = 0;
	/**
	 * One-based page number sent as pageNumber; every reload sets it back to 1 and
	 * onPullUpToRefresh increments it.
	 */
	private int page = 1;
	/**
	 * Sent as pageSize, so each request asks for up to 1000 policies.
	 */
	private int rows = 1000;
	private String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bios_policy_list);

		curObj = new PolicyDTO();
		initView();
		// Created before initData because initData adds the parsed entries to this list.
		listObj = new ArrayList<PolicyDTO>();
		initData(page);
		setListener();
		// The adapter shares the list that initData just filled, so the first page appears as soon
		// as it is attached.
		mAdapter = new MyAdapter(this, listObj);
		mPtrlv.setAdapter(mAdapter);
	}

	/** 初始化view */
	private void initView()
	{
		mPtrlv = (PullToRefreshListView) findViewById(R.id.ptrlv);

		// Only the pull-from-top gesture is enabled; the end-side labels and onPullUpToRefresh
		// apply only if the mode is widened to include the end.
		mPtrlv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPtrlv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		// 下拉临界的操作
		mPtrlv.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPtrlv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPtrlv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		mPtrlv.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		// 上拉临界的操作
		mPtrlv.getLoadingLayoutProxy(false, true).setPullLabel("");
		mPtrlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mPtrlv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
	}

	/** 加载数据 */
	private void initData(int page)
	{
		try
		{
			// The range is built by passing today's date and an offset of -30 to getNextDay, and
			// ends at today.
			String curDate = CommonMethod.getCurDate();
			String beginDate = CommonMethod.getNextDay(curDate.trim(), -30);
			String endDate = curDate;
			Map<String, String> params = new HashMap<String, String>();
			params.put("beginDate", beginDate);
			params.put("endDate", endDate);
			params.put("pageNumber", page + "");
			params.put("pageSize", rows + "");

			// A null or empty reply falls through to the network-error dialog below.
			String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.QueryNewPolicy, params);
			if (jsonStr != null && !jsonStr.equals(""))
			{
				JSONObject json = new JSONObject(jsonStr);
				String resultCode = json.getString("code");
				String resultInfo = json.getString("info");
				// Any code other than "1" shows the server's info text and adds no rows.
				if (resultCode != null && resultCode.equals("1"))
				{
					// Each element must have ID, ORGCODE, TITLE and RELEASEDATE; a missing key
					// throws and ends parsing, keeping the rows added before it.
					JSONArray resultData = new JSONArray(json.getString("data"));
					if (resultData.length() > 0)
					{
						for (int i = 0; i < resultData.length(); i++)
						{
							JSONObject json2 = resultData.getJSONObject(i);
							PolicyDTO obj = new PolicyDTO();
							obj.setId(json2.getString("ID"));
							obj.setOrgCode(json2.getString("ORGCODE"));
							obj.setTitle(json2.getString("TITLE"));
							obj.setReleaseDate(json2.getString("RELEASEDATE"));
							listObj.add(obj);
						}
					}
					else
					{
						// An empty result after page 1 reports that all data is loaded, while on
						// page 1 the empty view is shown instead.
						if (page > 1)
						{
							String msg = "没有更多数据，数据加载完毕";
							CommonMethod.alertDialogMsg(BIOS_Policy_Query.this, msg);
						}
						else
						{
							TextView tv = (TextView) findViewById(R.id.empty_view);
							mPtrlv.setEmptyView(tv);
						}
					}
				}
				else
				{
					CommonMethod.alertDialogMsg(BIOS_Policy_Query.this, resultInfo);
				}
			}
			else
			{
				CommonMethod.alertDialogMsg(BIOS_Policy_Query.this, "从服务器获取数据异常，请检查网络配置");
			}
		}
		catch (Exception e)
		{
			// Failures are only printed, and the refresh callers go on to notify the adapter and
			// close the indicator anyway.
			e.printStackTrace();
		}
	}

	/** 添加事件 */
	private void setListener()
	{
		// 设置 list 条目事件不是必须
		mPtrlv.setOnItemClickListener(this);
		// 上拉下拉刷新事件 必须
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			int x = 1;

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The old rows are dropped first so that reloading page 1 does not duplicate them.
				listObj.clear();
				page = 1;
				initData(page);
				mAdapter.notifyDataSetChanged();

				// onRefreshComplete is reached through MyTask's onPostExecute, after this callback
				// has returned.
				new MyTask().execute();
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				y = listObj.size();

				// The next page's rows are appended after those already shown.
				page++;
				initData(page);
				mAdapter.notifyDataSetChanged();

				new MyTask().execute();
			}
		});
	}

	/**
	 * doInBackground does nothing; the task exists only to call onRefreshComplete on the main
	 * thread afterwards.
	 */
	class MyTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			mPtrlv.onRefreshComplete();
		}
	}

	/**
	 * @param parent
	 *            listview
	 * @param view
	 *            item
	 * @param position
	 *            item位置
	 * @param id
	 *            行号
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Subtracts one to turn the list position into a listObj index, so position 1 maps to the
		// first policy.
		int curIndex = position - 1;
		curObj = listObj.get(curIndex);
		Intent intent = new Intent();
		intent.setClass(BIOS_Policy_Query.this, BIOS_Common_Detail.class);
		intent.putExtra("flag", "policy");
		intent.putExtra("commonId", curObj.getId());
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result that carries no Intent is dropped before super is called.
		if (data == null)
			return;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 0:
			code = data.getStringExtra("code");
			// Code "1" reloads from page 1, the same as a pull-down.
			if (code.equals("1"))
			{
				listObj.clear();
				page = 1;
				initData(page);
				mAdapter.notifyDataSetChanged();
				new MyTask().execute();
			}
			break;
		default:
			break;
		}
	}

	/** listView适配器 */
	class MyAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<PolicyDTO> _list;

		public MyAdapter(Context context, List<PolicyDTO> list)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_list = list;
		}

		@Override
		public int getCount()
		{
			return _list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return _list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			PolicyDTO obj = _list.get(position);
			View view = inflater.inflate(R.layout.bios_policy_item, null);
			TextView txtMessageDate = (TextView) view.findViewById(R.id.txtMessageDate);
			TextView txtMessageTitle = (TextView) view.findViewById(R.id.txtMessageTitle);
			TextView txtVisitCount = (TextView) view.findViewById(R.id.txtVisitCount);
			// Both a Java null and the text "null" that getString returns for a JSON null are
			// shown as blank.
			txtMessageDate.setText(obj.getReleaseDate() != null && !obj.getReleaseDate().equals("null") ? obj.getReleaseDate() : "");
			txtMessageTitle.setText(obj.getTitle() != null && !obj.getTitle().equals("null") ? obj.getTitle() : "");
			return view;
		}
	}

	// 各控件点击事件
	public void buttonListener(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			removeActivity();
			break;
		case R.id.btn_home:
			Class<?>[] cls = new Class<?>[]
			{ BIOS_Policy_Query.class };
			removeSomeActivity(cls);
			break;
		default:
			break;
		}
	}

	// 手机自带返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// After removeActivity the event is still passed to the superclass, so the default back
		// handling runs as well.
		case (KeyEvent.KEYCODE_BACK):
			removeActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The hide-navigation flags are reapplied whenever focus returns, because they are not
		// kept once focus is lost; immersive sticky mode makes a swipe show the bars only briefly.
		super.onWindowFocusChanged(hasFocus);
		// hide
		if (hasFocus)
		{
			// 防止显示导航栏
			this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
