/*
 * Shows the detail of one policy or notice, chosen by the "commonId" and "flag" extras. flag picks
 * both the header text and the endpoint: "policy" uses GetPolicyContentById and "message" uses
 * GetMessageContentById. queryDetailByFlag posts the id, checks the JSON "code", and fills title,
 * date and HTML content from the nested "data" object. A failing code or empty reply shows a toast
 * and closes the screen. Home closes this screen together with the list screen that matches flag,
 * and window focus turns on immersive sticky mode.
 */
package com.pm.bios.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pm.bios.BaseActivity;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonFields;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 最新公告、通知界面
 *
 */

public class BIOS_Common_Detail extends BaseActivity{
	private String msg = "";
	private TextView txtTitle;
	private TextView txtDate;
	private TextView txtVisits;	
	private TextView txtContent;
	private TextView commonTitle;
	private String commonId = "";
	/**
	 * Expected to be "policy" or "message"; any other value gets the notice header, and the query
	 * sends no request.
	 */
	private String flag="";
	
	@Override
 	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.bios_common_detail);
 		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	 	findViewById();
	 	Intent intent = getIntent();
	 	commonId = intent.getStringExtra("commonId");
	 	flag = intent.getStringExtra("flag");
	 	if((flag!=null) && (flag.equals("policy"))){	    
	 		commonTitle.setText("最新政策");
		}else{
	 		commonTitle.setText("通知详情");
	 	}
	 	// Without an id no request is made; the screen stays open with empty fields and a toast.
	 	if((commonId!=null) && (!commonId.equals(""))){
	 		queryDetailByFlag();
	 	}else{
	 		CommonMethod.showToastMsg(this, "未获取到选中的信息ID！", Toast.LENGTH_LONG);
	 	}
 	} 	
 	
 	/*
 	 * 初始化页面头部信息
 	 */
 	private void findViewById() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtVisits = (TextView) findViewById(R.id.txtVisits);
		txtContent = (TextView) findViewById(R.id.txtContent);	
		commonTitle = (TextView) findViewById(R.id.commonTitle);
	}
 	
	/**
	 * @Description 根据Flag查询政策详情内容
	 */
	private void queryDetailByFlag(){
		try{
			Map<String, String> params = new LinkedHashMap<String, String>();
			String jsonStr = "";
			params.put("id", commonId);			
			// If flag matches neither branch, jsonStr stays "" and the empty-reply branch below
			// shows a toast and closes the screen.
			if(flag.equals("policy")){
				jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.GetPolicyContentById,params);			
			}else if(flag.equals("message")){
				jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.GetMessageContentById,params);			
			}
			if((jsonStr!=null) &&(!jsonStr.equals(""))){
				JSONObject json = new JSONObject(jsonStr);
				String resultCode = json.getString("code");
				String resultMsg = json.getString("info");
				if((resultCode != null) && (resultCode.equals("1"))){	
					// Android's org.json returns the text "null" from getString for a JSON null,
					// so both "" and "null" mean no data; otherwise "data" is a JSON object string
					// that is parsed again.
					if ( (!json.getString("data").equals("")) && (!json.getString("data").equals("null")) ) {
					    JSONObject DataJson = new JSONObject(json.getString("data"));
						// The POLICY_* field keys are used for both policies and messages.
						String title = DataJson.getString(CommonFields.POLICY_TITLE);
						String content = DataJson.getString(CommonFields.POLICY_CONTENT);
						String date =DataJson.getString(CommonFields.POLICY_RELEASEDATE);		
						txtTitle.setText(title);
						txtDate.setText(date);
						// Html.fromHtml renders the content markup, and LinkMovementMethod makes
						// links in it clickable.
						CharSequence charSequence = Html.fromHtml(content);
						txtContent.setText(charSequence);
						txtContent.setMovementMethod(LinkMovementMethod.getInstance());//关键代码
					}else{
						Toast.makeText(this,"反馈信息返回为空",Toast.LENGTH_LONG).show();						
					}
				}else{
					// Any code other than "1" shows the server's info text and closes the screen.
					CommonMethod.showToastMsg(this, resultMsg, Toast.LENGTH_LONG);		
					removeActivity();
				}
			}else{
				CommonMethod.showToastMsg(this, "服务器返回数据为空,不符合json数据格式，请检查网络配置", Toast.LENGTH_LONG);		
				removeActivity();
			}
		}catch(Exception e){
			
		}			
	}	
	
	@Override	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if (data != null) {			
			super.onActivityResult(requestCode, resultCode, data);			
			Bundle bundle = data.getExtras();						
		}		
	}	
	
	public void  buttonListener(View v) {		 
		switch (v.getId()) { 
		case R.id.btn_back:
			removeActivity();
			break;	
		case R.id.btn_home:
			// A null or non-"policy" flag is treated as coming from the message list.
			if((flag!=null) && (flag.equals("policy"))){
				removeSomeActivity(new Class<?>[] { BIOS_Common_Detail.class,BIOS_Policy_Query.class });
			}else{
				removeSomeActivity(new Class<?>[] { BIOS_Common_Detail.class,BIOS_Message_Query.class });	
			}			
			break;	 
		default:
			break;
		}		 
	}
   
    @Override
 	public boolean onKeyDown(int keyCode, KeyEvent event){
 	   switch(keyCode)
 	   {
 	        case KeyEvent.KEYCODE_BACK:
 	    	    // After removing the activity, the key event is still passed on to super.
 	    	    removeActivity();
 	    	    break;
 	     }
 	   return super.onKeyDown(keyCode, event);
 	}
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
	  	if (hasFocus) {
	  		View decorView = getWindow().getDecorView();
	  		// Hides the navigation bar in sticky immersive mode, reapplied each time the window
	  		// regains focus.
	  		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		    decorView.setSystemUiVisibility(uiOptions);
	    }
	}
	
	
}
