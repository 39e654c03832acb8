/*
 * Lets the user view and change the server IP and port the app talks to. onCreate loads the saved
 * config from SharePreference into the global CommonConst and fills the two fields, using defaults
 * when no IP is saved. save_config takes the trimmed field text into ip and port and asks for
 * confirmation. Confirming stores a ConfigDTO, reloads CommonConst from storage, calls
 * DataUnits.setAppUrl, and finishes. Every way out, whether saving, the back or home buttons, or
 * the back key, sets the same result: code 0 with extra "code" = "1".
 */
package com.pm.bios.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pm.bios.BaseActivity;
import com.pm.bios.app.dao.SharePreference;
import com.pm.bios.app.enity.ConfigDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

/**
 * 
 * @Description: APP保存网络路径地址参数
 */
public class App_SaveNetConfig extends BaseActivity {
	/**
	 * Trimmed copies of the two fields, set by save_config; the confirm listener in
	 * showAlertDialog reads them later, so they must be filled before the dialog is shown.
	 */
	private String ip = "";
	private String port = "";
	private EditText editIP;
	private EditText editPort;
	/**
	 * Static, so each onCreate replaces the instance that anything reading App_SaveNetConfig.sp
	 * sees.
	 */
	public static SharePreference sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_netconfig);
		editIP = (EditText) findViewById(R.id.editIP);
		editPort = (EditText) findViewById(R.id.editPort);
		sp = new SharePreference(this);
		// CommonConst takes the stored values before any edit, so it holds the persisted config
		// even if the user leaves without saving.
		CommonConst.ip = sp.getConfig().getIP();
		CommonConst.port = sp.getConfig().getPort();
		// An empty saved IP counts as nothing saved, so both fields get defaults, even if a port
		// was stored.
		if (CommonConst.ip.equals("")) {
			editIP.setText(CommonConst.DEFAULT_IP);
			editPort.setText(CommonConst.DEFAULT_PORT);
		} else {
			editIP.setText(CommonConst.ip);
			editPort.setText(CommonConst.port);
		}
	}

	public void save_config(View v) {
		ip = editIP.getText().toString().trim();
		port = editPort.getText().toString().trim();
		// Only the IP is checked; an empty port passes and is saved as "".
		if ("".equals(ip)) {
			new AlertDialog.Builder(App_SaveNetConfig.this)
					.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
					.setTitle("提示").setMessage("请输入主机IP！以http://格式输入IP").create().show();
		} else {
			showAlertDialog();
		}
	}
	
	
	//Android Alert Dialog保存
		public void showAlertDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(App_SaveNetConfig.this);
			builder.setIcon(R.drawable.app);
			builder.setTitle("设置");
			builder.setMessage("确定保存该IP信息？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							//点击确定后程序执行的代码段
							ConfigDTO config = new ConfigDTO();
							config.setIP(ip);
							config.setPort(port);
							// Persist first, then re-read through sp so CommonConst matches
							// exactly what was stored; setAppUrl is called only after CommonConst
							// holds the new values.
							sp.setConfig(config);
							CommonMethod.showToastMsg(App_SaveNetConfig.this, "保存成功", Toast.LENGTH_SHORT);
							CommonConst.port = sp.getConfig().getPort();
							CommonConst.ip = sp.getConfig().getIP();
							DataUnits.setAppUrl();
							Intent data = new Intent();
							data.putExtra("code","1");
							// The same result pair is set in buttonListener and onKeyDown, so the
							// caller cannot tell a save from a cancel by the result alone.
							setResult(0, data);
							finish();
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
		
		
	public void buttonListener(View v) {
		 // The result is set before the switch, so any click, including an unmatched id, leaves it
		 // in place.
		 Intent data = new Intent();
		 data.putExtra("code","1");
         setResult(0, data);
		switch (v.getId()) { 
		case R.id.btn_back:
			removeActivity();
			break;		
		case R.id.btn_home:
			removeSomeActivity(new Class<?>[] {
					App_SaveNetConfig.class });
			break;	
		default:
			break;
		}		 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	   switch(keyCode)
	   {
	        // After removing the activity, the back key event is still passed on to super.
	        case KeyEvent.KEYCODE_BACK:
	  		    Intent data = new Intent();
	  		    data.putExtra("code","1");
	            setResult(0, data);
	    	    removeActivity();
	    	    break;
	     }

	   return super.onKeyDown(keyCode, event);
	}
}
