/*
 * Shows the organisation tree in a list and, when a node is chosen, fetches that organisation's
 * full record and stores it in shared preferences before closing the screen. onCreate binds a
 * NodeTreeAdapter to mLinkedList and then runs initData. initData posts to the org-tree endpoint,
 * turns each returned row into a Dept node and appends the sorted nodes to the adapter's list.
 * closeAndSaveDept reads the chosen node's id and calls initDeptInfoByOrgCode to fill the shared
 * deptDTO field. Only after that call returns does it read deptDTO to decide whether to save, so
 * the two steps must stay in that order.
 */
package com.pm.bios.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pm.bios.BaseActivity;
import com.pm.bios.app.dao.SharePreference;
import com.pm.bios.app.treeview.Dept;
import com.pm.bios.app.treeview.Node;
import com.pm.bios.app.treeview.NodeHelper;
import com.pm.bios.app.treeview.NodeTreeAdapter;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonFields;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BIOS_Dept_Query extends BaseActivity {
	
	private ListView mListView;  
	private NodeTreeAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; initData appends to this same instance and then notifies
	 * the adapter, so the adapter must be built over it rather than over a copy.
	 */
	private LinkedList<Node> mLinkedList = new LinkedList<Node>();
	
	/**
	 * Filled by initDeptInfoByOrgCode and read by closeAndSaveDept; null until the first
	 * successful lookup.
	 */
	private Dept deptDTO;
	SharePreference preference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bios_dept_list);
    	mListView = (ListView) findViewById(R.id.treeview);  
        // initData ends by calling notifyDataSetChanged on this adapter, so it has to exist before
        // initData runs.
        mAdapter = new NodeTreeAdapter(BIOS_Dept_Query.this, mListView, mLinkedList);  
        mListView.setAdapter(mAdapter);
        initData(); 
	}
	/** 
     * 初始化数据 
     */  
    private void initData() {  
        List<Node> data = new ArrayList<Node>();  
        try {
        	Map<String,String> params=new LinkedHashMap<String, String>();
        	// The parameter map is empty, so the whole tree comes back in one reply; that reply
        	// must hold code and info, and a data array when code is "1".
        	String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.GetOrgTreeData,params);
            if(jsonStr!=null && !jsonStr.equals("")){
            	JSONObject json;
    			json = new JSONObject(jsonStr);
    			// getString throws when code or info is absent, which ends in the catch below with
    			// a toast.
    			String resultCode = json.getString("code");
            	String resultInfo = json.getString("info");
            	// Only code "1" counts as success; any other code shows the server's info text in
            	// a dialog, and no nodes are added.
            	if(resultCode!=null && resultCode.equals("1")) {
            		JSONArray resultData = json.getJSONArray("data");
            		if(resultData.length()>0){
            			for(int i = 0;i<resultData.length();i++){
            				JSONObject DataJson = resultData.getJSONObject(i);
            				String regonname = DataJson.getString(CommonFields.DEPT_REGIONNAME);
            				String orgname = DataJson.getString(CommonFields.DEPT_ORGNAME);
	            			Dept obj = new Dept();
			 				obj.setId(DataJson.getString(CommonFields.DEPT_ORGCODE));
			 				obj.setParentId(DataJson.getString(CommonFields.DEPT_PARENTCODE));
			 				// The display label joins region and organisation: region "East" and
			 				// organisation "Branch A" give "[East] Branch A".
			 				obj.setName("["+regonname+"] "+orgname);
			 				data.add(obj);
            			}
            		}else{
            			// An empty array only installs the empty view; the addAll below then adds
            			// nothing.
            			TextView tv = (TextView)findViewById(R.id.empty_view);
                		mListView.setEmptyView(tv);
            		}
            	}else{
            		CommonMethod.alertDialogMsg(BIOS_Dept_Query.this, resultInfo);
            	}
            }else {
            	CommonMethod.alertDialogMsg(BIOS_Dept_Query.this, "从服务器获取数据异常，请检查网络配置");
            }
            // Runs on every path that does not throw, including error replies, where data is
            // empty. It appends rather than replaces, so running initData twice would list every
            // node twice.
            mLinkedList.addAll(NodeHelper.sortNodes(data));
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        	// Any parse failure, such as a missing key in one row, ends here before addAll, so the
        	// list stays as it was even if earlier rows were read.
        	CommonMethod.showToastMsg(BIOS_Dept_Query.this,e.getMessage(),Toast.LENGTH_LONG);
        }
    } 
    public void closeAndSaveDept(Node n){
        // The cast needs every node in the list to be a Dept, which holds for the nodes initData
        // builds.
        Dept d = (Dept)n;
    	String orgCode = d.get_id();
    	// deptDTO is set only on success. A reply with another code keeps whatever an earlier call
    	// left in it, and a reply that cannot be read clears it.
    	initDeptInfoByOrgCode(orgCode);
    	preference = new SharePreference(this);
    	// Saves only when a record was loaded and its STATE is not empty text.
    	if(deptDTO!=null && !"".equals(deptDTO.getState())){
    		preference.setDeptAll(deptDTO);
    	}
    	else{
    		CommonMethod.showToastMsg(BIOS_Dept_Query.this,"获取选中的机构信息失败！",Toast.LENGTH_LONG);
    	}
    
		// The screen closes whether or not the record was saved.
		removeActivity();
    } 
    /**
     * Errors are printed and swallowed. deptDTO is assigned before the fields are read, so on a
     * missing key it is dropped again rather than left partly filled.
     */
    public void initDeptInfoByOrgCode(String orgCode){
    	try {
    		Map<String,String> params=new HashMap<String, String>();
			params.put("orgCode", orgCode);
			// Only orgCode is posted. On code "1" the reply's data object must carry every key
			// read below, since getString throws on any missing one.
			String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.GetOneOrgInfo,params);
			if(jsonStr!=null && !jsonStr.equals("")){
				JSONObject json;
				json = new JSONObject(jsonStr);
				String resultCode = json.getString("code");
				if(resultCode!=null && resultCode.equals("1")){
					deptDTO = new Dept();
					JSONObject jsonObj = json.getJSONObject("data");
					
					/**
					 * 将机构实体对象封装到全局变量中去
					 */
					deptDTO.setRegionCode(jsonObj.getString("REGIONCODE"));
					deptDTO.setOrgCode(jsonObj.getString("ORGCODE"));
					deptDTO.setParentCode(jsonObj.getString("PARENTCODE"));
					deptDTO.setOrgType(jsonObj.getString("ORGTYPE"));
					deptDTO.setOrgName(jsonObj.getString("ORGNAME"));
					deptDTO.setOrgAddress(jsonObj.getString("ORGADDRESS"));
					deptDTO.setPersonCharge(jsonObj.getString("PERSONCHARGE"));
					deptDTO.setContactTel(jsonObj.getString("CONTACTSTELL"));
					deptDTO.setOrgLevel(jsonObj.getString("ORGLEVEL"));
					deptDTO.setPositon(jsonObj.getString("POSITION"));
					deptDTO.setOrgImage(jsonObj.getString("ORGIMAGE"));
					deptDTO.setMethod(jsonObj.getString("METHOD"));
					deptDTO.setIsFace(jsonObj.getString("ISFACE"));
					deptDTO.setIsSound(jsonObj.getString("ISSOUND"));
					deptDTO.setSurPlus(jsonObj.getString("SURPLUS"));
					deptDTO.setAppID(jsonObj.getString("APPID"));
					deptDTO.setState(jsonObj.getString("STATE"));
					deptDTO.setPriority(jsonObj.getString("PRIORITY"));
					deptDTO.setCreatePersonAuthen(jsonObj.getString("CREATEPERSONAUTHEN"));
					deptDTO.setIntroduction(jsonObj.getString("INTRODUCTION"));
					
//					分别获取 机构类型名称、级别名称在对应的**DTO实体类里面去
					deptDTO.setOrgLevelName(jsonObj.getString("ORGLEVELNAME"));
					deptDTO.setOrgTypeName(jsonObj.getString("ORGTYPENAME"));
				}
			}
    	} catch (Exception e) {
    			e.printStackTrace();
    			deptDTO = null;
		}
    }
	public void buttonListener(View v){
		switch (v.getId()) {
	        case R.id.btn_back:// 返回图标
	        	removeActivity();
		        break;
	        case R.id.btn_home:// 主页图标
	        	removeSomeActivity(new Class[] { BIOS_Dept_Query.class });
		        break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			removeActivity();
			break;
		}

		// Back is handled by removeActivity and is then still passed to the default handler.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Applied again on each focus gain, hiding the navigation bar in sticky immersive
			// mode.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
