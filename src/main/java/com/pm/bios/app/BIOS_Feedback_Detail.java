/*
 * Shows one feedback record and its reply, looked up by the feedbackId extra of the starting
 * Intent. onCreate binds the text views first and then calls queryOneFeedback, which posts the id,
 * reads the record's fields and writes them into those views. Because of this, findViewById must
 * run before the query. Error codes and empty replies show a toast and close the screen. A missing
 * id shows a toast and leaves the screen open with empty views.
 */
package com.pm.bios.app;

import android.content.Intent;
import android.os.Bundle;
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

public class BIOS_Feedback_Detail extends BaseActivity {

	private TextView txtTitle,txtDate,txtIdnumber,txtTel,txtContent,txtFeedbackName,txtReplyName,txtReplyDate,txtReplyContent;
	private String msg = "";//返回提示信息
	/**
	 * Set from the Intent in onCreate; it is null when the extra is absent.
	 */
	private String feedbackId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bios_feedback_detail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findViewById();
		feedbackId = this.getIntent().getStringExtra("feedbackId");
		// Both a null and an empty id are rejected here, before any request is sent.
		if(feedbackId==null||feedbackId.equals("")){
			CommonMethod.showToastMsg(BIOS_Feedback_Detail.this, "未获取到选中的反馈信息ID！",Toast.LENGTH_LONG);
		}else{
        	queryOneFeedback();
        }
	}

	private void findViewById() { 
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtDate  = (TextView) findViewById(R.id.txtDate);
		txtIdnumber  = (TextView) findViewById(R.id.txtIdnumber);
		txtTel  = (TextView) findViewById(R.id.txtTel);
		txtContent  = (TextView) findViewById(R.id.txtContent);
		txtFeedbackName  = (TextView) findViewById(R.id.txtFeedbackName);
		txtReplyName  = (TextView) findViewById(R.id.txtReplyName);
		txtReplyDate  = (TextView) findViewById(R.id.txtReplyDate);
		txtReplyContent  = (TextView) findViewById(R.id.txtReplyContent);
	}

	/**
	 * The locals start empty and are only written to the views once every field has been read.
	 */
	private void queryOneFeedback() {
    	String content = "";
    	String theme = "";
    	String tel = "";
    	String idnumber = ""; 
    	String date = "";
    	String feedbackName = "";
    	String replyName = "";
    	String replydate = "";
    	String replyContent = "";
		try {
			Map<String,String> params=new LinkedHashMap<String, String>();
			// The id goes out unchanged as the only parameter.
			params.put("feedbackId", feedbackId);
			String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.GetOneFeedBackDetail,params);
			if(jsonStr!=null && !jsonStr.equals("")){
				JSONObject json = new JSONObject(jsonStr);
				String resultCode = json.getString("code");
				String resultMsg = json.getString("info");
				if(resultCode!=null && resultCode.equals("1")){
					// data may arrive as empty text or as the literal text null, both meaning no
					// record; the screen then stays open with empty views.
					if(json.getString("data").equals("") || json.getString("data").equals("null")){//没有结果
						Toast.makeText(BIOS_Feedback_Detail.this, "反馈信息返回为空", Toast.LENGTH_LONG).show();
					}
					else {
						// data is read as text and parsed again, so it works whether the server
						// sends a nested object or a JSON object written as a string.
						JSONObject DataJson = new JSONObject(json.getString("data"));
						DataJson.getString(CommonFields.FEEDBACK_ID);
						DataJson.getString(CommonFields.FEEDBACK_ID);
						// Every key is read before any view is set, so one missing key throws into
						// the catch and leaves all views unchanged, with the screen still open.
						content = DataJson.getString(CommonFields.FEEDBACK_FEEDBACK);
						tel = DataJson.getString(CommonFields.FEEDBACK_TEL);
						idnumber = DataJson.getString(CommonFields.FEEDBACK_IDNUMBER);
						theme = DataJson.getString(CommonFields.FEEDBACK_THEME);
						date = DataJson.getString(CommonFields.FEEDBACK_FEEDBACKDATE);
						feedbackName = DataJson.getString(CommonFields.FEEDBACK_FEEDBACKPERSONNAME);
						
						replyName = DataJson.getString(CommonFields.FEEDBACK_REPLYUSERNAME);
						replydate = DataJson.getString(CommonFields.FEEDBACK_REPLYDATE);
						replyContent = DataJson.getString(CommonFields.FEEDBACK_REPLYRESULT);
						
						/**
						 * 转换，过滤为null的情况
						 */
						txtTitle.setText((theme==null||theme.equals("")||theme.equals("null")) ? "" : theme);
						txtDate.setText((date==null||date.equals("")||date.equals("null")) ? "" : date);
						txtIdnumber.setText((idnumber==null||idnumber.equals("")||idnumber.equals("null")) ? "" : idnumber);
						txtTel.setText((tel==null||tel.equals("")||tel.equals("null")) ? "" : tel);
						txtContent.setText((content==null||content.equals("")||content.equals("null")) ? "" : content);
						txtFeedbackName.setText((feedbackName==null||feedbackName.equals("")||feedbackName.equals("null")) ? "" : feedbackName);
						txtReplyName.setText((replyName==null||replyName.equals("")||replyName.equals("null")) ? "" : replyName);
						txtReplyDate.setText((replydate==null||replydate.equals("")||replydate.equals("null")) ? "" : replydate);
						txtReplyContent.setText((replyContent==null||replyContent.equals("")||replyContent.equals("null")) ? "" : replyContent);
					}
				}else{
					CommonMethod.showToastMsg(BIOS_Feedback_Detail.this, resultMsg,Toast.LENGTH_LONG);
					// On any code other than "1", the server's info text is shown and the screen
					// closes.
					removeActivity();
				}
			}else {
				CommonMethod.showToastMsg(BIOS_Feedback_Detail.this, "服务器返回数据为空,不符合json数据格式，请检查网络配置",Toast.LENGTH_LONG);
				// A null or empty reply closes the screen after the toast, as an error code does.
				removeActivity();
			}
		} catch (Exception e) {
			
		}
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			super.onActivityResult(requestCode, resultCode, data);
			data.getExtras();
		}
	}

	public void buttonListener(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回图标
			removeActivity();
			break;
		case R.id.btn_home:// 主页图标
			removeSomeActivity(new Class[] { BIOS_Feedback_Detail.class, BIOS_Feedback_Query.class });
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

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

}
