/*
 * Runs a voiceprint screen for the person in the "IDCard" extra, enrolling a voice model or
 * verifying against one depending on the "option" extra. Pressing the record button opens an
 * IdentityVerifier session and starts a PcmRecorder; each buffer goes both to the engine and into
 * a byte stream, and releasing the button stops engine input so the enroll or verify listener
 * receives a result. Enrollment reads a server-issued number password over several takes, with the
 * enroll params asking for three, and saves each take as a WAV file; verification reads 8
 * generated digits and saves a single file. When a result is final, the listener fills the shared
 * params map and messages myhandler, which uploads params and files, shows progress and closes the
 * flow's screens on success. Location fixes fill locationStr, which is sent with each record.
 */
package com.pm.bios.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.service.LocationService;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;
import com.iflytek.voicedemo.IdentifyGroup.GroupManagerActivity;
import com.pm.bios.BaseActivity;
import com.pm.bios.MyApplication;
import com.pm.bios.app.enity.DCItem;
import com.pm.bios.app.enity.IDCardDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.interfaces.OnUploadProcessListener;
import com.pm.bios.app.upload.FormFile;
import com.pm.bios.app.upload.UploadUtil;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonFields;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;
import com.pm.bios.app.util.MD5Util;
import com.pm.bios.app.util.PcmToWavUtil;
import com.pm.bios.app.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own touch listener for the hold-to-record button and its own click listener for the
 * model buttons; the engine, recorder, location and upload callbacks are held in the fields below.
 */
public class BIOS_MainCollectSound extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private    static final  String TAG = BIOS_MainCollectSound.class.getSimpleName();
	private TextView mSoundTip, mSoundResult,mMsgInfo,mTitle;
	private ImageView btn_start_record;

	private UserDTO curUser;

	private Toast mToast;
	/**
	 * Used for the recorder and for the WAV header, so both describe the same audio.
	 */
	private  final int SAMPLE_RATE = 16000; 
	private  final int SAMPLE_RATE_INHZ = 16000; 
	
	// 声纹密码类型
	private int mPwdType = 3;

	// 设置操作类型，0代表注册，1代表验证
	private int mSST = 0;

	// 用户标识，由身份证号的MD5生成
	private String authid = "";

	// 数字密码
	private String mNumPwd = "";

	/**
	 * One segment per enrollment take, taken from the downloaded password; null means no password
	 * yet, which makes the next press download instead of record.
	 */
	private String[] mNumPwdSegs;

	private IdentityVerifier mIdVerifier;

	private static final int MODEL_QUE = 0, MODEL_DEL = 1;
	/**
	 * Set just before executeModelCommand so that mModelListener knows whether the result is for a
	 * query or a delete.
	 */
	private int mModelCmd;

	private ProgressDialog mProDialog;

	private static final int SST_ENROLL = 0, SST_VERIFY = 1;

	/**
	 * Holds the PCM of the current press; it is replaced when a recording starts and closed by
	 * SaveSoundToFile.
	 */
	private ByteArrayOutputStream outStreamSound;

	// 验证数字密码
	private String mVerifyNumPwd = "";

	private IDCardDTO cardDto;

	private final static int PWD_TYPE_NUM = 3;

	// 声音文件的录制对象
	private PcmRecorder mPcmRecorder;

	// 是否可以开始录制
	private boolean mCanStartRecord = false;

	/**
	 * True while an engine session is open for the current attempt, so later presses only restart
	 * the recorder; cleared by cancelOperation and by the listeners' final results and errors.
	 */
	private boolean isStartWork = false;

	// 声音传输参数
	public  static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	/**
	 * With CHANNEL_CONFIG this describes 16-bit mono PCM, which PcmToWavUtil needs to write a
	 * matching WAV header.
	 */
	public  static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

	private Button btnToFace;

	private String option = "";
	private String isComeFromCollect = "";
	private String nextoption = "";

	/**
	 * Filled by logMsg from location fixes; locationStr stays null until the first fix and is sent
	 * as AUTHEN_POSITION.
	 */
	public double latitude;
	public double longitude;
	public String locationStr;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getLocationStr() {
		return locationStr;
	}

	public void setLocationStr(String locationStr) {
		this.locationStr = locationStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before initUi because initUi picks the title from option, and initUi
		// runs before the verifier is created because showTip needs the toast it builds.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bios_collect_sound);

		curUser = CommonMethod.getCurUser(this);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = null;

            cardDto = new IDCardDTO();

			bundle = intent.getExtras();
			cardDto = (IDCardDTO) bundle
					.getSerializable("IDCard");
			
			if(cardDto != null){
				// The card number's hash is the engine's auth_id, so enrollment and later
				// verification for the same card address the same model.
				authid = MD5Util.string2MD5(cardDto.getNumber());
			}

			option = intent.getStringExtra("option").trim();
			nextoption = intent.getStringExtra("nextoption").trim();
			isComeFromCollect = intent.getStringExtra("isComeFromCollect")
					.trim();
		}

        // Clears sound files left from earlier runs; deleteTempFile removes files but keeps the
        // directories.
        File tmpFile = new File(getFaceSoundPath(this,""));
        deleteTempFile(tmpFile);

		initUi();

		// 初始化IdentityVerifier对象
		mIdVerifier = IdentityVerifier.createVerifier(this,
				new InitListener() {
					@Override
					public void onInit(int errorCode) {
						if (errorCode != 0) {
							showTip("引擎初始化失败，错误码：" + errorCode);
						}
					}
				});
		if (null == mIdVerifier) {
			// 创建单例失败
			showTip("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
			return;
		}
		// Any session still running in the shared engine is cancelled before this screen sets its
		// own mode.
		if (mIdVerifier.isWorking()) {
			mIdVerifier.cancel();
		}
		cancelOperation();
		// Verification generates its own 8 digits here, while enrollment must first download a
		// password; the display text is set to match each mode.
		if (null != option && option.equals("authen")) {
			mSST = SST_VERIFY;
			mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
			mSoundTip.setText("长按录音按钮读出以下数字");
			mSoundResult.setText(mVerifyNumPwd);
		} else {
			mSST = SST_ENROLL;
			if (null == mNumPwdSegs) {
				downloadPwd();
			} else {
				mSoundTip.setText("长按录音按钮进行注册");
			}
		}

	}

	/**
	 * 
	 * 判断是否已执行初始化
	 */
	private boolean checkInstance() {
		// Guards both the touch and click handlers so nothing touches the engine when creation
		// failed.
		boolean bInstance = true;
		if (null != mIdVerifier) {
			bInstance = true;
		} else {
			bInstance = false;
			showTip("创建对象失败，请确认 libmsc.so 放置正确，\n 且有调用 createUtility 进行初始化");
		}
		return bInstance;
	}

	/**
	 * 
	 * 显示提示
	 */
	private void showTip(String str) {
		mToast.setText(str);
		mToast.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the event is not consumed; ACTION_UP also calls performClick.
		if(checkInstance()) {
			
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (TextUtils.isEmpty(authid)) {
						showTip("authid为空！");
						break;
					}
					
					// Only the first press of an attempt opens a session; while isStartWork is
					// true, further presses just record into the open session.
					if(!isStartWork) {
						if (mSST == SST_ENROLL) {
							// Without a password the press only starts the download and records
							// nothing.
							if (null == mNumPwdSegs) {
								downloadPwd();
								break;
							} else {
								vocalEnroll();
							}
						} else if (mSST == SST_VERIFY) {
							vocalVerify();
						} else {
							showTip("请先选择相应业务！");
							break;
						}
						// Both flags are set after the session starts, so buffers from the
						// recorder below are written into an open session.
						isStartWork = true;
						mCanStartRecord = true;
					}

					if (mCanStartRecord) {
						try {
							// A new recorder is made for each press; its buffers arrive in
							// mPcmRecordListener.
							mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
							mPcmRecorder.startRecording(mPcmRecordListener);
						} catch (SpeechError e) {
							e.printStackTrace();
						}
					}
					break;
					
				case MotionEvent.ACTION_UP:
					v.performClick();
					// Ends audio input for the "ivp" scene so the engine can deliver its result to
					// the enroll or verify listener.
					mIdVerifier.stopWrite("ivp");
					if (mPcmRecorder != null) {
						mPcmRecorder.stopRecord(true);
					}
					break;
				default:
					break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every button first cancels the current session and recording.
		if (checkInstance()) {
			if (TextUtils.isEmpty(authid)) {
				showTip("用户id为空，请重新输入");
				return;
			}
			cancelOperation();
			switch (v.getId()) {
			case R.id.isv_getpassword:
				if (null == mNumPwdSegs) {
					downloadPwd();
				} else {
					showTip("数字密码已存在");
				}
				break;
			case R.id.isv_search:
				mModelCmd = MODEL_QUE;
				executeModelCommand("query");
				break;
			case R.id.isv_delete:
				mModelCmd = MODEL_DEL;
				executeModelCommand("delete");
				break;
			case R.id.isv_identity:
				// Hands the same auth_id and scene to the group screen.
				Intent init = new Intent(this, GroupManagerActivity.class);
				init.putExtra("auth_id", authid);
				init.putExtra("mfv_scenes", "ivp");
				startActivity(init);
				break;
				
				default:
					break;
			}
		}		
	}
	
	/**
	 * 声纹注册
	 */
	private void vocalEnroll() {
		// Shows the counters and the first segment; mEnrollListener shows later segments after
		// each accepted take.
		mSoundTip.setText("长按录音按钮读出以下数字\n 第"+ nowTimes + "遍，剩余" + leftTimes+ "遍\n");
		mSoundResult.setText(mNumPwdSegs[0]);
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		mIdVerifier.setParameter("sst", "enroll");
		mIdVerifier.setParameter("auth_id", authid);
		mIdVerifier.startWorking(mEnrollListener);
	}
	
	/**
	 * 声纹验证
	 */
	private void vocalVerify() {
		// The verify session is tied to mVerifyNumPwd, which onRecordBuffer also passes as ptxt,
		// so the displayed digits match what the engine expects.
		StringBuffer params = new StringBuffer();
		mSoundTip.setText("长按录音按钮进行验证");
		mSoundResult.setText(mVerifyNumPwd);
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		mIdVerifier.setParameter("sst", "verify");
		mIdVerifier.setParameter("vcm", "sin");
		mIdVerifier.setParameter("auth_id", authid);
		mIdVerifier.startWorking(mVerifyListener);
	}
	
	/**
	 * 下载数字密码
	 */
	private void downloadPwd() {
		// The record button stays unclickable until the download listener's onResult or onError
		// enables it again.
		if (TextUtils.isEmpty(authid)) {
			showTip("请输入authid");
		} else {
			// 先取消之前的下载
			mIdVerifier.cancel();
			mNumPwd = null;
			btn_start_record.setClickable(false);
			mProDialog.setMessage("下载中...");
			mProDialog.show();
			mIdVerifier.setParameter("params", null);
			mIdVerifier.setParameter("scenes", "ivp");
			StringBuffer params = new StringBuffer();
			// pwdt comes from mPwdType, which is 3 (PWD_TYPE_NUM), so the download result takes
			// the numeric branch of mDownloadPwdListener.
			params.append("pwdt=" + mPwdType + ",");
			mIdVerifier.execute("ivp", "download", params.toString(),
					mDownloadPwdListener);
		}
	}

	/**
	 * 执行模型操作
	 * 
	 * @param cmd
	 */
	private void executeModelCommand(String cmd) {
		// The engine's answer goes to mModelListener, which reads mModelCmd to interpret it.
		if ("query".equals(cmd)) {
			mProDialog.setMessage("查询中...");
		} else if ("delete".equals(cmd)) {
			mProDialog.setMessage("删除中...");
		}
		mProDialog.show();
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		mIdVerifier.setParameter("auth_id", authid);
		StringBuffer params = new StringBuffer();
		params.append("pwdt=" + mPwdType + ",");
		mIdVerifier.execute("ivp", cmd, params.toString(), mModelListener);
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("ShowToast")
	private void initUi() {
		mSoundTip = (TextView) findViewById(R.id.txtSoundTip);
		mSoundResult = (TextView) findViewById(R.id.txtSoundResult);
		mMsgInfo = (TextView) findViewById(R.id.txtMsgInfo);

		btn_start_record = (ImageView) findViewById(R.id.isv_reocrd);
		// Recording is driven by touch (press and release), not by click.
		btn_start_record.setOnTouchListener(this);
		
		btnToFace = (Button) findViewById(R.id.btn_toface);

		// One toast is reused by showTip, so a new tip replaces the text of the current one.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		mProDialog = new ProgressDialog(this);
		mProDialog.setCancelable(true);
		mProDialog.setTitle("请稍候");
		// Cancelling the progress dialog also cancels the engine call it was waiting on.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != mIdVerifier) {
					mIdVerifier.cancel();
				}
			}
		});
		mTitle = (TextView) findViewById(R.id.txt_title);

		if (null != option && option.equals("authen")) {
			mTitle.setText("声纹认证");
			btnToFace.setText("人脸认证");
		}
	}

	/**
	 * 取消当前Session会话
	 */
	private void cancelOperation() {
		// 停止声音录制
		isStartWork = false;
		mIdVerifier.cancel();
		if (mPcmRecorder != null) {
			mPcmRecorder.stopRecord(true);
		}
	}

	/**
	 * 下载声纹密码的回调接口
	 */
	private IdentityListener mDownloadPwdListener = new IdentityListener() {
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			// The download result is a JSON object whose "num_pwd" array is joined with "-" and
			// then split back into segments, e.g. ["a","b","c"] gives "a-b-c" and three segments;
			// the joined form is later sent as ptxt.
			Log.d(TAG, result.getResultString());
			mProDialog.dismiss();
			btn_start_record.setClickable(true);
			switch (mPwdType) {
			case PWD_TYPE_NUM:
				// 解析JSON数据
				StringBuffer numberString = new StringBuffer();
				try {
					JSONObject object = new JSONObject(result.getResultString());
					// Without "num_pwd" the break leaves the switch, so mNumPwdSegs stays
					// unchanged and prompts are not updated.
					if (!object.has("num_pwd")) {
						mNumPwd = null;
						break;
					}
					JSONArray pwdArray = object.optJSONArray("num_pwd");
					numberString.append(pwdArray.get(0));
					for (int i = 1; i < pwdArray.length(); i++) {
						numberString.append("-" + pwdArray.get(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Whatever was appended before a parse error is still used as the password.
				mNumPwd = numberString.toString();

				mNumPwdSegs = mNumPwd.split("-");
				mSoundTip.setText("请长按录音按钮进行声纹采集");
				mSoundResult.setText("");
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(SpeechError error) {
			// Re-enables the button; mNumPwdSegs is untouched, so a press retries the download if
			// none was loaded.
			mProDialog.dismiss();
			btn_start_record.setClickable(true);
			mSoundResult.setText("密码下载失败！" + error.getPlainDescription(true));
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Take counter shown to the user: take 1 of 3 with 2 left at start, then recomputed from the
	 * engine's "suc".
	 */
	int nowTimes = 1 ;
    int leftTimes = 2;

	/**
	 * Take number used in the saved file name.
	 */
	private int curSoundFileNum = 0 ;
	private int resultCodeForCollectAuthen ;
	/**
	 * WAV files to upload; enrollment keeps one per take, while authentication clears it so only
	 * the latest file remains.
	 */
	private List<FormFile> soundFileList = new ArrayList<FormFile>();
    /**
     * Each result carries "suc", accepted takes so far, and "rgn", takes required; enrollment is
     * complete when they are equal.
     */
    private IdentityListener mEnrollListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			Log.d(TAG, result.getResultString());

			try {
				JSONObject jsonResult = new JSONObject(result.getResultString());

				int ret = jsonResult.getInt("ret");
				if (ret == 0) {
					int suc = Integer.parseInt(jsonResult.optString("suc"));
					int rgn = Integer.parseInt(jsonResult.optString("rgn"));
					if (suc == rgn) {
						mSoundTip.setText("正在注册……");
						
						resultMsg = "注册成功";
						resultCodeForCollectAuthen = 1;						
						mSoundResult.setText("");
						mCanStartRecord = false;
						isStartWork = false;
						if (mPcmRecorder != null) {
							mPcmRecorder.stopRecord(true);
						}
						
						// The final take is saved under its own number, so with three takes the
						// list ends with pmSound1 to pmSound3.
						curSoundFileNum = suc;
						SaveSoundToFile(curSoundFileNum);

						// params is a field read by myhandler, so it must be filled before the
						// message is sent.
						params = new HashMap<String, String>();
						String date = CommonMethod.getCurTime();
						params.put(CommonFields.COLLECT_ORGCODE, curUser.getORGCODE());
						params.put(CommonFields.COLLECT_PERSONCODE, cardDto.getPersonCode());
						params.put(CommonFields.COLLECT_IDNUMBER, cardDto.getNumber());
						params.put(CommonFields.COLLECT_NAME, cardDto.getName());
						params.put(CommonFields.COLLECT_COLLECTYPE, "2");
						params.put(CommonFields.COLLECT_COLLECDATE, date);
						params.put(CommonFields.COLLECT_COLLECINFO, "");
						params.put(CommonFields.COLLECT_USERCODE, "0000");
						params.put(CommonFields.COLLECT_AUDIT_AUDITSTATE,
								CommonConst.COLLECT_AUDITSTATE_AUTO_SUCCESS);
						params.put(CommonFields.COLLECT_AUDIT_AUDITRESULT, "1");
						params.put(CommonFields.AUTHEN_POSITION, locationStr);
						params.put("DEVICEFLAG", "1");
						// myhandler was built on the thread that created the activity, so the
						// upload starts from there after this callback returns.
						myhandler.sendEmptyMessage(UPFILESOUND);

					} else {
						// Example: suc=1 gives nowTimes 2 and leftTimes 1 and shows segment index
						// 1; suc=2 gives take 3, 0 left, index 2.
						nowTimes = suc + 1;
						leftTimes = 3 - nowTimes ;
                        curSoundFileNum = suc;
                        SaveSoundToFile(curSoundFileNum);

						mSoundTip.setText("长按录音按钮读出以下数字\n第" + nowTimes + "遍，剩余" + leftTimes+"遍:");
						mSoundResult.setText(mNumPwdSegs[nowTimes - 1]);
						

					}
				} else {
					showTip(new SpeechError(ret).getPlainDescription(true));
					resultCodeForCollectAuthen = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
			// 10012：音量变化，10013：录音结束
			if (10012 == eventType) {
				showTip("音量：" + arg1);
			} else if (10013 == eventType) {
				showTip("录音结束");
			}
		}

		@Override
		public void onError(SpeechError error) {
			isStartWork = false;
			// 10121：模型已存在，先删除再重新注册
			if( error.getErrorCode() == 10121){
				mModelCmd = MODEL_DEL;
				executeModelCommand("delete");
			} else {
				showTip(error.getPlainDescription(true));
			}
		}
	};



	
	/**
	 * 声纹模型相关操作回调接口
	 */
	private IdentityListener mModelListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			Log.d(TAG, "model operation:" + result.getResultString());
			// The dialog opened by executeModelCommand is closed for every result.
			mProDialog.dismiss();

			int ret = 0;
			try {
				JSONObject object = new JSONObject(result.getResultString());
				ret = object.getInt("ret");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (mModelCmd) {
			case MODEL_QUE:
				if (ret == 0)
					showTip("模型存在");
				else
					showTip("模型不存在");
				break;

			case MODEL_DEL:
				// Successful delete restarts enrollment, completing the model-exists path from
				// mEnrollListener.onError.
				if (ret == 0) {
					vocalEnroll();
				} else
					mMsgInfo.setText("注册中...模型删除失败");
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(SpeechError error) {
			mProDialog.dismiss();
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEvent(int eventtype, int ret, int arg2, Bundle obj) {
		}
	};

	private IdentityListener mVerifyListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			// Both passing and failing scores are saved and uploaded; only the audit state, result
			// fields and messages differ.
			Log.d(TAG, "verify:" + result.getResultString());
			try {
				JSONObject object = new JSONObject(result.getResultString());
				String decision = object.getString("decision");
				String score = object.getString("voice_score");
				double resultScore = object.getDouble("voice_score");
				double passScore = getPassScore();

                // In authen mode this writes pmSound.pcm/.wav and leaves it as the only file in
                // soundFileList.
                SaveSoundToFile(0);

				params = new HashMap<String, String>();
				String date = CommonMethod.getCurTime();
				params.put(CommonFields.AUTHEN_ID, cardDto.getAuthenID());
				params.put(CommonFields.AUTHEN_AUTHENID, cardDto.getAuthenID());
				params.put(CommonFields.COLLECT_IDNUMBER, cardDto.getNumber());
				params.put(CommonFields.COLLECT_NAME, cardDto.getName());
				params.put(CommonFields.AUTHEN_AUTHENTYPE, "2");
				params.put(CommonFields.AUTHEN_AUTHENDATE, date);
				params.put(CommonFields.AUTHEN_AUDITDATE, date);
				params.put(CommonFields.AUTHEN_AUTHENINFO, "");
				
				// An empty user code is reported as auditor "0000".
				params.put(CommonFields.AUTHEN_AUDIT_AUDITOR,
						(curUser.getUSERCODE().equals("")) ? "0000" : curUser.getUSERCODE());
				params.put(CommonFields.AUTHEN_SCORE, score);
				params.put(CommonFields.AUTHEN_POSITION, locationStr);
				params.put("DEVICEFLAG", "1");
				
				// Example: a score of 96.5 against the default threshold of 95 passes; 90 fails.
				if (resultScore >= passScore) {
					mSoundTip.setText("正在认证……");
					
					resultMsg = "验证通过";
					resultCodeForCollectAuthen = 1;	
					mSoundResult.setText("");
					params.put(CommonFields.AUTHEN_AUDIT_AUDITSTATE,
							CommonConst.AUTHEN_AUDITSTATE_AUTO_SUCCESS);
					params.put(CommonFields.AUTHEN_AUDIT_AUDITRESULT, "1");
					params.put(CommonFields.AUTHEN_AUTHENRESULT, "1");
					myhandler.sendEmptyMessage(UPFILESOUND);

				} else {
					mSoundTip.setText("正在认证……");
					
					resultMsg = "验证失败";
					resultCodeForCollectAuthen = 0;	

					mMsgInfo.setText("验证失败,声纹验证分数太低！");
					mSoundResult.setText("");
					
					params.put(CommonFields.AUTHEN_AUDIT_AUDITSTATE,
							CommonConst.AUTHEN_AUDITSTATE_AUTO_FAIL);
					params.put(CommonFields.AUTHEN_AUDIT_AUDITRESULT, "0");
					params.put(CommonFields.AUTHEN_AUTHENRESULT, "0");
					myhandler.sendEmptyMessage(UPFILESOUND);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reset so the next press opens a new verify session with the same digits.
			isStartWork = false;
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 10012：音量变化，10013：录音结束
			if (10012 == eventType) {
				showTip("音量：" + arg1);
			} else if (10013 == eventType) {
				showTip("录音结束");
			}
		}

		@Override
		public void onError(SpeechError error) {
			// Both flags are cleared, so the next press opens a new verify session before
			// recording.
			isStartWork = false;
			mCanStartRecord = false;
			mSoundTip.setText("验证失败！\n请长按录音按钮重新验证!");
			mMsgInfo.setText("验证失败！" + error.getPlainDescription(true));
		}
		
		/**
		 * 获得声纹认证设置阈值
		 */
		private double getPassScore(){
			// Default threshold is 95; each DC item whose name contains "声纹" overrides it, so the
			// last such item wins, e.g. a value "80" gives 80.0.
			double passScore = 95;
			List<DCItem> dclist = CommonMethod.getDCList(CommonConst.DC_TYPECODE_PASSSCORE);
			if(dclist != null && dclist.size() > 0){
				for(int i = 0; i < dclist.size(); i++){
					DCItem dc = dclist.get(i);
					if(dc.getName().contains("声纹")){
						passScore = Integer.parseInt(dc.getValue());
					}
				}
			}
			return passScore;
		}

	};

	/**
	 * 录音数据回调接口，把录音数据写入声纹引擎
	 */
	private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {

		@Override
		public void onRecordStarted(boolean success) {
			// A fresh buffer per recording, so only the latest press's audio is written by
			// SaveSoundToFile.
			outStreamSound = new ByteArrayOutputStream();
		}

		@Override
		public void onRecordReleased() {
		}

		@Override
		public void onRecordBuffer(byte[] data, int offset, int length) {
			StringBuffer params = new StringBuffer();
			switch (mSST) {
			case SST_ENROLL:
				// rgn=3 asks for three takes, matching the 3 - nowTimes countdown; ptxt is the
				// whole dash-joined password.
				params.append("rgn=3,");
				params.append("ptxt=" + mNumPwd + ",");
				params.append("pwdt=" + mPwdType + ",");
				mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
				// 注册时同时保存录音数据
				try {
					outStreamSound.write(data, 0, length);
					outStreamSound.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SST_VERIFY:
				// Verification sends the generated digits as ptxt and no rgn.
				params.append("ptxt=" + mVerifyNumPwd + ",");
				params.append("pwdt=" + mPwdType + ",");
				mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
				// 验证时同样保存录音数据，随认证记录上传
				outStreamSound.write(data, 0, length);
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(SpeechError e) {
		}
	};


    /**
     * 声音文件保存
     * @param nowTime
     */
	private void SaveSoundToFile(int nowTime){
		// Writes the buffered PCM to a file, converts it to WAV beside it and queues the WAV for
		// upload; any failure is only printed, so no file is queued.
		try
        {
            File pcmFile;
            File wavFile;
            if( null != option && option.equals("authen")){
                // 认证只上传本次录音
                soundFileList.clear();
                // Fixed names, so each authentication attempt overwrites the previous files.
                pcmFile = new File(getFaceSoundPath(this,""),"pmSound"+ ".pcm");
                wavFile = new File(getFaceSoundPath(this,""),"pmSound"+ ".wav");
            }else{
                // Enrollment names files by take, e.g. take 2 gives pmSound2.pcm and pmSound2.wav.
                pcmFile = new File(getFaceSoundPath(this,""),"pmSound"+nowTime +".pcm");
                wavFile = new File(getFaceSoundPath(this,""),"pmSound"+nowTime +".wav");
            }

            FileOutputStream fos = new FileOutputStream(pcmFile);
            fos.write(outStreamSound.toByteArray(), 0,outStreamSound.toByteArray().length);
            fos.flush();
            fos.close();
            outStreamSound.close();

            PcmToWavUtil pcmToWavUtil = new PcmToWavUtil(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
            // Together with the check below this leaves nothing at the WAV path before conversion:
            // mkdirs either creates an empty directory there that delete removes, or fails because
            // an old file exists, which delete then removes.
            if (!wavFile.mkdirs()) {
                Log.e(TAG, "wavFile Directory not created");
            }
            if (wavFile.exists()) {
                wavFile.delete();
            }

            //开始转化
            pcmToWavUtil.pcmToWav(pcmFile.getAbsolutePath(), wavFile.getAbsolutePath());

            // The WAV is sent as a generic binary part named after its file.
            FormFile formFile = new FormFile(wavFile.getName(), wavFile, wavFile.getName(), "application/octet-stream");
            soundFileList.add(formFile);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

	/**
	 * 获取声音文件保存路径
	 * 应用内部文件目录下的 PMSOUND/，其他应用不可读
	 */
	private String getFaceSoundPath(Context context, String filename){
		String faceSoundPath;

        // Inside the app's private files directory; the directory is created when missing.
        faceSoundPath = context.getFilesDir().getAbsolutePath() + "/PMSOUND";

        if (!faceSoundPath.endsWith("/")){
        	faceSoundPath += "/";
        }
        
		File file = new File(faceSoundPath);
		if (file != null && !file.exists()) {
			file.mkdirs();
		}

		// With an empty filename this returns the directory path ending in "/".
		return faceSoundPath + filename;
	}

	 /**
	  * Returns true in authen mode only when the server's JSON "code" is "1", or in collect mode
	  * the upload utility's return; msg receives the server "info" or an error text.
	  */
	 public boolean postSaveData(Map<String, String> postparams) {
		 boolean k = false;
		 msg = "";
	        try {
	        	String jsonStr = "";
	        	if(null != option && option.equals("authen")){
        		 jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.SavePersonAuthenRecordAndAudit, postparams);
	        	}else{
		        	UploadUtil uploadUtil = UploadUtil.getInstance();
		        	k = uploadUtil.multUploadFiles(DataUnits.serverUrl + CommonConst.SavePersonCollectRecordAndAudit, postparams, soundFileList);
	        	}
	        	
	            if (jsonStr != null && !jsonStr.equals("")) {
	                JSONObject json = new JSONObject(jsonStr);
	                String resultCode = json.getString("code");
	                String resultMsg = json.getString("info");
	                if (resultCode != null && resultCode.equals("1")) {
	                    String authentmsg = json.getString("data");
	                    k = true;
	                }
	                msg = resultMsg;
	            }else{
	                msg = "校验密码时错误,返回信息为空！";
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            msg = "提交数据出现异常：" + e;
	        }
	        return k;
	    }



	/**
	 * Home closes this screen and the earlier ID-card screens, and also the face screen when this
	 * one was reached from it ("isComeFromCollect" is "1").
	 */
	public void buttonListener(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			removeActivity();
			break;
		case R.id.btn_home:
			if (null != isComeFromCollect && isComeFromCollect.equals("1"))
				removeSomeActivity(new Class[] { BIOS_MainCollectSound.class,
						BIOS_MainCollectFace.class, BIOS_MainIdCardResult.class ,BIOS_MainIdCard.class});
			else
				removeSomeActivity(new Class[] { BIOS_MainCollectSound.class,
						BIOS_MainIdCardResult.class,BIOS_MainIdCard.class });
			break;
		// Passes the card, option and nextoption on, and marks isComeFromCollect "1" so the face
		// screen's home closes this one too.
		case R.id.btn_toface:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("IDCard",
					cardDto);
			intent.putExtras(bundle);
			intent.putExtra("option", option);
			intent.putExtra("isComeFromCollect", "1");
			intent.putExtra("nextoption", nextoption);
			intent.setClass(this, BIOS_MainCollectFace.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key removes this activity before the default handling runs.
			removeActivity();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 初始化百度定位SDK
	 */
	private LocationService locationService = null;  
	/**
	 * Registers mListener and starts the location service from the application object; onDestroy
	 * unregisters and stops it.
	 */
	private void initBaiduLocationSDK(){ 	
    	// -----------location config ------------
		locationService = ((MyApplication) getApplication()).locationService;
		locationService.registerListener(mListener);
		// 根据intent参数选择定位配置，0：默认配置；1：自定义配置
		int type = getIntent().getIntExtra("from", 0);
		// The "from" extra picks the option: 0 (also the default) uses the default client option,
		// 1 the custom option, and any other value keeps the current option.
		if (type == 0) {
			locationService.setLocationOption(locationService
			.getDefaultLocationClientOption());
		} else if (type == 1) {
				locationService.setLocationOption(locationService.getOption());
		}
		// 启动定位SDK
		locationService.start();
	}

	private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes flagged as server errors are ignored and the last position is kept.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				logMsg(location);
			}

		}
	};


	@Override
	protected void onStart() {
		super.onStart();
		// Location starts with every onStart.
		initBaiduLocationSDK();
	}

	@Override
	protected void onDestroy() {
		// The engine is destroyed and nulled, location is stopped, and the saved sound files are
		// removed before the activity goes away.
		if (null != mIdVerifier) {
			mIdVerifier.destroy();
			mIdVerifier = null;
		}
		locationService.unregisterListener(mListener);
		locationService.stop();
		File tmpFile = new File(getFaceSoundPath(this,""));
        deleteTempFile(tmpFile);

		super.onDestroy();
	}
	
	public void logMsg(BDLocation location) {
		try {
			this.setLatitude(location.getLatitude());
			this.setLongitude(location.getLongitude());
			// Stored as "latitude,longitude", the form sent as AUTHEN_POSITION.
			String loStr = String.valueOf(getLatitude());
			loStr += "," + String.valueOf(getLongitude());
			this.setLocationStr(loStr);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Message codes for myhandler: total size known, start upload, progress, and finished.
	 */
	private static final int UPFILEINIT = 0;
	private static final int UPFILESOUND = 1;
	private static final int UPFILEING = 2;
	private static final int UPFILEDONE = 3;
	/**
	 * Filled by the enroll or verify listener and read by myhandler when it starts the upload.
	 */
	private Map<String, String> params = null;
	private String msg = "";
	/**
	 * Set by the listeners to the enroll or verify outcome and repeated in the status texts during
	 * and after upload.
	 */
	private String resultMsg = "";
	/**
	 * Total upload size from initUpload, used as the denominator in progress text.
	 */
	private int filesize = 0;
	/**
	 * Runs the upload and turns UploadUtil's callbacks into messages, so progress and results
	 * reach the views through this handler.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPFILEINIT:
				// 准备 文件大小
				Log.v("chx", "case whate 0 准备 文件大小:" + msg.arg1);
				filesize = msg.arg1;
				break;
			case UPFILESOUND:
				// 上传音频
				mMsgInfo.setText(resultMsg + ",正在保存……");
				mSoundResult.setText("");
				Log.v("chx", "begin uploadFile....");
				UploadUtil uploadUtil = UploadUtil.getInstance();
					// Each callback repackages its values into a message instead of touching the
					// views directly.
					uploadUtil.setOnUploadProcessListener(new OnUploadProcessListener() {
					//实时返回已经上传的长度
					@Override
					public void onUploadProcess(int uploadSize) {
						Message msg = Message.obtain();
						msg.what = UPFILEING;
						msg.arg1 = uploadSize;
						msg.obj = "传送中。。。。";
						myhandler.sendMessage(msg);
					}
		
					//上传结束，返回结果码和内容
					@Override
					public void onUploadDone(int responseCode, String message) {
						Message msg = Message.obtain();
						msg.what = UPFILEDONE;
						msg.arg1 = responseCode;
						Log.v("zms", "返回在tzActivity onuploadone"+message);
						msg.obj = message;
						myhandler.sendMessage(msg);
					}
					//上传之前调用此函数获取上传文件总长度
					@Override
					public void initUpload(int fileSize) {
						Message msg = Message.obtain();
						msg.what = UPFILEINIT;
						msg.arg1 = fileSize;
						myhandler.sendMessage(msg);
					}
				});
				// Authentication and collection post to different endpoints, each with params and
				// soundFileList.
				if (null != option && option.equals("authen")) {
					uploadUtil.multUploadFiles(DataUnits.serverUrl
							+ CommonConst.SavePersonAuthenRecordAndAudit,
							params, soundFileList);
				} else {
					uploadUtil.multUploadFiles(DataUnits.serverUrl
							+ CommonConst.SavePersonCollectRecordAndAudit,
							params, soundFileList);
				}
	
				break;
			case UPFILEING:
				// 传送中 uploading
				Log.v("chx", " case what 2 当前完成大小:" + msg.arg1);
				if (null != option && option.equals("authen")) {
					mSoundTip.setText("正在认证…" + Tools.FormetFileSize(msg.arg1) + "/"
							+ Tools.FormetFileSize(filesize));
					mSoundResult.setText("");
				} else {
					mSoundTip.setText("正在采集…：" + Tools.FormetFileSize(msg.arg1)
							+ "/" + Tools.FormetFileSize(filesize));
					mSoundResult.setText("");
				}
				break;
			case UPFILEDONE:
				// 传送完毕
				Log.v("chx", "case what 3传送完毕，返回码:" + msg.arg1 + "内容:"
						+ msg.obj);
				// arg1 carries the upload result code from onUploadDone and obj its message.
				switch (msg.arg1) {
				case UploadUtil.UPLOAD_FILE_NOT_EXISTS_CODE:// 文件不存在
					Log.v("chx", " 文件不存在，返回码:" + msg.arg1 + "内容:" + msg.obj);
					CommonMethod.showToastMsg(BIOS_MainCollectSound.this ," 文件不存在，返回码:" + msg.arg1 + "内容:" + msg.obj, Toast.LENGTH_LONG);
					break;
				case UploadUtil.UPLOAD_SUCCESS_CODE:
					try {
						Log.v("chx", " 传送成功，返回码:" + msg.arg1 + "内容:" + msg.obj);
						// Only the message "上传成功" counts as success; a success code with any other
						// text shows failure in authen mode and changes nothing in collect mode.
						if ("上传成功".equals(msg.obj)) {
							mSoundTip.setText(resultMsg);
							mMsgInfo.setText(resultMsg + ",上传记录成功！");
							mSoundResult.setText("");
							
							// 延时关闭相关页面
							Timer timer = new Timer();
							TimerTask task = new TimerTask() {
								@Override
								public void run() {
									if (null != isComeFromCollect && isComeFromCollect.equals("1"))
										removeSomeActivity(new Class[] {
												BIOS_MainCollectSound.class,
												BIOS_MainCollectFace.class,
												BIOS_MainIdCardResult.class,
												BIOS_MainIdCard.class });
									else
										removeSomeActivity(new Class[] {
												BIOS_MainCollectSound.class,
												BIOS_MainIdCardResult.class,BIOS_MainIdCard.class });
								}
							};
							timer.schedule(task, 2500);

						} else {
							if (null != option && option.equals("authen")) {
								mSoundTip.setText(resultMsg);
								mMsgInfo.setText(resultMsg + ",上传记录失败！");
								mSoundResult.setText("");
								
								// Reveals the button that leads to face authentication.
								btnToFace.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case UploadUtil.UPLOAD_SERVER_ERROR_CODE:// 上传出错
					// A server error leaves the screens open and shows the returned code and text.
					mSoundTip.setText(resultMsg);	
					mMsgInfo.setText(resultMsg + ",上传失败，返回码:" + msg.arg1 + "内容:" + msg.obj);
					mSoundResult.setText("");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	
	private String splitString(String Sour, int pos){
		return Sour.substring(0, pos) + "  " + Sour.substring(pos);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied on each focus gain so the navigation bar stays hidden.
		if (hasFocus) {
			// 隐藏导航栏
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

    /**
     * 递归删除临时文件
     * @param file
     */
    public void deleteTempFile(File file){
        // Recurses into directories and deletes only files, so the PMSOUND directory itself
        // remains.
        if(file.isDirectory()){
            File[] files = file.listFiles();
            for(int i=0;i<files.length;i++){
                File f = files[i];
                deleteTempFile(f);
            }
        }else {
            if( file.exists()  ){
                file.delete();
            }
        }
    }
}
