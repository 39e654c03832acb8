/*
 * Collects a feedback entry (ID number, theme, phone, content) and posts it to the server together
 * with the logged-in user's organisation code. The save button runs createDTO, which validates the
 * input, sends the request and leaves a message in msg. buttonListener then shows that message
 * and, when the save succeeded, returns a result and closes. curUser is read once in onCreate and
 * is used for every save.
 */
package com.pm.bios.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.pm.bios.BaseActivity;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 民意反馈保存
 */
public class BIOS_Feedback_Add extends BaseActivity {
	private EditText editIdnumber,editTheme, editTel,editContent;
	private UserDTO curUser;//当前登录用户信息
	/**
	 * Written by createDTO on each path and read by buttonListener right after it returns.
	 */
	private String msg = "";//返回提示信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bios_feedback_save);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findViewById();
		curUser = CommonMethod.getCurUser(this);
	}

	private void findViewById() { 
		editIdnumber = (EditText) findViewById(R.id.editIdnumber);
		editTheme = (EditText) findViewById(R.id.editTheme);
		editTel = (EditText) findViewById(R.id.editTel);
		editContent = (EditText) findViewById(R.id.editContent);
	}


	/**
	 * Returns true only when the server answers code "1"; a validation failure returns false
	 * without sending any request.
	 */
	private boolean createDTO() {
		boolean isSave = false;
		
		// ID number is checked before content, so with both empty the message asks for the ID
		// number. Theme and phone may be left empty.
		if (TextUtils.isEmpty(editIdnumber.getText()))
			msg="请输入身份证号！";
		else if(TextUtils.isEmpty(editContent.getText()))
			msg="请输入反馈内容！";
		else{
			try {
				Map<String,String> params=new LinkedHashMap<String, String>();
				String orgCode = "";
				/**
				 * 当没有选择机构的时候，userDto为空时，直接将机构设置为空
				 */
				if(curUser==null||curUser.getORGCODE().equals("")){
					orgCode = "";
				}else{
					orgCode = curUser.getORGCODE();
				}
				params.put("ORGCODE", orgCode);
				params.put("FEEDBACK", editContent.getText().toString());
				params.put("THEME", editTheme.getText().toString());
				params.put("TEL", editTel.getText().toString());
				params.put("idnumber", editIdnumber.getText().toString());
				String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.SaveFeedBack,params);
				JSONObject json;
				// A null or empty reply leaves isSave false and sets a network message instead of
				// the server's text.
				if(jsonStr!=null && !jsonStr.equals("")){
				    json = new JSONObject(jsonStr);
    				String resultCode = json.getString("code");
    				String resultInfo = json.getString("info");
    				if(resultCode!=null && resultCode.equals("1")){
    					isSave = true;
    				}
    				// The server's info text becomes the message whether the reply reports success
    				// or failure.
    				msg=resultInfo;
				}
				else{
					msg = "从服务器获取数据异常，请检查网络配置";
				}
			} catch (Exception e) {
				// Exceptions, including a reply missing code or info, are turned into a message so
				// the dialog still has text to show.
				msg = "系统出现异常：" + e;
				e.printStackTrace();
			}
		}
		return isSave;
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
			removeSomeActivity(new Class[] { BIOS_Feedback_Add.class, BIOS_Feedback_Query.class });
			break;
		case R.id.btn_save:// 保存按钮
			if(createDTO()) {
				Intent data = new Intent();
				data.putExtra("code", "1");
				// The returned Intent carries extra code "1" to mark a saved record; the result
				// code itself is 0.
				setResult(0, data);
				removeActivity();
			}
			// Reached on both outcomes, so the message appears after a successful save as well as
			// after a validation or server error.
			CommonMethod.alertDialogMsg(BIOS_Feedback_Add.this, msg);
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
