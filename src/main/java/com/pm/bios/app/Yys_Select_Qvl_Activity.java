/*
 * Lists entries fetched from a paged server endpoint and returns the tapped one to the calling
 * activity. onCreate runs initView, which creates the shared list, attaches the search watcher and
 * loads page 1 before the refreshable list exists. setListener then wires clicks and refresh, and
 * last the adapter is built over that same list. Every load goes through initData, which waits for
 * the POST response and appends the parsed rows to listObj. Callers first either clear the list or
 * keep it, and afterwards call notifyDataSetChanged. MyTask only ends the refresh animation.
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
import com.pm.bios.app.enity.QvlDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yys_Select_Qvl_Activity extends Activity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView mPtrlv;
    private MyAdapter mAdapter;
    //存放数据的链表
    private List<QvlDTO> listObj;
    //下拉刷新继续加载的偏移量
    private int y = 0;
    /**
     * Page number sent as pageNumber. Pull-down resets it to 1, each pull-up adds one, and text
     * searches reuse it unchanged.
     */
    private int page = 1;
    private int rows = 1000;
    private EditText search_et_input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);

        initView();
        setListener();

        // The adapter holds the same list object as listObj, so later clear and add calls show up
        // after notifyDataSetChanged without a new list.
        mAdapter = new MyAdapter(this, listObj);
        mPtrlv.setAdapter(mAdapter);
    }

    private void initView() {
        search_et_input = (EditText) findViewById(R.id.search_et_input);

        //初始化存放数据的链表
        listObj = new ArrayList<QvlDTO>();
        // listObj has to exist before this and the first load, since both the watcher and initData
        // write into it.
        set_BillNo_TextChanged();
        // Loads the first page with an empty search key. The rows sit in listObj before the
        // adapter exists and are shown once onCreate builds it.
        initData(page, "");

        //设置刷新
        mPtrlv = (PullToRefreshListView) findViewById(R.id.ptrlv);
        // BOTH enables pull-down (reload) and pull-up (next page). The proxies below label the top
        // end (true, false) and the bottom end (false, true) separately.
        mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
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
     * Fetches one page and appends its rows to listObj. It never clears the list, so the caller
     * chooses between replacing and appending. The reply is JSON with code, info and a data array;
     * code "1" is success, and any other code shows info in a dialog. A null or empty body shows a
     * network error dialog. Any exception, such as malformed JSON or a missing key, is only
     * printed, and rows added before it stay in the list.
     */
    private void initData(int page, String searchKey) {
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("pageNumber", page + "");
            params.put("searchKey", searchKey);
            String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.GetPartQVLInfo, params);
            if (jsonStr == null
                    || jsonStr.equals("")) {
                CommonMethod.alertDialogMsg(this, "从服务器获取数据异常，请检查网络配置");
                return;
            }

            JSONObject json = new JSONObject(jsonStr);
            String resultCode = json.getString("code");
            String resultInfo = json.getString("info");
            if (resultCode != null
                    && resultCode.equals("1")) {
                JSONArray resultData = json.getJSONArray("data");
                // Code 1 with an empty data array adds nothing and shows no message.
                if (resultData.length() > 0) {
                    for (int i = 0; i < resultData.length(); i++) {
                        JSONObject row = resultData.getJSONObject(i);
                        QvlDTO dto = new QvlDTO();
                        // Each row needs QVLCODE and QVLNAME. If either is missing, getString
                        // throws, which skips the rest of the page via the catch.
                        dto.setQvlCode(row.getString("QVLCODE"));
                        dto.setQvlName(row.getString("QVLNAME"));
                        listObj.add(dto);
                    }
                }
            } else {
                CommonMethod.alertDialogMsg(this, resultInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        //添加点击监听
        mPtrlv.setOnItemClickListener(this);
        //添加刷新监听
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down replaces the list: clear, go back to page 1 and reload with an empty
                // key. Any typed search text is not applied here.
                listObj.clear();
                page = 1;
                initData(page, "");
                mAdapter.notifyDataSetChanged();

                // MyTask does no work of its own. Its onPostExecute calls onRefreshComplete after
                // the data above is already loaded.
                new MyTask().execute();
            }

            int x = 1;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                y = listObj.size();
                // Pull-up appends, so earlier pages stay and the next page follows them. For
                // example, 20 shown rows plus 20 fetched gives 40.
                page++;
                initData(page, "");
                mAdapter.notifyDataSetChanged();

                new MyTask().execute();
            }
        });
    }

    private void set_BillNo_TextChanged() {
        //给BillNo设置监听
        search_et_input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each edit clears the list and reloads with the trimmed text, so "  ab " is sent as
            // "ab". The current page is used as is: after two pull-ups a search asks for page 3.
            // This relies on mAdapter, which onCreate sets after the watcher is attached.
            public void afterTextChanged(Editable s) {
                listObj.clear();
                String searchKey = Yys_Select_Qvl_Activity.this.search_et_input.getText().toString().trim();
                initData(page, searchKey);
                mAdapter.notifyDataSetChanged();

                new MyTask().execute();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions run one ahead of listObj indices: the first data row arrives as position
        // 1 and maps to index 0.
        int curIndex = position - 1;
        QvlDTO obj = listObj.get(curIndex);

        // The chosen entry goes back as a Serializable under the extra key "qvl", and the caller
        // reads it from the result Intent.
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("qvl", obj);
        data.putExtras(bundle);
        setResult(Activity.RESULT_CANCELED, data);//返回状态码
        finish();
    }

    //设置Adapter适配器
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private List<QvlDTO> _list;

        public MyAdapter(Context context, List<QvlDTO> list) {
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this._list = list;
        }

        // 总共有多少条数据
        @Override
        public int getCount() {
            return _list.size();
        }

        //根据position返回item（数据）
        @Override
        public Object getItem(int position) {
            return _list.get(position);
        }

        //根据的位置返回ID
        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes when the list is reloaded.
            return position;
        }

        //item
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QvlDTO item = _list.get(position);
            // Each call inflates a new item_shop row and fills only its shopName text with the
            // entry's name; convertView is not used.
            View view = inflater.inflate(R.layout.item_shop, null);

            TextView txtShopName = (TextView) view.findViewById(R.id.shopName);
            txtShopName.setText(item.getQvlName());
            return view;
        }
    }

    //声明AsyncTask
    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mPtrlv.onRefreshComplete();
        }
    }
}
