/*
 * Collects a person's name and ID number, either typed in or read from a photo of the card's
 * front, and then checks that person with the server before opening the result screen. Tapping the
 * scan image starts the camera activity with a file path from getFaceImagePath. onActivityResult
 * rebuilds that same path and hands it to recIDCard, which re-encodes the photo into
 * mCardImageData. socketReadIDCard then sends the photo over a TCP socket on a worker thread, and
 * the reply comes back through myhandler on the main thread, which fills the two fields. Tapping
 * next runs toNextPage, which checks the input, calls getPersonFromPost to query the server and
 * fill cardDto and the cached user, and opens the result screen.
 */
package com.pm.bios.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.pm.bios.BaseActivity;
import com.pm.bios.app.enity.IDCardDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonFields;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 读取身份证
 * 
 */
@SuppressLint("NewApi")
public class BIOS_MainIdCard extends BaseActivity {
	/**
	 * Message code that the reader thread puts on every result it posts to myhandler, whether the
	 * read worked or failed.
	 */
	private static final int READIDCARD = 1;

	private EditText editName, editIdNumber;

	private TextView txtTitle, txtMsg;

	private String code = "";

	private ImageView menuReadCard;

	/**
	 * Filled by createPersonInfo from the server's person record, and with the typed name and
	 * number in toNextPage; it goes to the result screen as the IDCard extra.
	 */
	private IDCardDTO cardDto = null;
	
	/**
	 * Request code for the camera activity; onActivityResult ignores results with any other code.
	 */
	private static final int REQUEST_CODE_CAMERA = 102;
	
	/**
	 * Read once in onCreate; createPersonInfo changes this object and writes it back to the user
	 * cache.
	 */
	private UserDTO curUser;

	/**
	 * Holds the JPEG bytes of the latest photo that recIDCard decoded.
	 */
	ByteArrayOutputStream baos;
	private Thread myThread = null;
	private int count = 0;
	/**
	 * The trimmed option extra: "collect" picks the collection title and flow, and any other value
	 * picks authentication.
	 */
	private String option = "";
	/**
	 * Chosen in getPersonFromPost from the current user's type, sent as livingType, and then
	 * stored on curUser.
	 */
	private String liveType = "";
	
	/**
	 * While this is false, toNextPage attaches cardDto to the result intent.
	 */
	private boolean isScanCard = false;//是否扫描身份证
	/**
	 * The hint text the message view had when first laid out; the handler puts it back after each
	 * reply.
	 */
	private String defaulMsg = "";
	/**
	 * Error text that getPersonFromPost leaves for toNextPage to show when it returns false.
	 */
	private String msg = "";
	/**
	 * fileCard and mCardImageData are set by recIDCard; socketReadIDCard won't send while either
	 * one is null.
	 */
	private File fileCard = null;
	private byte[] mCardImageData = null;

	// 接收消息处理消息
	// Handler
	@SuppressLint("HandlerLeak")
	private Handler myhandler = new Handler() {
		// 重写消息处理函数
		@Override
		public void handleMessage(Message msg) {
			// READIDCARD is the only message handled. arg1 == 1 means obj holds the raw reply text,
			// and arg1 == 0 means obj holds an error text to show.
			switch (msg.what) {
			case READIDCARD:
				if (msg.arg1 == 1) {// 读取成功
					String resultStr = msg.obj.toString();
					if (!resultStr.isEmpty()) {
						// 前8位为长度，其后为JSON内容
						String resultJson = resultStr.substring(8);
						try {
							// Success, ErrorInfo and AttachData must all be present; a missing key
							// goes to the catch below, which clears both fields.
							JSONObject jsonObj = new JSONObject(resultJson);
							boolean checkSuccess = jsonObj.getBoolean("Success");
							String errorInfo = jsonObj.getString("ErrorInfo");
							String AttachData = jsonObj.getString("AttachData");
							
							if (errorInfo != null && errorInfo.contains("内存不足")) {
								
							}
							// AttachData is JSON text of its own with name and idNumber keys; the
							// literal string "null" counts as empty here.
							if (checkSuccess && AttachData != null && !AttachData.equals("")&& !AttachData.equals("null")) {
								
								JSONObject jsonIDCard = new JSONObject(AttachData);
								logMsg(defaulMsg);
								
								editName.setText(jsonIDCard.getString("name"));
								editIdNumber.setText(jsonIDCard.getString("idNumber"));
								
								
							} else {
								// A failed recognition clears both fields, so values from an
								// earlier read or from typing don't stay on screen.
								logMsg(defaulMsg);
								editName.setText("");
								editIdNumber.setText("");
								
							}
						
						} catch (JSONException e) {
							e.printStackTrace();
							logMsg("读取身份证异常");
							editName.setText("");
							editIdNumber.setText("");
							
						}

					}

				} else if (msg.arg1 == 0) {// 读取异常
					logMsg("读取异常:" + msg.obj.toString());
					editName.setText("");
					editIdNumber.setText("");
					
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main_readcard);
		curUser = CommonMethod.getCurUser(BIOS_MainIdCard.this);
		initView();
		cardDto = new IDCardDTO();
		String optionExtra = getIntent().getStringExtra("option");
		// If the extra is missing, option stays null, and toNextPage later refuses to go on.
		option = optionExtra != null ? optionExtra.trim() : null;
		
		if (option == null || !option.equals("collect")) {
			txtTitle.setText("身份认证");
		} else {
			txtTitle.setText("身份采集");
		}
		
	}

	 @Override 
	 public void onWindowFocusChanged(boolean hasFocus) { 
		 super.onWindowFocusChanged(hasFocus); 
		 if (hasFocus) {
			// Hides the navigation bar each time the window gains focus; in sticky immersive mode
			// a swipe shows the bars only for a moment.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		 }
	 }
	 

	private void initView() {
		editName = (EditText) findViewById(R.id.editName);
		editIdNumber = (EditText) findViewById(R.id.editIdNumber);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtMsg = (TextView) findViewById(R.id.lblIdCardTipBottom);
		// Saved so the handler can put the original hint back after a read.
		defaulMsg = txtMsg.getText().toString();
	}

	/**
	 * 判断输入类型，跳转比对结果
	 */
	private void toNextPage() {
		// The checks run in this order: name, then number, then option; the first one that fails
		// shows its message and stops.
		if (TextUtils.isEmpty(editName.getText())) {
			CommonMethod.showCommonMsg(BIOS_MainIdCard.this, "", "姓名不能为空！");
			return;
		} else if (TextUtils.isEmpty(editIdNumber.getText())) {
			CommonMethod.showCommonMsg(BIOS_MainIdCard.this, "", "身份证号不能为空！");
			return;
		} else {
			if (option == null || option.equals("")) {
				CommonMethod.showCommonMsg(BIOS_MainIdCard.this, "", "未获取到操作类型，请返回菜单主页进行操作");
				return;
			} else {
				// Returns only after the server has answered; on failure, msg holds the text to
				// show.
				boolean isgetInfo = getPersonFromPost();

				if (!isgetInfo) {
					CommonMethod.showCommonMsg(BIOS_MainIdCard.this, "", msg);

				} else {
					Intent intent = new Intent();
					intent.setClass(BIOS_MainIdCard.this,BIOS_MainIdCardResult.class);
					intent.putExtra("option", option);
					
					// The typed values are copied into cardDto just before sending, next to the
					// fields that createPersonInfo already set.
					if (!isScanCard) {
						cardDto.setNumber(editIdNumber.getText().toString());
						cardDto.setName(editName.getText().toString());
						Bundle bundle = new Bundle();
						bundle.putSerializable("IDCard", cardDto);
						intent.putExtras(bundle);
					}
					startActivity(intent);
				}
			}

		}
	}

	/**
	 * 上传请求人员信息数据
	 */
	private boolean getPersonFromPost() {
		boolean isGetInfo = false;
		try {
			String personType = "";
			String orgCode = "";
			UserDTO curUser = CommonMethod.getCurUser(BIOS_MainIdCard.this);
			
			// 构造 Json请求参数
			Map<String, String> params = new LinkedHashMap<String, String>();
			
			// Example: with no cached user or an empty user code, the type is normal; a user whose
			// type code equals the village-assist constant gets the assist type; any other user
			// gets the assist-work type.
			if (curUser==null || curUser.getUSERCODE().equals("")) {//无当前用户时使用普通认证类型
				liveType = CommonConst.LIVING_TYPE_APP_NORMAL;
			} else if (curUser.getUSERTYPECODE()!=null && curUser.getUSERTYPECODE().equals(CommonConst.USER_TYPE_ASSIST_VILLAGE)) {
				liveType = CommonConst.LIVING_TYPE_APP_ASSIST;
			} else {
				liveType = CommonConst.LIVING_TYPE_APP_ASSIST_WORK;
			}
			
			// option is not null or empty here, because toNextPage checked it before calling.
			if (option.equals("collect")) { // 身份采集

				if (curUser == null || curUser.getORGCODE().equals("")) {
					orgCode = "";
				} else {
					orgCode = curUser.getORGCODE();
				}
				
				params.put("orgCode", orgCode);
				params.put("idnumber", editIdNumber.getText().toString());
				params.put("pername", editName.getText().toString());
				
				if (curUser==null || curUser.getKING().equals("")) {
					personType = "";
				} else {
					personType = curUser.getKING();
				}
				params.put("persontype", personType);
				
				params.put("livingType", liveType);
				
				// Collection asks the person-exists endpoint; the LinkedHashMap keeps the
				// parameters in the order they were put.
				String jsonStr = DataUnits.sendPOSTHttpClient(
						CommonConst.CheckPersonExist, params);
				
				// A null or empty reply is reported as a network problem, and the method returns
				// false.
				if (jsonStr == null || jsonStr.equals("")) {
					msg = "网络异常，请检查网络配置";
				} else {
					JSONObject json = new JSONObject(jsonStr);
					String resultCode = json.getString("code");
					String resultMsg = json.getString("info");

					// Only code "1" counts as success; any other code puts the server's info text
					// into msg.
					if (resultCode == null || !resultCode.equals("1")) {// 不是操作成功
						msg = resultMsg;
					} else {// 操作成功
						String CurPerson = json.getString("CurPerson");
						String CurOrg = json.getString("CurOrg");

						// An empty or "null" CurPerson fails, but "[]" passes this check, so
						// isGetInfo is true while DataJson stays null and cardDto keeps its
						// earlier values.
						if (json.getString("CurPerson").equals("") || json.getString("CurPerson").equals("null")) {
							msg = "人员信息未返回";
						} else {
							isGetInfo = true;
							JSONObject DataJson = null, OrgJson = null;
							
							if (CurPerson != null && !CurPerson.equals("null")
									&& !CurPerson.equals("")
									&& !CurPerson.equals("[]")) {
								DataJson = new JSONObject(CurPerson);
							}
							
							if (CurOrg != null && !CurOrg.equals("null")
									&& !CurOrg.equals("")
									&& !CurOrg.equals("[]")) {
								OrgJson = new JSONObject(CurOrg);
							}
							// 创建人员信息
							createPersonInfo(DataJson, OrgJson);
						}
					}
				}

			} else {
				// 身份认证
				if (CommonMethod.getLoginType(BIOS_MainIdCard.this).equals(
						"yetLogin")) { // 当前用户已登录注册
					// Only a logged-in user adds a person type and an org code; otherwise both are
					// sent empty.
					if (curUser == null || curUser.getKING().equals("")) {
						personType = "";
					} else {
						personType = curUser.getKING();
					}
					
					if (curUser == null || curUser.getORGCODE().equals("")) {
						orgCode = "";
					} else {
						orgCode = curUser.getORGCODE();
					}
				} else {// 当前用户未登录
					personType = "";
					orgCode = "";
				}
				
				params.put("idnumber", editIdNumber.getText().toString());
				params.put("livingType", liveType);
				// personCode is always sent empty from this screen.
				params.put("personCode", "");
				params.put("pername", editName.getText().toString());
				params.put("persontype", personType);
				params.put("orgCode", orgCode);
				
				String jsonStr = DataUnits.sendPOSTHttpClient(
						CommonConst.CheckPersonIsAuthen, params);
				
				if (jsonStr == null || jsonStr.equals("")) {
					msg = "网络异常，请检查网络配置";
				} else{
					
					JSONObject json = new JSONObject(jsonStr);
					String resultCode = json.getString("code");
					String resultMsg = json.getString("info");

					// Authentication handles the reply the same way as collection: only code "1"
					// with a non-empty CurPerson sets isGetInfo.
					if (resultCode != null && resultCode.equals("1")) {// 操作成功
						String CurPerson = json.getString("CurPerson");
						String CurOrg = json.getString("CurOrg");

						if (json.getString("CurPerson").equals("") || json.getString("CurPerson").equals("null")) {
							msg = "人员信息未返回";
						} else {
							isGetInfo = true;
							JSONObject DataJson = null, OrgJson = null;

							if (CurPerson != null && !CurPerson.equals("null")&& !CurPerson.equals("")&& !CurPerson.equals("[]")) {
								DataJson = new JSONObject(CurPerson);
							}

							if (CurOrg != null && !CurOrg.equals("null")
									&& !CurOrg.equals("")
									&& !CurOrg.equals("[]")) {
								OrgJson = new JSONObject(CurOrg);
							}
							// 创建人员信息
							createPersonInfo(DataJson, OrgJson);
						}
					} else {// 不是操作成功
						msg = resultMsg;
					}
				}
				
			}

		} catch (Exception e) {
			// Any exception, including a missing JSON key here or one thrown on from
			// createPersonInfo, gives false and puts the exception text in msg.
			isGetInfo = false;
			msg = "获取数据异常：" + e.getMessage();
		}
		return isGetInfo;
	}

	/**
	 * 创建注册人员信息或注册组织机构信息
	 */
	private void createPersonInfo(JSONObject DataJson, JSONObject OrgJson) throws JSONException {
		
		// A missing key is passed on to getPersonFromPost, which reports the failure; the cached
		// user is then left as it was. This method works on the curUser field, not the local copy
		// read in getPersonFromPost.
		try {
			// Copies the person's org code, person code, type name, type, face sign, sound sign
			// and living flag into cardDto.
			if (DataJson != null) {
				
				String faceSign = DataJson
						.getString(CommonFields.PERSON_FACESIGN);
				String soundSign = DataJson
						.getString(CommonFields.PERSON_SOUNDSIGN);
				cardDto.setOrgCode(DataJson.getString(CommonFields.PERSON_ORGCODE));
				cardDto.setPersonCode(DataJson.getString(CommonFields.PERSON_PERSONCODE));
				cardDto.setPersonTypeName(DataJson.getString("NAME"));
				cardDto.setPersonType(DataJson.getString("KING"));
				cardDto.setFaceSign(faceSign);
				cardDto.setSoundSign(soundSign);
				cardDto.setIsLivingCheck(DataJson.getString("LIVINGON"));
				
			}
			
			// 生成当前人员信息
			if (OrgJson != null) {
				
				// 设置当前人员的组织机构信息
				curUser.getUSERCODE();
				// Org details replace the cached user's values only when the user is not logged
				// in; a logged-in user keeps its own org data, but its living flag and live type
				// are still updated.
				if (!CommonMethod.getLoginType(BIOS_MainIdCard.this).equals("yetLogin")) {
					curUser.setORGCODE(OrgJson.getString(CommonFields.PERSON_ORGCODE));
					curUser.setORGNAME(OrgJson.getString(CommonFields.PERSON_ORGNAME));
					curUser.setISFACE(OrgJson.getString("ISFACE").toString());
					curUser.setISSOUND(OrgJson.getString("ISSOUND").toString());
					curUser.setPRIORITY(OrgJson.getString("PRIORITY").toString());
					curUser.setCREATEPERSONAUTHEN(OrgJson.getString("CREATEPERSONAUTHEN").toString());
					curUser.setKING(OrgJson.getString("KING").toString());
				}
				// Taken from cardDto, so it is the value from DataJson when one was given, and
				// otherwise whatever cardDto already held.
				curUser.setISLIVING(cardDto.getIsLivingCheck());
				curUser.setLIVETYPE(liveType);
				// 更新缓存的用户数据
				CommonMethod.setCurUser(BIOS_MainIdCard.this, curUser);
				
			}
		} catch (JSONException e) {
			// Thrown on to getPersonFromPost, whose catch turns it into a failure message.
			throw e;
		}
	}

	/**
	 * 点击事件
	 */
	public void buttonListener(View v) {
		// Each view id from the layout maps to one action; any other id does nothing.
		switch (v.getId()) {
			case R.id.btn_back:
				removeActivity();
				break;
				
			case R.id.btn_home:
				removeSomeActivity(new Class[] { BIOS_MainIdCard.class });
				break;
				
			case R.id.btnNext:
				toNextPage();
				break;
				
			case R.id.btnHelp:
				Intent intent = new Intent(BIOS_MainIdCard.this,App_HelpActivity.class);
				startActivity(intent);
				break;
				
			case R.id.imgScanIDCard:
				Intent myIntent = new Intent(BIOS_MainIdCard.this, CameraActivity.class);
				// The camera activity writes the photo to idface.jpg at the path from
				// getFaceImagePath; onActivityResult builds the same path again to find the file.
				myIntent.putExtra("outputFilePath",getFaceImagePath(BIOS_MainIdCard.this, "idface.jpg"));
				// Asks for the card's front; the camera returns contentType in its result, and it
				// must be non-empty for recognition to run.
				myIntent.putExtra("contentType", "IDCardFront");
				startActivityForResult(myIntent, REQUEST_CODE_CAMERA);
				break;
			default:
				break;
		}
		
	}

	// 重写onActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CAMERA) {
			// 拍照成功时，得到照片地址
			if (resultCode == Activity.RESULT_OK && data != null) {
				String contentType = data.getStringExtra("contentType");
				final String savePath = getFaceImagePath(BIOS_MainIdCard.this,"idface.jpg");
				// The saved file is only sent for recognition when the result is OK, has data and
				// has a non-empty contentType.
				if (!TextUtils.isEmpty(contentType)) {
					recIDCard(savePath);
				}
			}
		}
	}

	/**
	 * @Title: getFaceImagePath
	 * @Description: 获取文件存储路径
	 * 
	 */
	private String getFaceImagePath(Context context, String fileName) {
		String path = "";
		// Without mounted external storage, the app's private files folder is used; otherwise a
		// PMFACE folder on external storage. Example: storage at /storage/emulated/0 gives
		// /storage/emulated/0/PMFACE/idface.jpg.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = context.getFilesDir().getAbsolutePath();
		} else {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/PMFACE/";
		}
		// The files-folder path has no trailing separator, so one is added before the file name is
		// appended.
		if (!path.endsWith("/")) {
			path += "/";
		}
		File folder = new File(path);
		if (folder != null && !folder.exists()) {
			// The folder is created if it is missing, so the camera activity has somewhere to
			// write.
			folder.mkdirs();
		}
		path += fileName;
		return path;
	}

	/**
	 * 
	 * 扫面完毕后识别身份证 void
	 */
	private void recIDCard(String path) {
		if (path != null && !path.equals("")) {
			fileCard = new File(path);
			// If the file is missing, fileCard is still set, but mCardImageData keeps whatever
			// value it had before.
			if (fileCard.exists()) {
				Bitmap cardbitmap = BitmapFactory.decodeFile(path);
				baos = new ByteArrayOutputStream();
				// Encodes the decoded bitmap at quality 100, so the bytes sent are a JPEG form of
				// the image.
				cardbitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				mCardImageData = baos.toByteArray();
			}
			// Called even when the file is missing; socketReadIDCard then checks whether there are
			// bytes to send.
			socketReadIDCard();
		}
	}

	/**
	 * 把身份证内容发送给服务端（异步）,接收Socket的返回的信息 void
	 */
	private void socketReadIDCard() {
		CommonMethod.getSocketAddr();
		// With no photo read yet, an alert asks the user to take the picture again, and nothing is
		// sent.
		if (fileCard == null || mCardImageData == null) {
			CommonMethod.alertDialogMsg(BIOS_MainIdCard.this, "点击重新拍取身份证正面照！");
			return;
		} else {
			logMsg("正在读取身份信息…");
			
			if (mCardImageData != null) {
				// Base64.DEFAULT adds line breaks to the text, and these are carried inside the
				// JSON string value.
				String cardImageStr = Base64.encodeToString(mCardImageData, Base64.DEFAULT);
				
				final JSONObject jsonObj = new JSONObject();
				
				// If a put fails, the alert is shown, but the thread below still starts and sends
				// whatever fields were set.
				try {
					jsonObj.put("Code", "A0008");
					jsonObj.put("Pattern", "1");
					jsonObj.put("SourceBitmap", cardImageStr);
					
				} catch (JSONException e) {
					e.printStackTrace();
					CommonMethod.alertDialogMsg(BIOS_MainIdCard.this, "身份证读取异常："+ e.getMessage());
				}

				// Network work runs off the main thread, and every result goes back only through
				// myhandler.
				myThread = new Thread() {

					@Override
					public void run() {
						// 声明Socket对象：每次读卡各用各的连接和流
						Socket socket = null;
						InputStream is = null;
						OutputStream os = null;
						DataInputStream dis = null;
						try {
							       socket = new Socket();
							if (!socket.isConnected()) {
								// The connect timeout limits how long the connection takes to
								// open, and setSoTimeout then limits each blocking read.
								socket.connect(new InetSocketAddress(
										CommonConst.SOCKET_IP, CommonConst.SOCKET_PORT),CommonConst.SOCKET_TIMEOUT_CONNECT);
								socket.setSoTimeout(CommonConst.SOCKET_TIMEOUT_READ);
							}

							// 发送信息到服务端
							os = socket.getOutputStream();

							String jsonStr = jsonObj.toString();
							long jsonLen = jsonStr.length();
							// The frame is an 8-digit zero-padded length followed by the JSON;
							// example: 1234 characters of JSON get the prefix 00001234. The JSON
							// is ASCII here, because of the Base64 and plain keys, so the
							// character count equals the byte count.
							String jsonLenStr = String.format("%08d", jsonLen);
							byte[] jsonByte = (jsonLenStr + jsonStr).getBytes();

							os.write(jsonByte);
							os.flush();
							socket.shutdownOutput(); // 写完后进行半关闭，服务端可以知道写完了

							
							// 接收返回的信息1
							is = socket.getInputStream();

							byte buff[] = new byte[1024 * 4];

							dis = new DataInputStream(is);
							// The reply may come in several reads and be longer than the buffer, so
							// every read is kept until the service closes the connection, and the
							// whole reply is then decoded as UTF-8 and trimmed. The read timeout set
							// on connect bounds each read.
							ByteArrayOutputStream reply = new ByteArrayOutputStream();
							int rcvLen;
							while ((rcvLen = dis.read(buff)) != -1) {
								reply.write(buff, 0, rcvLen);
							}
							String strReceive = reply.toString("utf-8").trim();
							

							// 接收返回的信息2
							if (!strReceive.isEmpty()) {
								Message msg = Message.obtain();
								msg.what = READIDCARD;
								msg.arg1 = 1;
								msg.obj = strReceive;
								myhandler.sendMessage(msg);
								
							} else {
								Message msg = Message.obtain();
								msg.what = READIDCARD;
								msg.arg1 = 0;
								msg.obj = "获取数据长度异常！";
								myhandler.sendMessage(msg);
							}

						} catch (UnknownHostException e) {
							e.printStackTrace();
							Message msg = Message.obtain();
							msg.what = READIDCARD;
							msg.arg1 = 0;
							msg.obj = "服务获取异常！";
							myhandler.sendMessage(msg);
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
							Message msg = Message.obtain();
							msg.what = READIDCARD;
							msg.arg1 = 0;
							msg.obj = "网络连接超时！";
							myhandler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
							Message msg = Message.obtain();
							msg.what = READIDCARD;
							msg.arg1 = 0;
							msg.obj = "读身份证异常";
							myhandler.sendMessage(msg);
						} finally {
							// 关闭socket及输入输出流
							if (os != null) {
								try {
									os.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								os = null;
							}
							if (socket != null) {
								try {
									socket.close();
								} catch (IOException e) {
								}
								socket = null;
							}
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								is = null;
							}
							if (dis != null) {
								try {
									dis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								dis = null;
							}
						}
					}
				};
				// 启动线程
				myThread.start();
				
			} else {
				Message msg = Message.obtain();
				msg.what = READIDCARD;
				msg.arg1 = 0;
				msg.obj = "未获取到拍照数据，请重新拍取身份证";
				myhandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 设置返回信息显示在主界面
	 */
	public void logMsg(final String str) {
		try {
			if (txtMsg != null) {
				// Posts the text to txtMsg so setText runs on the main thread, whichever thread
				// calls logMsg.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String text = str;
						txtMsg.post(new Runnable() {
							@Override
							public void run() {
								txtMsg.setText(text);
							}
						});
					}
				}).start();
			}
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		CameraNativeHelper.release();// 离开当前Activity时释放相机本地资源
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first removes the activity through removeActivity, and then the default key
			// handling still runs.
			this.removeActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
