/*
 * Shows a reference face photo and a live camera preview so a person's face can be captured for
 * collection or checked for authentication. The reference photo comes from image bytes passed in
 * the intent, or in "authen" mode from the face photo of an earlier collection fetched from the
 * server. onCreate reads the intent extras, picks the camera from the login type and registers
 * this activity as the preview surface callback. surfaceCreated then opens the camera and starts
 * location updates, and the surface and destroy callbacks tear both down. Capture, liveness,
 * upload and manual-pass work are handed to the shared CameraManager instance, and Baidu location
 * fixes are stored in the latitude, longitude and locationStr fields.
 */
package com.pm.bios.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.service.LocationService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pm.bios.BaseActivity;
import com.pm.bios.MyApplication;
import com.pm.bios.app.dao.SharePreference;
import com.pm.bios.app.enity.IDCardDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.util.CameraManager;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;
import com.pm.bios.app.util.MusicService;
import com.pm.bios.app.util.SoundPlayUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so that the camera's lifetime follows the preview surface, not
 * the activity's.
 */
@SuppressLint("NewApi")
public class BIOS_MainCollectFace extends BaseActivity implements SurfaceHolder.Callback {

	private ImageView idCardPhoto;
	private ImageView curPhoto;
	private RelativeLayout toolCollect,toolAuthen;
	private Button btnAuthen,btnCollect,btnTakePhoto,btnTakePhotoAuthen;
	private  Button btnToSound,btnToSoundAuthen;

	private TextView txtName,txtSex,txtNation,txtAddress,txtIdNumber,txtAuthority,txtValiddate;
	private TextView txtYear,txtMonth,txtDay;
	public static SharePreference sp;
	private String msg = "";
	private String code = "";
	private UserDTO curUser = null;
	private IDCardDTO cardDto = null;
	private Bitmap idCardBitmap = null;
	/**
	 * Still null when it is handed to the CameraManager constructor in initViewForCamera.
	 */
	public  Bitmap cameraBitmap = null;
	private boolean hasPic1 = false;
	private SurfaceView frontSurfaceView;
	private SurfaceHolder frontHolder;
	private CameraManager frontCameraManager;
	private Camera mFrontCamera;
	private String option="";
	private String nextoption = "";
	private String isComeFromCollect="";
	private boolean isFrontOpened = false;
	/**
	 * Static view references are assigned in initView, so they always point at the views of the
	 * most recently created instance of this screen.
	 */
	public static TextView txtMsg;
	private Button btnPassAuthen,btnPass;
	private File file;
	public static int cameraFront=1;
	public static int cameraBack=0;
	/**
	 * Camera id passed to CameraManager.initCamera: 1 for the front camera, 0 for the back.
	 * onCreate overwrites it on every launch from the login type.
	 */
	public static int curCamera=cameraFront;
	public static TextView detectTime;
	public static TextView stateBox;
	private boolean isTakePhoto=false;
	public int aliveCheckCount;

	/**
	 * Static, so it holds the intent from the last playSound call of any instance, and onDestroy
	 * stops only that one.
	 */
	static Intent soundIntent;

	/**
	 * autoFocus needs a callback, so this one is passed in and the focus result is ignored.
	 */
	private Camera.AutoFocusCallback mAutoFocus = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
		}
	};

	////经纬度
	public double latitude;
	/**
	 * Latitude and longitude stay 0.0 until mListener delivers the first usable fix through
	 * logMsg.
	 */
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
	public double longitude;
	private LocationService locationService = null;
	/**
	 * Null until the first fix. After that it is "latitude,longitude", for example "30.5,114.25".
	 */
	public String locationStr;
	public String getLocationStr() {
		return locationStr;
	}
	public void setLocationStr(String locationStr) {
		this.locationStr = locationStr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bios_collect_face);
		//获取当前登录用户
		this.curUser = CommonMethod.getCurUser(BIOS_MainCollectFace.this);

		// initView reads curUser.getISLIVING(), so the current user must be loaded before this
		// call.
		initView();
		//获取上个界面传过来的身份证信息
		Intent intent = this.getIntent();
		if (null != intent) {
			// This fresh object is replaced at once by the serialized "IDCard" extra.
			cardDto = new IDCardDTO();
			cardDto = (IDCardDTO) intent.getExtras().getSerializable("IDCard");
			// trim() is called directly on the extras, so callers must always supply "option",
			// "nextoption" and "isComeFromCollect".
			option = intent.getStringExtra("option").trim();
			nextoption = intent.getStringExtra("nextoption").trim();
			isComeFromCollect = intent.getStringExtra("isComeFromCollect").trim();

			// 判断是否是此次采集或者认证
			if(option!=null&&option.equals("authen")) {
				// 通过采集记录查询数据库，如果不为空，说明已经采集过，则在人脸采集界面显示采集时的人脸图片
				getCollectRecordByPerson();
				// 隐藏采集布局，显示认证布局
				toolCollect.setVisibility(View.GONE);
				// In authen mode the reference photo comes only from the server record. The
				// "BitmapPhoto" bytes are read only in collect mode.
				toolAuthen.setVisibility(View.VISIBLE);
			}else{
				// 判断上个页面是否传照片过来，如果有则将照片显示在人脸采集界面
				byte[] bis = intent.getByteArrayExtra("BitmapPhoto");
				// A missing or empty byte array leaves idCardBitmap null, and that null is what
				// CameraManager receives.
				if (null != bis && bis.length > 0) {
					idCardBitmap = BitmapFactory.decodeByteArray(bis, 0,
							bis.length);
					if (null != idCardBitmap) {
						idCardPhoto.setImageBitmap(idCardBitmap);
					}
				}
			}

		}

		//判断当前是前端登录还是后端登录
		if(CommonMethod.getLoginType(this).equals("yetLogin")){
			// "yetLogin" selects the back camera (0), and any other login type selects the front
			// camera (1). This must be set before the surface is created, because surfaceCreated
			// opens curCamera.
			curCamera = cameraBack;
		}else {
			curCamera = cameraFront;
		}

		//初始化摄像头属性
		initViewForCamera();

		//判断是否开启活体检测
		if (curUser.getISLIVING()!= null && curUser.getISLIVING().equals("1")) {
			// With liveness enabled (ISLIVING "1") the manual photo buttons are hidden, so only a
			// sound prompt is played. Otherwise the prompt is extended to ask for a tap on the
			// photo button.
			SoundPlayUtils.play(1);
		}else {
			txtMsg.setText(txtMsg.getText().toString() + "并点击下方拍照");
			SoundPlayUtils.play(7);
		}

    }
	
	/**
	 * Does nothing at API 11 or lower. On API 12–18 it passes View.GONE as the visibility flags.
	 * From API 19 it hides the navigation and status bars with sticky immersive mode.
	 */
	protected void hideBottomUIMenu() {
		//隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= 19) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Set before initCamera, so openFrontPhoto returns false while this surface exists.
		isFrontOpened = true;
		frontHolder = holder;
		initCamera();
		// Runs only after initCamera, so the manager already has the opened camera when the
		// verifier is set up.
		frontCameraManager.initXunfVerifier();
		// On the first surface creation the shared service is fetched and the listener is
		// registered. On later creations only start is called again.
		if(null != locationService)
			locationService.start();
		else
	    	initBaiduLocationSDK();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isFrontOpened = false;
		// locationService is set in surfaceCreated, which runs before this callback.
		locationService.stop();
		frontCameraManager.doDestroyedCamera();
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		// The camera is released here as well as in surfaceDestroyed, so both paths end with the
		// camera freed.
		frontCameraManager.doDestroyedCamera();
		frontCameraManager.doReleaseTask();
		if(soundIntent != null)
			stopService(soundIntent);
		// 定位服务是全局的，页面关闭时注销本页的监听
		if(null != locationService)
			locationService.unregisterListener(mListener);
		// Builds the temporary face image path with an empty argument and deletes that file, so no
		// captured image is left after the screen closes.
		File file = new File(frontCameraManager.getFaceImagePath(BIOS_MainCollectFace.this, ""));
		frontCameraManager.deleteFaceTempFile(file);
    }
	
	/**
	 * Each call replaces soundIntent and starts MusicService with the index in the "sound" extra.
	 */
	public void playSound(int sound) {
        //启动后台音乐
        soundIntent = new Intent(this, MusicService.class);
        soundIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		soundIntent.putExtra("sound", sound);
        startService(soundIntent);
    }


	/**
	 * 初始化摄像头
	 */
	private void initCamera(){
		// mFrontCamera is set only by openFrontPhoto or takeFrontPhoto_bak. Until then every call
		// asks the manager to open curCamera. Failures are only logged.
		if (null == mFrontCamera) {
			try {
				frontCameraManager.initCamera(curCamera);
			} catch (Exception e) {
				Log.d("mCamera", e.getMessage());
				e.printStackTrace();
			}
		}
		 

	}

	/***
	 * 获取上次人脸采集记录
	 */
	private void getCollectRecordByPerson(){
		// The POST runs on the caller's thread, which is onCreate here. Only code "1" changes the
		// UI: "data" is a server-relative path joined to DataUnits.ip and loaded into idCardPhoto.
		// Any other code, an empty reply or an exception leaves the view as it was.
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("orgCode", this.curUser.getORGCODE());
			params.put("personCode", this.cardDto.getPersonCode()); // 传身份证上的人员编号
			//调用查询接口，查询
			String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.GetCollectRecordFacePic,params);
			if (null != jsonStr && !jsonStr.equals("")) {
				JSONObject json = new JSONObject(jsonStr);
				String code = json.getString("code");
				if ("1".equals(code)) { // 此人的采集记录存在，显示在人脸采集界面
					 String collectPhotoUrl = json.getString("data");
					 ImageLoader.getInstance().displayImage(DataUnits.ip + collectPhotoUrl, idCardPhoto, options);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Opens the front camera only if no camera is marked open. It then polls every 2 seconds until
	 * the preview surface is valid; an interrupt ends the wait early. It blocks, which is why
	 * openPreviewFront runs it on a worker thread.
	 */
	private boolean openFrontPhoto() {
		if (!isFrontOpened && frontCameraManager.openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
			try {
				while (!frontHolder.getSurface().isValid()) 
					Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			mFrontCamera = frontCameraManager.getCamera();
			mFrontCamera.autoFocus(mAutoFocus);
			isFrontOpened = true;
			return true;
		}
		return false;
	}

	/**
	 * 初始化所有控件
	 */
	private void initView() {
		idCardPhoto = (ImageView) this.findViewById(R.id.idCardPhoto);
		curPhoto = (ImageView) this.findViewById(R.id.curPhoto);
		
		toolCollect = (RelativeLayout) this.findViewById(R.id.toolCollect);
		toolAuthen = (RelativeLayout) this.findViewById(R.id.toolAuthen);
		
		btnPassAuthen = (Button) this.findViewById(R.id.btn_pass_authen);
		btnToSound = (Button) this.findViewById(R.id.btn_tosound);
		btnToSoundAuthen = (Button) this.findViewById(R.id.btn_tosound_authen);
		txtMsg = (TextView) this.findViewById(R.id.txt_msg);
		detectTime = (TextView)this.findViewById(R.id.textView);
		stateBox= (TextView)this.findViewById(R.id.textView2);
		btnPass =  (Button) this.findViewById(R.id.btn_pass);
		btnCollect =  (Button) this.findViewById(R.id.btn_upload_collect);
		btnAuthen =  (Button) this.findViewById(R.id.btn_upload_authen);
		btnTakePhoto =  (Button) this.findViewById(R.id.btn_takephoto);
		btnTakePhotoAuthen =  (Button) this.findViewById(R.id.btn_takephoto_authen);

		// In liveness mode both upload buttons start hidden. showUploadBtn makes them visible
		// again later.
		if (curUser.getISLIVING()!= null && curUser.getISLIVING().equals("1")) {
			btnCollect.setVisibility(View.GONE);
			btnAuthen.setVisibility(View.GONE);
			btnTakePhoto.setVisibility(View.GONE);
			btnTakePhotoAuthen.setVisibility(View.GONE);
		}
    }

	/**
	 * 显示上传按钮
	 */
	public void showUploadBtn(){
		// The worker thread only posts to btnCollect's message queue, so the visibility change
		// always runs on the UI thread. This method can therefore be called from any thread.
		try {
			 if (null != btnCollect && null != btnAuthen) { 
				 new Thread(new Runnable() {
					public void run() {
						 btnCollect.post(new Runnable() {
							 public void run() { 
								 btnCollect.setVisibility(View.VISIBLE);
								 btnAuthen.setVisibility(View.VISIBLE);
							} 
						}); 
					} 
				}).start(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 隐藏上传按钮
	 */
	public void hiddenUploadBtn(){
		try {
			if (null != btnCollect && null != btnAuthen) {
				 new Thread(new Runnable() {
					public void run() {
						btnCollect.post(new Runnable() {
							public void run() { 
								btnCollect.setVisibility(View.GONE);
								btnAuthen.setVisibility(View.GONE);
							} 
							}); 
					} 
				}).start(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化人员信息内容,界面中间部分
	 * 
	 * @param card
	 */
	private void initPeopleInfo(IDCardDTO card) {
		txtName.setText(card.getName());
		txtSex.setText(card.getSex());
		txtNation.setText(card.getNationality());

		// Expects a birthday of at least 10 characters in the form yyyy-MM-dd. For example,
		// "1990-05-17" gives "1990", "05" and "17". Anything shorter gives three blanks, and a
		// null birthday throws.
		String year = (card.getBirthday().length() >= 10) ? card.getBirthday()
				.substring(0, 4) : "",month = (card.getBirthday().length() >= 10) ? card
				.getBirthday().substring(5, 7) : "",day = (card.getBirthday()
				.length() >= 10) ? card.getBirthday().substring(8, 10) : "";
		txtYear.setText(year);
		txtMonth.setText(month);
		txtDay.setText(day);

		txtAddress.setText(card.getAddress());
		txtIdNumber.setText(card.getNumber());
		txtAuthority.setText(card.getAuthority());
	}

	/***
	 * Exit current page
	 * 退出当前界面
	 */
	public void net_back(View v) {
		Intent data = new Intent();
		// A result is set only when code is "1": result code 0 with extra "code"="1". Otherwise
		// the activity finishes without setting a result.
		if (code.equals("1")) {
			data.putExtra("code", "1");
			this.setResult(0, data);
		}
		this.finish();
	}

	/**
	 * 按钮监听
	 * 
	 * @param v
	 */
	public void buttonListener(View v) {
		// The collect and authen toolbars have separate buttons. Most pairs lead to the same
		// action; only the upload and manual-pass pairs call mode-specific methods.
		switch (v.getId()) {
		case R.id.btn_back:
			this.removeActivity();
			break;
			/***
			 *关闭身份证阅读器和人员采集
			 */
		case R.id.btn_home:
			// When this screen was reached back from the sound screen ("isComeFromCollect" is
			// "1"), BIOS_MainCollectSound is also in the stack and is closed with the others.
			if(isComeFromCollect != null && isComeFromCollect.equals("1")){
				this.removeSomeActivity(new Class[] {
						BIOS_MainCollectFace.class,BIOS_MainCollectSound.class,BIOS_MainIdCardResult.class, BIOS_MainIdCard.class});
			}else {
				this.removeSomeActivity(new Class[]{
                    BIOS_MainCollectFace.class,BIOS_MainIdCardResult.class, BIOS_MainIdCard.class});
			}
			break;
		case R.id.btn_takephoto:
			takePhoto();
			break;
		case R.id.btn_upload_collect:
			collectUpload();
			break;
		case R.id.btn_change_camera:
			changeCamera();
			break;

		case R.id.btn_tosound:
			// Forwards the card and both options to the sound screen and always sets
			// "isComeFromCollect" to "1".
			Intent intent = new Intent();
			Bundle bundle=new Bundle();
			bundle.putSerializable("IDCard", cardDto);
			intent.putExtras(bundle);
			intent.putExtra("option", option);
			intent.putExtra("isComeFromCollect", "1");
			intent.putExtra("nextoption", nextoption);
			intent.setClass(this, BIOS_MainCollectSound.class);
			startActivity(intent);
			break;
		case R.id.btn_pass:
			manualPass();
			break;
		
		
		case R.id.btn_takephoto_authen:
			takePhoto();
			break;
		case R.id.btn_upload_authen:
			authenUpload();
			break;
		case R.id.btn_change_camera_authen:
			changeCamera();
			break;
		case R.id.btn_tosound_authen:
			Intent intentAuthen = new Intent();
			Bundle bundleAuthen=new Bundle();
			bundleAuthen.putSerializable("IDCard", cardDto);
			intentAuthen.putExtras(bundleAuthen);
			intentAuthen.putExtra("option", option);
			intentAuthen.putExtra("isComeFromCollect", "1");
			intentAuthen.putExtra("nextoption", nextoption);
			intentAuthen.setClass(this, BIOS_MainCollectSound.class);
			startActivity(intentAuthen);
			break;
		case R.id.btn_pass_authen:
			manualPassAuthen();
			break;
		}
	}

	private void changeCamera(){
	}

	/**
	 * 建立surewview,激活照相机
	 */
	private void initViewForCamera() {
		//查找ID为front_surfaceview的view为frontSurfaceView
		frontSurfaceView = (SurfaceView) this
				.findViewById(R.id.front_surfaceview);
		//获取surface的控制器
		frontHolder = frontSurfaceView.getHolder();
		//用于监视surface的状态
		frontHolder.addCallback(this);
	
		//保持屏幕常亮
		frontSurfaceView.setKeepScreenOn(true);
		if (android.os.Build.VERSION.SDK_INT < 11) {
			//该surface自己不管理的缓冲区，由壳等待来接收图像
			frontHolder
					.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// The two constructions differ only in the pass button and the sound button handed to the
		// manager, so the manager controls the buttons of the visible toolbar.
		if (option!=null && option.equals("authen")) {
			//新建摄像类对象初始化
			frontCameraManager = new CameraManager(mFrontCamera,
					frontSurfaceView, frontHolder, cameraBitmap, curPhoto, BIOS_MainCollectFace.this,
					idCardBitmap, cardDto,txtMsg,detectTime,stateBox,btnPassAuthen,BIOS_MainCollectFace.this,option,nextoption,btnToSoundAuthen,idCardPhoto);
		}else {
			//新建摄像类对象初始化
			frontCameraManager = new CameraManager(mFrontCamera,
					frontSurfaceView, frontHolder, cameraBitmap, curPhoto, BIOS_MainCollectFace.this,
					idCardBitmap, cardDto,txtMsg,detectTime,stateBox,btnPass,BIOS_MainCollectFace.this,option,nextoption,btnToSound,idCardPhoto);
		}
		
		
	}
	
	/**
	 * Moves the blocking surface wait in openFrontPhoto off the UI thread.
	 */
	protected void openPreviewFront() {
		new Thread(new Runnable() {
			public void run() {
						openFrontPhoto();
			}
		}).start();
	}
	
	/**
	 * Only clears the prompt and raises the static CameraManager.mIsTakePhoto flag. The photo
	 * itself is not taken here.
	 */
	private void takePhoto(){
		txtMsg.setText("");
		CameraManager.mIsTakePhoto = true;
	}

	/***
	 * 上传采集信息
	 */
	private void collectUpload() {
		frontCameraManager.collecUpload();
	}

	/***
	 * 上传认证信息
	 */
	private void authenUpload(){
		frontCameraManager.authenUpload();
	}
	
	//手动强制通过
	private void manualPass(){
		// Asks for confirmation, then calls updateCollectAudit and reads "update_result" and
		// "update_msg". A null reply or a JSON error leaves update_result false and the message
		// empty. The toast is shown in every case, even when the message is empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(BIOS_MainCollectFace.this);
		 builder.setIcon(R.drawable.app);
		 builder.setTitle("强制通过");
		 builder.setMessage("确定手动强制通过该人员的采集验证信息？");
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int whichButton) {
				 dialog.dismiss();
				 //更新认证信息,添加手动标记（回传至前台）
				 JSONObject json = frontCameraManager.updateCollectAudit();
				 boolean isupdate = false;
				 String updatemsg = "";
				 if(json != null){
					 try {
						 isupdate = json.getBoolean("update_result");
						 updatemsg = json.getString("update_msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }
				if(isupdate){
					// The single TimerTask closes the three screens after 2500 ms on the timer's
					// thread. It then cancels its own timer so that thread ends.
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							BIOS_MainCollectFace.this.removeSomeActivity(new Class[] {
									BIOS_MainCollectFace.class,BIOS_MainIdCardResult.class, BIOS_MainIdCard.class});
							timer.cancel();
						}
					};
					//2.5秒后关闭所有页面
					timer.schedule(task, 2500);
				}
				 CommonMethod.showToastMsg(BIOS_MainCollectFace.this, updatemsg,Toast.LENGTH_LONG);
			}
		 });
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				}
			});
		 builder.create().show();

	}
	
	//手动强制通过
	private void manualPassAuthen(){
		// Same flow as manualPass, but it records the manual pass through updateAuthenAudit, for
		// the authentication record.
		AlertDialog.Builder builder = new AlertDialog.Builder(BIOS_MainCollectFace.this);
		 builder.setIcon(R.drawable.app);
		 builder.setTitle("强制通过");
		 builder.setMessage("确定手动强制通过该人员的认证信息？");
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int whichButton) {
				 dialog.dismiss();
				 //更新认证信息,添加手动标记（回传至前台）
				 JSONObject json = frontCameraManager.updateAuthenAudit();
				 boolean isupdate = false;
				 String updatemsg = "";
				 if(json != null){
					 try {
						 isupdate = json.getBoolean("update_result");
						 updatemsg = json.getString("update_msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }
				 if(isupdate){
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							BIOS_MainCollectFace.this.removeSomeActivity(new Class[] {
									BIOS_MainCollectFace.class,BIOS_MainIdCardResult.class, BIOS_MainIdCard.class});
							timer.cancel();
						}
					};
					//2.5秒后关闭所有页面
					timer.schedule(task, 2500);
				}
				 CommonMethod.showToastMsg(BIOS_MainCollectFace.this, updatemsg,Toast.LENGTH_LONG);
			}
		 });
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				}
			});
		 builder.create().show();
			
	}
	
	/**
	 * Opens the front camera and takes a still in one step. The manager's PicCallback is passed as
	 * the JPEG callback, the third argument of takePicture.
	 */
	private void takeFrontPhoto_bak() {
		if (!isFrontOpened && frontCameraManager.openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
			mFrontCamera = frontCameraManager.getCamera();
			mFrontCamera.autoFocus(mAutoFocus);
			isFrontOpened = true;
			mFrontCamera.takePicture(null, null, frontCameraManager.new PicCallback(
					mFrontCamera));
		}
	}
	
	/**
	 * A null bitmap shows an extra "this" dialog before the "保存采集信息" dialog. A non-null bitmap
	 * shows only the second dialog.
	 */
	public void saveCollectInfo(Bitmap bitmap){
		if(null == bitmap)
			CommonMethod.alertDialogMsg(BIOS_MainCollectFace.this, "this");
		CommonMethod.alertDialogMsg(BIOS_MainCollectFace.this, "保存采集信息");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Applied again each time the window regains focus, so the navigation bar goes back to
		// hidden after a dialog or another window took focus.
		if (hasFocus) {
			//隐藏虚拟按键
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/***
	 * 定位SDK监听函数
	 */
	private void initBaiduLocationSDK(){
		// -----------location config ------------
		locationService = ((MyApplication) getApplication()).locationService;
		//获取locationservice实例
		locationService.registerListener(mListener);
		//注册监听
		int type = getIntent().getIntExtra("from", 0);
		// The "from" extra picks the option set: 0 (also the default) uses the default client
		// option and 1 uses getOption. Any other value keeps whatever option the shared service
		// already has.
		if(type == 0){
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		} else if(type == 1){
			locationService.setLocationOption(locationService.getOption());
		}
		locationService.start();
	}

	/**
	 * Copies the fix into the fields and builds locationStr. For example, 30.5 and 114.25 give
	 * "30.5,114.25".
	 */
	public void logMsg(BDLocation location){
		try{
			this.latitude = location.getLatitude();
			this.longitude = location.getLongitude();
			this.locationStr=latitude+","+longitude;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 百度地图监听类
	 */
	private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores null fixes and server-error fixes. Every other location type is passed to
			// logMsg.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				logMsg(location);
			}
		}
	};

}
