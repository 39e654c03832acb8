/*
 * Screen for changing the current user's password. onCreate binds the three password fields and a
 * checkbox, and loads the stored UserDTO, whose user code identifies the account on the server.
 * The checkbox switches all three fields between plain and masked text. save_pwd validates the
 * trimmed input and opens a confirmation dialog. On confirm, savePwd posts the user code, new and
 * old password to CommonConst.UpdateUserPassword and reads the JSON "code" and "info". The msg
 * field carries the server or error text from savePwd back to the listener, which shows it on
 * failure; on success it returns code "1" and closes.
 */
package com.pm.bios.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.pm.bios.BaseActivity;
import com.pm.bios.app.dao.SharePreference;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * App用户更改密码页面
 * 
 */
public class App_UpdatePwd extends BaseActivity {
	private EditText editPwdOld;
	private EditText editPwdNew;
	private EditText editConfirm;
	/**
	 * Filled by save_pwd; the confirm listener later passes inputNewPwd and inputOldPwd to
	 * savePwd, so they reflect the text at the moment of the save click.
	 */
	private String inputOldPwd = "";
	private String inputNewPwd ="";
	private String inputConfirm="";	
	/**
	 * Side-channel result text written by savePwd and checkOldPwd, either the server's "info" or a
	 * local error message.
	 */
	private String msg = "";
	private CheckBox cb;
	private String code="";
	private UserDTO user = null;
	public static SharePreference sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_pwdset);
		editPwdOld = (EditText) findViewById(R.id.editPwdOld);
		editPwdNew = (EditText) findViewById(R.id.editPwdNew);
		editConfirm = (EditText) findViewById(R.id.editConfirm);
		cb = (CheckBox) findViewById(R.id.showPwdCBox);
		user = new UserDTO();
		sp = new SharePreference(this);
		// The placeholder UserDTO is replaced at once by the stored one; savePwd and checkOldPwd
		// read its USERCODE.
		user = sp.getUserDTO();	
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Reads cb.isChecked(), which equals isChecked here; checked shows plain text in
				// all three fields, unchecked masks them again.
				if (cb.isChecked()) {
					editPwdOld.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					editPwdNew.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					editConfirm.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					editPwdOld
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					editPwdNew
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					editConfirm
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
			}
		});
		
		editPwdOld.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				
				if(!hasFocus){
		           String eOld = editPwdOld.getText().toString().trim();
				  if(eOld!=null && !eOld.equals("")){

				   }
			    }
			}
		});

	}


  	
  	public void save_pwd(View v){
  		inputOldPwd = editPwdOld.getText().toString().trim();
  		inputNewPwd = editPwdNew.getText().toString().trim();
  		inputConfirm = editConfirm.getText().toString().trim();
		
  		// Checks run in order old, new, confirm, and the first empty one shows a toast and stops.
  		// Because of trim, "   " counts as empty.
  		if(!(inputOldPwd!=null && !inputOldPwd.equals(""))){
			CommonMethod.showToastMsg(this, "请输入当前密码！", Toast.LENGTH_LONG);
			return;
		}
		
		if(!(inputNewPwd!=null && !inputNewPwd.equals(""))){
			CommonMethod.showToastMsg(this, "请输入新密码！", Toast.LENGTH_LONG);
			return;
		}
		
		if(!(inputConfirm!=null && !inputConfirm.equals(""))){
			CommonMethod.showToastMsg(this, "请输入确认密码！", Toast.LENGTH_LONG);
			return;
		}
		
		// Compared after trimming, so "abc " and "abc" match; a mismatch only toasts, and no
		// dialog opens.
		if(!inputConfirm.equals(inputNewPwd)){
				CommonMethod.showToastMsg(this, "新密码和确认密码不一致！", Toast.LENGTH_LONG);
		}else{	
			showAlertDialog();
		}	
  	}
	
  	
	/**
	 * 创建 对话框显示 提示信息 返回结果
	 */

	public void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(App_UpdatePwd.this);
		builder.setIcon(R.drawable.app);
		builder.setTitle("密码设置");
		builder.setMessage("确定修改当前用户密码？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// savePwd fills msg as a side effect, and the else branch relies on that
						// to show why the change failed.
						boolean check_result = savePwd(user,inputNewPwd,inputOldPwd);
						if (check_result) {
							Intent data = new Intent();
							// The code field is set to "1" so the caller receives it as the "code"
							// extra only on success.
							code = "1";
							data.putExtra("code", code);
							setResult(0, data);
							removeActivity();
						}else{
							CommonMethod.alertDialogMsg(App_UpdatePwd.this,msg);
						}
					}

				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}

				});

		builder.create().show();
	}

	/**
	 * @return 返回true 表示修改成功 返回false表示修改失败
	 * @Description: 更新用户密码
	 */
	private boolean savePwd(UserDTO user, String newPwd, String oldPwd) {
		boolean isSave = false;
		try {
			// LinkedHashMap keeps the keys in insertion order: userCode, password, oldpassword.
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("userCode", user.getUSERCODE());
			params.put("password", newPwd);
			params.put("oldpassword", oldPwd);
			String jsonStr = DataUnits.sendPOSTHttpClient(
					CommonConst.UpdateUserPassword, params);
			// A null or empty reply returns false with a network message. Otherwise only code "1"
			// counts as success, and msg takes "info" either way. A missing key makes getString
			// throw, which is caught, so msg becomes the exception text and the method returns
			// false.
			if (jsonStr != null && !jsonStr.equals("")) {
				JSONObject json = new JSONObject(jsonStr);
				String resultCode = json.getString("code");
				String resultInfo = json.getString("info");
				if (resultCode != null && resultCode.equals("1")) {
					isSave = true;
				}
				msg = resultInfo;
			} else {
				msg = "从服务器获取数据异常，请检查网络配置";
			}
		} catch (Exception e) {
			msg = "系统出现异常：" + e;
			e.printStackTrace();
		}
		return isSave;
	}
	
  	
	/**
	 * Closes without setting a result, unlike a successful save.
	 */
	public void net_back(View v) {
		removeActivity();
	}
	
	/**
	 * @return 返回true 表示密码正确
	 * @param 判断用户输入的当前密码是否正确
	 */
	private boolean checkOldPwd(UserDTO user) {
		boolean check = false;
		msg = "";
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("userCode", user.getUSERCODE());
			params.put("password", editPwdOld.getText().toString().trim());
			params.put("password", editPwdOld.getText().toString().trim());
			String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.CheckOldPassWord, params);
			if (jsonStr != null && !jsonStr.equals("")) {
				JSONObject json = new JSONObject(jsonStr);
				String resultCode = json.getString("code");
				String resultMsg = json.getString("info");
				if (resultCode != null && resultCode.equals("1")) {
					check = true;
				}
				msg = resultMsg;
			} else {
				msg = "校验密码时错误,返回信息为空！";
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = "";
		}
		return check;
	}

}
