/*
 * Login screen that authenticates against the configured server, offers guest entry, and checks
 * for and installs app updates. onCreate settles the server address into CommonConst. Every
 * onResume clears the stored user, blanks the password and starts checkNewestVersionAsyncTask
 * unless a progress dialog is already showing. A newer server versionCode leads to a confirm
 * dialog, then a background download into external storage, then a signature check in update
 * before the install intent is sent. The main-thread Handler, the progress dialog and the parsed
 * version fields are instance state written by initVariable and
 * postCheckNewestVersionCommand2Server and read by the dialogs.
 */
package com.pm.bios.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pm.bios.app.dao.SharePreference;
import com.pm.bios.app.enity.ConfigDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.enity.VersionDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;
import com.pm.bios.app.util.NetUilt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class App_Login extends Activity {
	private EditText eUserCode;
	private EditText eUserPwd;
	private TextView eVersion;
	private UserDTO lastUser;
	SharePreference preference;
	private ImageView tab_img;
	private Button btn_normal,btn_authen;
	private RelativeLayout login_window_normal,login_window_authen;
	
	/**
	 * Force-update flag from the server. The value "否" lets the user dismiss the update dialog,
	 * and any other value makes declining close this screen. It is reset to "否" whenever the
	 * version check throws.
	 */
	String m_isForceUpdate="否";
	String m_newVerName="";
	String m_LocalAppNameStr="";
	String m_FromAppNameStr="";
	/**
	 * Server versionCode parsed by postCheckNewestVersionCommand2Server, set to -1 when that check
	 * throws.
	 */
	long m_newVerCode;
	Handler m_mainHandler;
	ProgressDialog m_progressDlg;
	
	/**
	 * Last "code" extra returned by App_SaveNetConfig or App_UpdatePwd, read in onActivityResult.
	 */
	private String code = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.app_login);
		
		preference = new SharePreference(this);
		eUserCode = (EditText) findViewById(R.id.login_user_edit);
		eUserPwd = (EditText) findViewById(R.id.login_passwd_edit);
		eVersion=(TextView)findViewById(R.id.loginBottomVersion);
		btn_normal=(Button) findViewById(R.id.btn_normal);
		btn_authen=(Button) findViewById(R.id.btn_authen);
		tab_img=(ImageView) findViewById(R.id.tab_img);
		login_window_normal=(RelativeLayout)findViewById(R.id.login_window_normal);
		login_window_authen=(RelativeLayout)findViewById(R.id.login_window_authen);
		//显示版本号
		String versionStr =CommonMethod.getVersionName(this);
		if(versionStr!=null && !versionStr.equals("")){
			// Appends to the label's layout text, so a version name "2.1" turns a label "版本" into
			// "版本V2.1".
			eVersion.setText(eVersion.getText()+"V"+versionStr);
		}
		
		//自动输入用户名
		lastUser=preference.getUserDTO();
		if(lastUser!=null && lastUser.getInputCode()!=null &&!lastUser.getInputCode().equals("")){
			eUserCode.setText(lastUser.getInputCode());
		}
		
		//获取服务器地址
		if(CommonConst.ip.equals("")){
			CommonConst.ip=preference.getConfig().getIP();
			CommonConst.port=preference.getConfig().getPort();
			if(CommonConst.ip.equals("")){
				//加载默认地址
				ConfigDTO config=new ConfigDTO();
				config.setIP(CommonConst.DEFAULT_IP);
				config.setPort(CommonConst.DEFAULT_PORT);
				preference.setConfig(config);
				CommonConst.ip=preference.getConfig().getIP();
				CommonConst.port=preference.getConfig().getPort();
			}
		}
		// Runs after CommonConst.ip and port are settled, so both calls see the resolved address.
		DataUnits.setAppUrl();
		CommonMethod.getSocketAddr();
		
	}
	
    public void onResume() {
        super.onResume();//必需要执行的，否则出异常
        // Every return to this screen discards the saved user and department and the typed
        // password.
        preference.clearUserDTO();
        preference.clearDeptDTO();
        eUserPwd.setText("");
        
        // A check is skipped only while an existing progress dialog is showing, as during an
        // update download. Otherwise initVariable replaces the handler and dialog before a new
        // check starts.
        if(m_progressDlg==null){
        	initVariable();
        	new checkNewestVersionAsyncTask().execute();
        }else if(!m_progressDlg.isShowing()) {
        	initVariable();
        	new checkNewestVersionAsyncTask().execute();
        }
        
    }
	

	/**
	 * 显示服务器配置界面
	 * 
	 * @param v
	 */
	public void showConfig(View v) {
		Intent intent = new Intent(App_Login.this, App_SaveNetConfig.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * 登陆
	 * 
	 * @param v
	 */
	public void login_main(View v) {
		// The emptiness test uses the raw text, while checkLogin trims it, so a password of only
		// spaces passes here and is sent as an empty string.
		if ("".equals(eUserCode.getText().toString()) || "".equals(eUserPwd.getText().toString())) {

			new AlertDialog.Builder(App_Login.this).setIcon(getResources().getDrawable(R.drawable.login_error_icon))
			.setTitle("登录错误").setMessage("帐号或者密码不能为空！").create().show();

		} else {
			boolean isNetwork = NetUilt.checkNet(this);
			if (isNetwork) {
				checkLogin();
			} else {
				ShowMsg("当前网络不可用,请检查网络配置");
			}
		}
	}

	/**
	 * 游客形式，跳转到主页
	 * 
	 * @param v
	 */
	public void login_quick_main(View v) {

		boolean isNetwork = NetUilt.checkNet(this);
		if (isNetwork) {
			// Marks the session as a guest one before opening the main screen; checkLogin writes
			// "yetLogin" instead.
			preference.setLoginType("noLogin");
			Intent intent = new Intent();
			intent.setClass(App_Login.this, App_MainActivity.class);
			startActivity(intent);
		} else {
			ShowMsg("当前网络不可用,请检查网络配置");
		}
	}
	

	
	public void tab_tonormal(View v){
		tab_img.setBackground(getResources().getDrawable(R.drawable.login_tab_normal));
		login_window_normal.setVisibility(View.VISIBLE);
		login_window_authen.setVisibility(View.GONE);
	}
	
	public void tab_toauthen(View v){
		tab_img.setBackground(getResources().getDrawable(R.drawable.login_tab_authen));
		login_window_normal.setVisibility(View.GONE);
		login_window_authen.setVisibility(View.VISIBLE);
	}
	
	public void login_back(View v){
         finish(); 
	}
	public void login_pw(View v){
		//忘记密码，未实现
		Uri uri = Uri.parse("http://www.baidu.com");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
	}
	
	public void ipServer(View v){
		//服务器配置
		Intent intent = new Intent(App_Login.this, App_SaveNetConfig.class);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Opens the system wireless settings through an explicit component name with a VIEW action;
	 * the negative button only closes the dialog.
	 */
	public void setNetwork() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.netstate);
		builder.setMessage(R.string.setnetwork);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent("/");
						ComponentName comp = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						mIntent.setComponent(comp);
						mIntent.setAction("android.intent.action.VIEW");
						startActivity(mIntent);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * Sends the trimmed code and password as parameters to CommonConst.CheckUserLogin and acts on
	 * the reply. An empty reply opens App_SaveNetConfig with request 0. RIGHT_CODE or RIGHT_CODE2
	 * saves a UserDTO and the login type; RIGHT_CODE then opens App_MainActivity, and RIGHT_CODE2
	 * asks for a new password via App_UpdatePwd with request 1. Any other code shows an error
	 * toast.
	 */
	public void checkLogin() {
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			String mobileNumber = "";
			String ucode=eUserCode.getText().toString().trim();
			String upwd=eUserPwd.getText().toString().trim();
			
			//判断输入框是否为手机号,如果是手机号则同时作为userTell提交
			if (CommonMethod.isMobileNO(ucode)) {
				mobileNumber=ucode;
			}
			
			//登陆请求数据
			params.put("userCode",ucode);
			params.put("userPassword",upwd);
			params.put("isEncrypt", "false");//是否加密
			params.put("userTell", mobileNumber);
			params.put("livingType", CommonConst.LIVING_TYPE_APP_ASSIST); //取CommonConst中的值
			String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.CheckUserLogin,params);
			if (jsonStr.equals("")) {
				Intent intent = new Intent(App_Login.this,App_SaveNetConfig.class);
				startActivityForResult(intent, 0);
				CommonMethod.showCommonMsg(App_Login.this, "","获取服务器数据异常，请确定服务启动正常或重新配置服务地址！");
			} else {
				JSONObject returnObj = new JSONObject(jsonStr);
				String code = returnObj.getString(CommonConst.CODE);
				// The value is discarded, but getString throws JSONException when the key is
				// missing, which sends such a reply to the catch block.
				returnObj.getString(CommonConst.INFO);
				if (code.equals(CommonConst.RIGHT_CODE)||code.equals(CommonConst.RIGHT_CODE2)) {
					// Every key in loginUser and loginOrg is read with getString, so one missing
					// key aborts the login through the catch block before anything is saved.
					JSONObject userJson = returnObj.getJSONObject("loginUser");
					UserDTO user = new UserDTO();
					user.setORGCODE(userJson.getString("ORGCODE").toString());
					user.setUSERCODE(userJson.getString("USERCODE").toString());
					user.setUSERNAME(userJson.getString("USERNAME").toString());
					user.setORGNAME(userJson.getString("ORGNAME").toString());
					user.setUSERTYPE(userJson.getString("USERTYPE").toString());
					user.setUSERTYPECODE(userJson.getString("USERTYPECODE").toString());
					user.setUSERTELL(userJson.getString("USERTELL").toString());
					user.setSTATE(userJson.getString("STATE").toString());
					user.setISLIVING(userJson.getString("LIVINGON").toString());
					user.setUserPwd(upwd);
					
					//获取用户所在部门配置信息
					JSONObject orgJson = returnObj.getJSONObject("loginOrg");
					user.setISFACE(orgJson.getString("ISFACE").toString());
					user.setISSOUND(orgJson.getString("ISSOUND").toString());
					user.setPRIORITY(orgJson.getString("PRIORITY").toString());
					user.setCREATEPERSONAUTHEN(orgJson.getString("CREATEPERSONAUTHEN").toString());
					user.setKING(orgJson.getString("KING").toString());
					user.setInputCode(ucode);
					
					preference.setUserDTO(user);
					
					preference.setLoginType("yetLogin");
					
					// Uses the untrimmed text, while inputCode above holds the trimmed value.
					CommonConst.userCode=eUserCode.getText().toString();
					if (code.equals(CommonConst.RIGHT_CODE)) {
						Intent intent = new Intent();
						intent.setClass(App_Login.this, App_MainActivity.class);
						startActivity(intent);
					} else if (code.equals(CommonConst.RIGHT_CODE2)) {
						String str = "您当前密码设置过于简单，请重新设置";
						new AlertDialog.Builder(App_Login.this).setTitle("密码提示").setMessage(str).setPositiveButton("重新设置",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dlg,int sumthin) {
										Intent intent = new Intent(App_Login.this,App_UpdatePwd.class);
										startActivityForResult(intent, 1);
									}
								}).create().show();
					}
				} else {
					String str = "用户名或密码错误，请重新输入！";
					ShowMsg(str);
				}
			}
		} catch (Exception e) {
			CommonMethod.alertDialogMsg(this, "系统异常："+e);
			e.printStackTrace();
			Intent intent = new Intent(App_Login.this,App_SaveNetConfig.class);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Results without an Intent are ignored. Request 0 (server config) with code "1" reruns the
	 * version check; request 1 (password update) with code "1" confirms the reset.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 0) {
				code = data.getStringExtra("code");
				if (code.equals("1")) {
					new checkNewestVersionAsyncTask().execute();
				}
			}
			if (requestCode == 1) {
				code = data.getStringExtra("code");
				if (code.equals("1")) {
					CommonMethod.showCommonMsg(App_Login.this, "","密码已重置！");
				}
			}
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 */
	private void ShowMsg(String msg) {
		Toast.makeText(App_Login.this, msg, Toast.LENGTH_SHORT).show();
	}

	public void check_version(View v){
		new checkNewestVersionAsyncTask().execute();
	}
	
	/**
	 * Creates the Handler on the calling thread, which is the main thread when called from
	 * onResume, so down and downFailed can post UI work to it from the download thread.
	 */
	private void initVariable(){
		    m_mainHandler = new Handler();
	        m_progressDlg = new ProgressDialog(this);
	        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        m_progressDlg.setIndeterminate(false);
	        m_LocalAppNameStr="PM_BIOS_APP.apk";
	}
    
	/**
	 * 从服务器上获取最新版软件版本号
	 * @return
	 */
	private Boolean postCheckNewestVersionCommand2Server() {
		Boolean result;
		String temp;
		Map<String,String> params = new LinkedHashMap<String, String>();
		
		try {
			String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.GetNewVersion_APP,params);
			if (jsonStr == null || jsonStr.equals("")) {
				result = false;
			}else{
            	JSONObject json = new JSONObject(jsonStr);
            	temp = json.getString("code");
            	json.getString("info");
            	
            	if(temp!=null && temp.equals("1")){
            		JSONObject data = new JSONObject(json.getString("data"));
            		m_FromAppNameStr = data.getString(VersionDTO.FILENAME);
            		m_newVerName = data.getString(VersionDTO.VERSIONNAME);
            		// A non-numeric versionCode throws NumberFormatException, which the catch
            		// below turns into a false result with the code set to -1.
            		m_newVerCode = new Integer(data.getString(VersionDTO.VERSIONCODE).trim()).intValue();
            		m_isForceUpdate = data.getString(VersionDTO.ISFORCE).trim();
            		result=true;
            	}else{
            		result=false;
            	}
			}
        }
		catch (Exception e) { 
			Log.e("msg", String.valueOf(e.getMessage())); 
			m_newVerName="";
			m_newVerCode=-1;
			m_isForceUpdate="否";
			result=false;
        }
		return  result;       
	}
	
	/**
	 * Shows a non-cancelable dialog comparing the installed and server versions. Choosing update
	 * calls getAppAddress, then passes downFile DataUnits.UPDATESOFTADDRESS joined directly to the
	 * server file name, so the address must end with a path separator.
	 */
	private void doNewVersionUpdate(){
		int verCode = CommonMethod.getVersionCode(getApplicationContext());
		String verName= CommonMethod.getVersionName(getApplicationContext());
		String str = "当前版本：" + verName + " Code:" + verCode + " ,发现新版本：" + m_newVerName
				+ " Code:" + m_newVerCode + " ,是否更新？";
		Dialog dialog = new AlertDialog.Builder(App_Login.this)
				.setTitle("软件更新").setMessage(str)
				// 设置内容
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 更新
						m_progressDlg.setTitle("正在下载");
						m_progressDlg.setMessage("请稍候...");
						
						CommonMethod.getAppAddress();
						downFile(DataUnits.UPDATESOFTADDRESS + m_FromAppNameStr);
						dialog.cancel();
					}
				})
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Declining a forced update closes the login screen; with "否" the
								// dialog just closes.
								if(m_isForceUpdate.equals("否")){
								   dialog.cancel();
								 }else{
								   finish();
								 }
								dialog.cancel();
							}
						})
				.create();// 创建
		// 显示对话框
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void notNewVersionDlgShow() {
		int verCode = CommonMethod.getVersionCode(this);
		String verName= CommonMethod.getVersionName(this);
		String str = "当前版本:" + verName + " Code:" + verCode + "\n已是最新版,无需更新!";
		Dialog dialog = new AlertDialog.Builder(App_Login.this)
				.setTitle("软件更新").setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 点击"确认"后的操作
									dialog.cancel();
							}
						}).create();
		dialog.show();
	}

	/**
	 * Shows the progress dialog on the caller's thread, then downloads on a new thread into
	 * m_LocalAppNameStr at the external storage root, replacing any earlier file. It reports back
	 * through down or downFailed.
	 */
	private void downFile(final String url) {
		m_progressDlg.setCancelable(false);
		m_progressDlg.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try { 
					response = client.execute(get);
					
					HttpEntity entity = response.getEntity();
					// getContentLength returns -1 when the size is unknown. Progress is then never
					// advanced, though the download still runs.
					long length = entity.getContentLength();
					m_progressDlg.setMax((int)length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					
					if (is != null) {
						File file = new File(Environment.getExternalStorageDirectory(),m_LocalAppNameStr);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// Reads in 1024-byte chunks, and count holds the running total: a
						// 3000-byte body gives progress 1024, 2048, then 3000.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								m_progressDlg.setProgress(count);
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				}
			}
		}.start();
	}

	private void down() {
		// Posts to m_mainHandler because the dialog and the install intent are driven from the
		// download thread, and UI work must run on the main thread.
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	// 下载失败：关闭进度框并提示
	private void downFailed() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				ShowMsg("下载失败，请检查网络后重新下载");
			}
		});
	}

	/**
	 * Installs only an archive whose package name and signatures match this app. A file that fails
	 * the check is deleted, and the user is asked to download again.
	 */
	void update() {
		File apkFile = new File(Environment.getExternalStorageDirectory(), m_LocalAppNameStr);
		if (!isSignedAsInstalledApp(apkFile)) {
			apkFile.delete();
			ShowMsg("安装包校验失败，请重新下载");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Compares signer sets as HashSets, so order and duplicates do not matter: an archive signed
	 * by A matches an installed app signed by A, and one signed by B does not. A missing archive,
	 * empty signatures, another package name or any exception all give false.
	 */
	private boolean isSignedAsInstalledApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<android.content.pm.Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<android.content.pm.Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override  
	public void onWindowFocusChanged(boolean hasFocus) {  
	    super.onWindowFocusChanged(hasFocus);  
	    // Reapplies hidden navigation with sticky immersive mode each time the window regains
	    // focus.
	    if(hasFocus){  
	        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);  
	    }  
	}
	
	/**
	 * Fetches the server version in the background and shows the update dialog only when its code
	 * is greater than the installed one, e.g. 12 against 11. Equal codes or a failed check show
	 * nothing.
	 */
	class checkNewestVersionAsyncTask extends AsyncTask<Void, Void,Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result;
			if(postCheckNewestVersionCommand2Server()){
				int vercode = CommonMethod.getVersionCode(getApplicationContext());
				if (m_newVerCode > vercode) {
					result=true;
				} else {
					result=false;
				}
			}else{
				result=false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				doNewVersionUpdate();	
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
}
