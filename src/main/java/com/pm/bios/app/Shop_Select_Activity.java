/*
 * Lets the user pick a shop from a paged server list that can be filtered through a search box,
 * and returns the chosen ShopDTO under key "shop" with result code 0. initView creates listObj,
 * attaches the search watcher and loads page 1 through initData. onCreate then binds MyAdapter to
 * that same list. Pull-down reloads page 1, pull-up appends the next page, and each text change
 * clears and reloads using the typed text. Every reload ends with an empty MyTask whose
 * onPostExecute closes the pull animation.
 */
package com.pm.bios.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pm.bios.app.enity.ShopDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shop_Select_Activity extends Activity implements
		AdapterView.OnItemClickListener
{

	private PullToRefreshListView mPtrlv;
	private MyAdapter mAdapter;
	private List<ShopDTO> listObj;
	private EditText search_et_input;

	private int y = 0;
	private int page = 1;
	private int rows = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);

		initView();
		setListener();
		// MyAdapter shares listObj itself, not a copy, so notifyDataSetChanged is enough to show
		// later changes.
		mAdapter = new MyAdapter(this, listObj);
		mPtrlv.setAdapter(mAdapter);
	}

	private void initView()
	{
		search_et_input = (EditText) findViewById(R.id.search_et_input);
		listObj = new ArrayList<ShopDTO>();
		// Must follow the creation of listObj, since the watcher clears that list on every edit.
		this.set_BillNo_TextChanged();
		// Fills page 1 before mPtrlv is looked up; the adapter attached in onCreate picks up the
		// rows already loaded.
		initData(page, "");

		mPtrlv = (PullToRefreshListView) findViewById(R.id.ptrlv);

		// 设置PullToRefresh基本属性
		mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉标签
		mPtrlv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		mPtrlv.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPtrlv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPtrlv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		// 设置上拉标签
		mPtrlv.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		mPtrlv.getLoadingLayoutProxy(false, true).setPullLabel("");
		mPtrlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mPtrlv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
	}

	private void initData(int page, String searchKey)
	{
		try
		{
			Map<String, String> params = new LinkedHashMap<String, String>();
			// The page is sent as text, for example 3 becomes "3"; searchKey carries the trimmed
			// box text when a search triggers the load.
			params.put("pageNumber", page + "");
			params.put("searchKey", searchKey);
			String jsonStr = DataUnits.sendPOSTHttpClient(
					CommonConst.GetAllShopList, params);
			if (jsonStr != null && !jsonStr.equals(""))
			{
				// Malformed JSON or a missing code, info, data, SHOPCODE or SHOPNAME key throws
				// and is caught below, keeping any rows appended before the failure.
				JSONObject json = new JSONObject(jsonStr);
				String resultCode = json.getString("code");
				String resultInfo = json.getString("info");
				// Only code "1" adds rows, and always appends them; any other code shows the
				// server's info message in a dialog.
				if (resultCode != null && resultCode.equals("1"))
				{
					JSONArray resultData = json.getJSONArray("data");
					if (resultData.length() > 0)
					{
						for (int i = 0; i < resultData.length(); i++)
						{
							JSONObject row = resultData.getJSONObject(i);
							ShopDTO dto = new ShopDTO();
							dto.setShopCode(row.getString("SHOPCODE"));
							dto.setShopName(row.getString("SHOPNAME"));
							listObj.add(dto);
						}
					}
				}
				else
				{
					CommonMethod.alertDialogMsg(this, resultInfo);
				}
			}
			else
			{
				CommonMethod.alertDialogMsg(this, "从服务器获取数据异常，请检查网络配置");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// 参数设置事件
	private void setListener()
	{
		mPtrlv.setOnItemClickListener(this);
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			int x = 1;

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// Clearing first makes pull-down a full reload, so page 1 rows are not added
				// twice.
				listObj.clear();
				page = 1;
				initData(page, "");
				mAdapter.notifyDataSetChanged();
				// The empty task defers onRefreshComplete until this callback has returned, then
				// runs it on the UI thread.
				new MyTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// 设置y的值为当前list的大小
				y = listObj.size();
				// Pull-up keeps the current rows and adds the next page below them, e.g. page 2
				// after page 1. Searches that follow keep using the raised page number.
				page += 1;
				initData(page, "");
				mAdapter.notifyDataSetChanged();
				new MyTask().execute();
			}

		});
	}

	private void set_BillNo_TextChanged()
	{
		search_et_input.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Each edit clears the list and reloads only rows matching the trimmed text, at
				// the current page value rather than page 1.
				listObj.clear();
				String searchCont = search_et_input.getText().toString().trim();
				initData(page, searchCont);
				mAdapter.notifyDataSetChanged();
				new MyTask().execute();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Position 0 is treated as a non-data row, so position 1 selects listObj index 0.
		int curIndex = position - 1;
		ShopDTO shop = listObj.get(curIndex);
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("shop", shop);
		data.putExtras(bundle);
		// The caller gets result code 0 with the ShopDTO under "shop"; putSerializable requires
		// ShopDTO to be Serializable.
		this.setResult(0, data);
		finish();
	}

	/**
	 * Renders each shop as an item_shop row showing only its name; a new row is inflated for every
	 * call, and convertView is never reused.
	 */
	class MyAdapter extends BaseAdapter
	{

		private LayoutInflater inflater;
		private List<ShopDTO> _list;

		public MyAdapter(Context context, List<ShopDTO> list)
		{
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			ShopDTO obj = _list.get(position);
			View view = inflater.inflate(R.layout.item_shop, null);
			TextView txtShopName = (TextView) view.findViewById(R.id.shopName);
			txtShopName.setText(obj.getShopName());
			return view;
		}
	}

	/**
	 * Does nothing in the background; its only role is calling onRefreshComplete on the UI thread
	 * after the refresh handler finishes.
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
}
