/*
 * Captures a live face photo from the front camera, then runs it through an IdentityVerifier
 * either to enroll a person ("collect" mode) or to verify them ("authen" mode). The mode comes
 * from the launching intent's "option" extra. onResume loads OpenCV, and the loader callback then
 * enables the camera view; it also creates the verifier and starts location updates. onCameraFrame
 * runs for every frame: it draws rectangles around detected faces and, when the isTakePhoto flag
 * is set, saves a mirrored, cropped JPEG to mFile and keeps its bytes in mImageData. The upload
 * buttons check that a photo exists and then call faceReg or faceVerify. Their listeners fill the
 * shared params map, record resultMsg and resultCodeForCollectAuthen, and post a message to
 * myhandler. myhandler uploads mFile with UploadUtil and uses the server reply to close screens or
 * open the sound-collection screen.
 */
package com.pm.bios.app;

import alive.zeusees.activedetection.AliveDetection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pm.bios.BaseActivity;
import com.pm.bios.MyApplication;
import com.pm.bios.app.dao.SharePreference;
import com.pm.bios.app.enity.DCItem;
import com.pm.bios.app.enity.IDCardDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.interfaces.OnUploadProcessListener;
import com.pm.bios.app.upload.UploadUtil;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonFields;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;
import com.pm.bios.app.util.DisplayUtil;
import com.pm.bios.app.util.DrawImageView;
import com.pm.bios.app.util.SoundPlayUtils;
import com.pm.bios.app.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.samples.facedetect.DetectionBasedTracker;

/**
 * 采集管理(拍照采集认证)
 */

@SuppressLint("NewApi")
public class BIOS_MainCollectFaceAuto extends BaseActivity implements CameraBridgeViewBase.CvCameraViewListener2 {
    /**
     * Stored in mModelCmd before a model delete so that mModelListener knows which command its
     * result belongs to; it is the only command value set or handled here.
     */
    private static final int MODEL_DEL = 1;
    private static final String TAG = "OCVSample::Activity";
    public static SharePreference sp;
    /**
     * Opaque green in OpenCV's channel order, used with thickness 2 to outline each detected face
     * on the preview.
     */
    private static final Scalar FACE_RECT_COLOR = new Scalar(0, 255, 0, 255);

    /**
     * camera_scene is compared with CAMERA_FRONT in onCameraFrame to decide whether frames are
     * mirrored horizontally.
     */
    public static int CAMERA_FRONT = 0;
    public static int CAMERA_BACK = 1;

    private ImageView idCardPhoto;//身份证照片
    private ImageView curPhoto;//现场采集照片
    private RelativeLayout toolCollect;
    private RelativeLayout toolAuthen;
    private Button btnPassAuthen;
    private Button btnToSound;
    private Button btnToSoundAuthen;
    /**
     * Static fields, so they hold the views of the most recently created instance; initView
     * assigns them and the listeners and handler write status text into txtMsg.
     */
    public static TextView txtMsg;
    public static TextView detectTime;
    public static TextView stateBox;
    private BaseActivity mBaseActivity;
    private Button btnPass;
    private String msg="";//消息
    private String code="";
    private UserDTO curUser=null;
    private IDCardDTO cardDto = null;
    /**
     * Decoded from the "BitmapPhoto" byte-array extra, only in collect mode, and shown in
     * idCardPhoto.
     */
    private Bitmap idCardBitmap = null;
    public Bitmap cameraBitmap = null;
    private boolean hasPic1 = false;//是否有第一张照片
    /**
     * option and nextoption are read from the intent and trimmed; mOption and mNextOption hold the
     * same values and are what the listeners and the handler compare against "authen" and "sound".
     */
    private String option="";
    private String nextoption="";
    private String isComeFromCollect="";
    private String mOption;
    private String mNextOption;
    private TextView txtName;
    private TextView txtSex;
    private TextView txtNation;
    private TextView txtDay;
    private TextView txtYear;
    private TextView txtMonth;
    private TextView txtAddress;
    private TextView txtIdNumber;
    private TextView txtAuthority;
    private TextView txtValiddate;
    /**
     * Set by takePhoto on the UI thread and read and cleared in onCameraFrame on the camera
     * thread, so the first frame processed after a button press is the one captured.
     */
    private boolean isTakePhoto=false;//是否拍照

    /**
     * These values also index mDetectorName, whose two slots the constructor fills.
     */
    public static final int             JAVA_DETECTOR       = 0;
    public static final int             NATIVE_DETECTOR     = 1;

    //相机采集人像参数
    private Mat                    mRgba;
    /**
     * Replaced by the frame's own gray Mat on every onCameraFrame call; on the portrait path
     * gmatLin receives the rotated copy that the cascade scans.
     */
    private Mat                    mGray;
    private Mat                    matLin;
    /**
     * matLin and gmatLin receive the frame rotated 90° clockwise on the portrait path; Core.rotate
     * reallocates them if their shape differs.
     */
    private Mat                    gmatLin;
    private File                   mCascadeFile;
    /**
     * Left null when the cascade XML fails to parse; onCameraFrame then skips detection and draws
     * no rectangles.
     */
    private CascadeClassifier mJavaDetector;

    private DetectionBasedTracker mNativeDetector;

    /**
     * onCameraFrame always detects with mJavaDetector; changing this type only starts or stops
     * mNativeDetector through setDetectorType.
     */
    private int                       mDetectorType        = JAVA_DETECTOR;

    private float                      mRelativeFaceSize   = 0.2f;
    /**
     * Minimum face side in pixels passed to detectMultiScale; it is 0 until onCameraViewStarted
     * sets it to 20% of the preview height, for example 96 for a 480-pixel-high preview.
     */
    private int                    mAbsoluteFaceSize   = 0;

    /**
     * Created in the loader callback on each successful OpenCV load and released in onDestroy.
     */
    public AliveDetection aliveDetection;


    protected CameraBridgeViewBase mOpenCvCameraView;
    /**
     * Starts as CAMERA_FRONT and is not changed here, so every frame is mirrored before detection.
     */
    private int camera_scene = CAMERA_FRONT;
    /**
     * Holds the JPEG encoding of the captured frame, which is decoded straight back into mBitmap.
     */
    byte[] yuvImageData;
    ByteArrayOutputStream baos;
    private Bitmap mBitmap;

    private MenuItem                    mItemFace50;
    private MenuItem                    mItemFace40;
    private MenuItem                    mItemFace30;
    private MenuItem                    mItemFace20;
    private MenuItem                    mItemType;

    private Toast mToast;

    /**
     * Written by logMsg from location callbacks; locationStr becomes the AUTHEN_POSITION parameter
     * of every upload and stays null until the first fix arrives.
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

    /**
     * Called directly from onResume when the bundled OpenCV initialises, so these steps repeat on
     * every resume: copy the cascade, rebuild both detectors, enable the camera view and create a
     * new AliveDetection.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                {
                    Log.i(TAG, "OpenCV loaded successfully");

                    // Load native library after(!) OpenCV initialization
                    System.loadLibrary("detection_based_tracker");

                    // CascadeClassifier and DetectionBasedTracker take a file path, so the raw
                    // resource is first copied into a private app directory.
                    try {
                        // load cascade file from application resources
                        InputStream is = getResources().openRawResource(R.raw.lbpcascade_frontalface);
                        File cascadeDir = getDir("cascade", Context.MODE_PRIVATE);
                        mCascadeFile = new File(cascadeDir, "lbpcascade_frontalface.xml");
                        FileOutputStream os = new FileOutputStream(mCascadeFile);

                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        // Copies in 4096-byte chunks until read returns -1 at end of stream; the
                        // last chunk writes only bytesRead bytes.
                        while ((bytesRead = is.read(buffer)) != -1) {
                            os.write(buffer, 0, bytesRead);
                        }
                        is.close();
                        os.close();

                        mJavaDetector = new CascadeClassifier(mCascadeFile.getAbsolutePath());
                        // empty() is true when the XML could not be parsed; nulling the field
                        // makes onCameraFrame skip detection.
                        if (mJavaDetector.empty()) {
                            Log.e(TAG, "Failed to load cascade classifier");
                            mJavaDetector = null;
                        } else
                            Log.i(TAG, "Loaded cascade classifier from " + mCascadeFile.getAbsolutePath());

                        // Built from the same cascade file; its tracking thread runs only after
                        // setDetectorType switches to NATIVE_DETECTOR.
                        mNativeDetector = new DetectionBasedTracker(mCascadeFile.getAbsolutePath(), 0);

                        // File.delete does not remove a directory that still holds files, so the
                        // copied cascade stays on disk; both detectors have already read it by
                        // this point.
                        cascadeDir.delete();

                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
                    }

                    //检测模块初始化完成
                    mOpenCvCameraView.enableView();
                    // enableView on the line above starts frame delivery only after the detectors
                    // exist, so onCameraFrame never runs before mJavaDetector is assigned or left
                    // null.
                    aliveDetection = new AliveDetection("/sdcard/AliveDetection");
                }
                break;
                default:
                {
                    // Any status other than SUCCESS is handed to BaseLoaderCallback's own
                    // handling.
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    static {
        // Runs once when the class loads; the tracker's native library is loaded only if the
        // bundled OpenCV initialised, because it depends on OpenCV's native code.
        Log.i(TAG, "OpenCV library load!");
        if (!OpenCVLoader.initDebug()) {
            Log.i(TAG, "OpenCV load not successfully");
        } else {
            System.loadLibrary("detection_based_tracker");
        }
    }

    /**
     * mDetectorName's field initializer runs before this constructor body even though it is
     * declared further down, so the array already exists when it is filled here.
     */
    public BIOS_MainCollectFaceAuto() {
        mDetectorName[JAVA_DETECTOR] = "Java";
        mDetectorName[NATIVE_DETECTOR] = "Native (tracking)";
        Log.i(TAG, "Instantiated new " + this.getClass());
    }

    /**
     * Sets up the screen but does not start the camera; frames begin only once onResume's loader
     * callback calls enableView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "called onCreate");
        super.onCreate(savedInstanceState);
        // Keeps the display on while the preview is shown, so the screen does not dim during
        // capture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.bios_collect_face_auto);
        try {
            // load cascade file from application resources
            InputStream is = getResources().openRawResource(R.raw.lbpcascade_frontalface);
            File cascadeDir = getDir("cascade", Context.MODE_PRIVATE);
            mCascadeFile = new File(cascadeDir, "lbpcascade_frontalface.xml");
            FileOutputStream os = new FileOutputStream(mCascadeFile);

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();

            mJavaDetector = new CascadeClassifier(mCascadeFile.getAbsolutePath());
            if (mJavaDetector.empty()) {
                Log.e(TAG, "Failed to load cascade classifier");
                mJavaDetector = null;
            } else
                Log.i(TAG, "Loaded cascade classifier from " + mCascadeFile.getAbsolutePath());

            // Same cascade copy and detector setup as the loader callback, so the detectors exist
            // even before the first resume.
            mNativeDetector = new DetectionBasedTracker(mCascadeFile.getAbsolutePath(), 0);

            cascadeDir.delete();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
        }
        // initView reads the intent and fills cardDto, option and curUser, which every later step
        // reads.
        initView();
        initLogic();
    }

    /**
     * Binds the views, attaches this activity as the frame listener on the front camera, loads the
     * current user, and reads the intent extras that choose collect or authen mode.
     */
    private void initView(){
        idCardPhoto=(ImageView)this.findViewById(R.id.idCardPhoto);
        curPhoto=(ImageView)this.findViewById(R.id.curPhoto);
        toolCollect=(RelativeLayout)this.findViewById(R.id.toolCollect);
        toolAuthen=(RelativeLayout)this.findViewById(R.id.toolAuthen);
        btnPassAuthen  = (Button) this.findViewById(R.id.btn_pass_authen);
        btnToSound = (Button) this.findViewById(R.id.btn_tosound);
        btnToSoundAuthen = (Button) this.findViewById(R.id.btn_tosound_authen);

        txtMsg = (TextView) this.findViewById(R.id.txt_msg);
        detectTime = (TextView) this.findViewById(R.id.textView);
        stateBox = (TextView) this.findViewById(R.id.textView2);
        btnPass = (Button) this.findViewById(R.id.btn_pass);
        mOpenCvCameraView = (CameraBridgeViewBase) findViewById(R.id.fd_activity_surface_view);
        mOpenCvCameraView.setVisibility(View.VISIBLE);
        mOpenCvCameraView.setCvCameraViewListener(this);
        // Using the front camera matches camera_scene's CAMERA_FRONT, which makes onCameraFrame
        // mirror each frame.
        mOpenCvCameraView.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_FRONT);//前置摄像头
        // May be null; authenUpload checks for null, and the enroll and verify listeners read its
        // ORGCODE.
        curUser = CommonMethod.getCurUser(this);

        Intent intent = this.getIntent();
        // trim is called on the option, nextoption and isComeFromCollect extras, so the launching
        // intent must carry all three as strings.
        if(intent!=null){
            cardDto = new IDCardDTO();
            cardDto =(IDCardDTO)intent.getExtras().getSerializable("IDCard");
            option = intent.getStringExtra("option").trim();
            nextoption = intent.getStringExtra("nextoption").trim();
            isComeFromCollect = intent.getStringExtra("isComeFromCollect").trim();
            mOption = option;
            mNextOption = nextoption;

            // Only the exact value "authen" selects authentication, which shows the previously
            // collected face from the server and the authen toolbar; any other value is treated as
            // collection.
            if(option !=null && option.equals("authen"))
            {
                //如果是认证，则获取客户采集的头像并显示
                getCollectRecordByPerson();
                toolCollect.setVisibility(View.GONE);
                toolAuthen.setVisibility(View.VISIBLE);
            }
            else
            {
                //如果是采集，则显示传入的身份证头像
                byte[] bis = intent.getByteArrayExtra("BitmapPhoto");
                // Null or empty bytes, or bytes that fail to decode, leave idCardPhoto unchanged.
                if(bis != null && bis.length > 0){
                    idCardBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                    if(idCardBitmap !=null)
                    {
                        idCardPhoto.setImageBitmap(idCardBitmap);
                    }
                }
            }
        }
    }

    /**
     * Posts orgCode and personCode, and on reply code "1" treats "data" as a path that is appended
     * to DataUnits.ip and loaded into idCardPhoto; any exception is only printed, leaving the view
     * empty.
     */
    private void getCollectRecordByPerson(){
        try{
            Map<String,String> params = new HashMap<String,String>();
            // Sends an empty orgCode when there is no user or the user's ORGCODE is blank.
            if(curUser != null && !curUser.getORGCODE().equals("")){
                params.put("orgCode",  curUser.getORGCODE());
            }
            else {
                params.put("orgCode", "");
            }
            // cardDto comes from the "IDCard" extra and must be non-null here; any exception ends
            // in the catch below.
            params.put("personCode",  cardDto.getPersonCode());
            String jsonStr=DataUnits.sendPOSTHttpClient(CommonConst.GetCollectRecordFacePic, params);
            if(jsonStr !=null && !jsonStr.equals("")){
                JSONObject json = new JSONObject(jsonStr);
                String resultCode = json.getString("code");
                if(resultCode !=null && resultCode.equals("1"))
                {
                    //取采集图像的地址
                    String collectPhotoUrl = json.getString("data");
                    ImageLoader.getInstance().displayImage(DataUnits.ip+ collectPhotoUrl, idCardPhoto,options);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    protected void initLogic(){
    }

    /**
     * disableView stops frame delivery; onResume turns it back on through the loader callback.
     */
    public void onPause()
    {
        super.onPause();
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
    }

    /**
     * The order matters: OpenCV init and the callback enable the camera, then the verifier is
     * created again, then location is started or first set up.
     */
    public void onResume()
    {
        super.onResume();
        // When bundled OpenCV is not found, only a log is written; the callback does not run, so
        // the camera view stays disabled.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        //初始化验证引擎
        initXunfVerifier();

        //开启百度定位监听服务
        if (null != locationService) {
            // On later resumes the existing service is restarted; the first resume creates and
            // registers it in initBaiduLocationSDK.
            locationService.start();
        } else {
            initBaiduLocationSDK();
        }
        SoundPlayUtils.play(1);
    }

    /**
     * Releases the camera, the alive-detection task and the location listener; aliveDetection and
     * locationService must already have been set by an earlier successful onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mOpenCvCameraView.disableView();
        aliveDetection.releaseTask();
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    /**
     * Mat(rows, cols) is given (width, height), so mRgba, matLin and gmatLin get the shape of a
     * frame rotated by 90°; onCameraFrame replaces mRgba and mGray with the frame's own Mats.
     */
    public void onCameraViewStarted(int width, int height) {
        mGray = new Mat();
        mRgba = new Mat();
        mRgba = new Mat(width, height, CvType.CV_8UC4); //CvType定义了目标矩阵的类型
        mGray = new Mat(height, width, CvType.CV_8UC4);
        matLin = new Mat(width, height, CvType.CV_8UC4);
        gmatLin = new Mat(width, height, CvType.CV_8UC4);

        // Sets the minimum face size to 20% of the preview height; for example, a 720-pixel-high
        // preview gives 144.
        mAbsoluteFaceSize = (int) (height * 0.2);
        // Kept so that setMinFaceSize can turn menu fractions into pixels later.
        PreviewHeight = height;
        PreviewWidth = width;
    }

    /**
     * Releases the two Mats that onCameraFrame last assigned.
     */
    public void onCameraViewStopped() {
        mGray.release();
        mRgba.release();
    }

    /**
     * Returns result code 0 with the extra "code"="1" only when code equals "1"; otherwise the
     * activity finishes without setting a result.
     */
    public void net_back(View v){
        Intent data = new Intent();
        if(code.equals("1"))
        {
            data.putExtra("code","1");
            this.setResult(0,data);
        }
        this.finish();
    }


    /**
     * Handles clicks from the layout by view id; the collect and authen toolbars share takePhoto
     * and launch the same sound screen, but call different upload methods.
     */
    public void buttonListener(View v){
        switch(v.getId()){
            case R.id.btn_back:
                this.removeActivity();
                break;
            case R.id.btn_home:
                // When the screen was reached from the collect flow, the sound-collection screen
                // is also removed from the stack.
                if(isComeFromCollect!=null && isComeFromCollect.equals("1"))
                {
                    this.removeSomeActivity(new Class[]{BIOS_MainCollectFaceAuto.class,BIOS_MainCollectSound.class,BIOS_MainIdCardResult.class,BIOS_MainIdCard.class });
                    break;
                }
                this.removeSomeActivity(new Class[]{BIOS_MainCollectFaceAuto.class,BIOS_MainIdCardResult.class,BIOS_MainIdCard.class });
                break;
            case R.id.btn_takephoto:
                this.takePhoto();
                break;
            case R.id.btn_upload_collect:
                this.collecUpload();
                break;
            // Passes the card, option and nextoption on to the sound-collection screen, marking
            // isComeFromCollect as "1".
            case R.id.btn_tosound:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("IDCard", this.cardDto);
                intent.putExtras(bundle);
                intent.putExtra("option", this.option);
                intent.putExtra("isComeFromCollect", "1");
                intent.putExtra("nextoption", this.nextoption);
                intent.setClass(BIOS_MainCollectFaceAuto.this, BIOS_MainCollectSound.class);
                startActivity(intent);
                break;
            //下面为认证的三按钮
            case R.id.btn_takephoto_authen:
                this.takePhoto();
                break;
            // Starts verification; the result is uploaded from mVerifyListener through myhandler.
            case R.id.btn_upload_authen:
                //上传认证
                this.authenUpload();
                break;
            case R.id.btn_tosound_authen:
                Intent intentAuthen = new Intent();
                Bundle bundleAuthen = new Bundle();
                bundleAuthen.putSerializable("IDCard", this.cardDto);
                intentAuthen.putExtras(bundleAuthen);
                intentAuthen.putExtra("option", this.option);
                intentAuthen.putExtra("isComeFromCollect", "1");
                intentAuthen.putExtra("nextoption", this.nextoption);
                intentAuthen.setClass(BIOS_MainCollectFaceAuto.this, BIOS_MainCollectSound.class);
                startActivity(intentAuthen);
                break;
        }
    }

    /**
     * Only arms the flag; the capture itself happens on the camera thread in the next
     * onCameraFrame call.
     */
    private void takePhoto(){
       txtMsg.setText("");
       isTakePhoto=true;
    }

    /**
     * Runs on the camera thread for each frame: mirrors front-camera frames, detects faces, draws
     * their rectangles and, when armed, captures the frame; the Mat it returns is what the view
     * draws.
     */
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame){
        mRgba = inputFrame.rgba();
        mGray = inputFrame.gray();

        int i;
        // The display rotation chooses between the portrait path, which rotates before detecting,
        // and the landscape path, which detects directly.
        int rotation = mOpenCvCameraView.getDisplay().getRotation();

        if (camera_scene == CAMERA_FRONT) {
            // flipCode 1 flips around the vertical axis, giving a mirror-like preview.
            Core.flip(mRgba, mRgba, 1);
            Core.flip(mGray, mGray, 1);
        }

        // ROTATION_0 is the device's natural orientation; sensor frames are landscape, so the gray
        // frame is turned 90° clockwise to make faces upright for the cascade.
        if (rotation == Surface.ROTATION_0) {
            //竖屏时先旋转图像再检测人脸
            MatOfRect faces = new MatOfRect();
            Core.rotate(mGray, gmatLin, Core.ROTATE_90_CLOCKWISE);//opencv的方法，顺时针旋转90度
            Core.rotate(mRgba, matLin, Core.ROTATE_90_CLOCKWISE);

            // The scale factor 1.1 shrinks each pyramid level by about 10%, the neighbour count is
            // 2, the minimum size is mAbsoluteFaceSize square, and an empty maximum Size sets no
            // upper limit.
            if (mJavaDetector != null)
                mJavaDetector.detectMultiScale(gmatLin, faces, 1.1, 2, 2,
                        new Size(mAbsoluteFaceSize, mAbsoluteFaceSize), new Size());
            // The MatOfRect is copied into a Java array and then released, so the detector's
            // native buffer is not kept.
            Rect[] facesArray = faces.toArray();
            faces.release();
            for (i = 0; i < facesArray.length; i++) {
                // Rectangles are drawn on the rotated colour copy so their coordinates match
                // gmatLin; the rotation back then overwrites mRgba with the marked frame.
                Imgproc.rectangle(matLin, facesArray[i].tl(), facesArray[i].br(), FACE_RECT_COLOR, 2);//在人脸的范围上画矩形
            }
            //逆时针旋转90度，转回原方向
            Core.rotate(matLin, mRgba, Core.ROTATE_90_COUNTERCLOCKWISE);
        }
        else {
            //横屏时直接检测人脸
            MatOfRect faces = new MatOfRect();
            // In landscape the frame is already upright, so detection and drawing use mGray and
            // mRgba directly.
            if (mJavaDetector != null)
                mJavaDetector.detectMultiScale(mGray, faces, 1.1, 2, 2,
                        new Size(mAbsoluteFaceSize, mAbsoluteFaceSize), new Size());
            Rect[] facesArray = faces.toArray();
            faces.release();
            for (i = 0; i < facesArray.length; i++) {
                Imgproc.rectangle(mRgba, facesArray[i].tl(), facesArray[i].br(), FACE_RECT_COLOR, 2);//在人脸的范围上画矩形
            }
        }

        // Converting from RGBA to BGR gives imencode the channel order it expects; this runs after
        // drawing, so a captured photo includes the green rectangles.
        Mat m = new Mat();
        Imgproc.cvtColor(mRgba, m, Imgproc.COLOR_RGBA2BGR);//去掉透明通道

        // The flag is cleared first so that each button press captures exactly one frame.
        if (isTakePhoto) {
            isTakePhoto = false;
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            MatOfByte jpeg = new MatOfByte();
            // Encodes at JPEG quality 100; the bytes are decoded again at once to get an Android
            // Bitmap.
            Imgcodecs.imencode(".jpg", m, jpeg, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, 100));
            yuvImageData = jpeg.toArray();

            // 将图片处理变成Bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4, and inScaled false keeps the decoded
            // size equal to the frame size.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inScaled = false;
            mBitmap = BitmapFactory.decodeByteArray(yuvImageData, 0, yuvImageData.length, options);
            // Rotating by 270° turns the landscape frame into portrait; a 640×480 frame becomes
            // 480×640.
            mBitmap = BIOS_MainCollectFaceAuto.rotaingImageView(270, mBitmap);

            // ImageCropRect mirrors and crops, and ImageCropRect3 recycles the bitmap passed in,
            // so mBitmap must not be drawn after this call.
            final Bitmap newBitmap = BIOS_MainCollectFaceAuto.ImageCropRect(mBitmap,true);
            // 相机帧在相机线程回调，界面控件只能在主线程更新
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    curPhoto.setImageBitmap(newBitmap);
                }
            });
            // Writes face.jpg at quality 85 and keeps a quality-100 JPEG in mImageData; setting
            // mFile here is what collecUpload and authenUpload check for.
            if(newBitmap != null){
                saveBitmapToLocalFile(this, newBitmap, "photo");
                baos = new ByteArrayOutputStream();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                mImageData = baos.toByteArray();
            }
        }
        m.release();
        // mRgba now carries the drawn rectangles and is the frame shown in the preview.
        return mRgba;
    }
    /**
     * Returns a new filtered bitmap rotated about the origin, then shifted back into place by
     * createBitmap; at 90° or 270° width and height swap. The source bitmap is not recycled.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // 创建新的图片
        Bitmap resizedBitmap =Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * Returns null for null input; otherwise it builds a horizontal mirror matrix and delegates
     * the crop to ImageCropRect3. It reads DrawImageView.dm, so those display metrics must be set
     * before any capture.
     */
    public static Bitmap ImageCropRect(Bitmap bitmap,boolean isRecycled) {
        if (bitmap == null) {
            return null;
        }
        /**
         * 用于将图片左右镜像
         */
        Matrix matrix = new Matrix();
        // The scale maps x to -x and the translate adds the width, so x becomes width - x; for
        // width 480, x=0 goes to 480 and x=480 goes to 0, keeping the image in bounds.
        matrix.setScale(-1, 1);
        matrix.postTranslate(bitmap.getWidth(), 0);

        Point center = new Point();
        System.out.println("heigth2 : "+DrawImageView.dm.heightPixels);
        System.out.println("width2 : "+DrawImageView.dm.widthPixels);
        Point center_dip = new Point(
                DisplayUtil.px2dip(DrawImageView.dm.density,DrawImageView.dm.widthPixels)/2,
                DisplayUtil.px2dip(DrawImageView.dm.density,DrawImageView.dm.heightPixels)/2);
        int bx = bitmap.getHeight();
        int by = bitmap.getWidth();
        int x = DisplayUtil.dip2px(DrawImageView.dm.density,center_dip.x-DrawImageView.Dx/2);
        int y = DisplayUtil.dip2px(DrawImageView.dm.density,center_dip.y-DrawImageView.Dy/2);
        int w = DisplayUtil.dip2px(DrawImageView.dm.density,DrawImageView.Dx);
        int h = DisplayUtil.dip2px(DrawImageView.dm.density,DrawImageView.Dy);
        bitmap = ImageCropRect3(bitmap,matrix);
        return bitmap;
    }

    /**
     * Cuts a centred face region sized from the bitmap alone and applies the mirror matrix while
     * copying; for a null bitmap it returns null.
     */
    public static Bitmap ImageCropRect3(Bitmap bitmap,Matrix matrix ) {
        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int retX = 0, retWidth = w, retHeight = 0, retY = h / 2;
        Bitmap bmp = null;
        //根据取景框位置切图
        if (w > h) {
            retHeight = h;
            retWidth = h / 2;
            retX = (w - retWidth) / 2;
            bmp = Bitmap.createBitmap(bitmap, retX, 0, retWidth, retHeight, matrix, false);
        } else {// 竖行照片截取
            // For a tall image the width is w/2 and the height 1.3 times that, centred both ways;
            // for 480×640 that gives a 240×312 crop at (120, 164). Since 0.65w ≤ h whenever h ≥ w,
            // the crop stays inside the bitmap.
            retWidth = w / 2;
            retHeight = (int) (retWidth * 1.3);
            retX = w / 4;
            retY = (h - retHeight) / 2;
            bmp = Bitmap.createBitmap(bitmap, retX, retY, retWidth, retHeight,matrix, false);
        }

        // The source is recycled only when createBitmap returned a different object, so callers
        // receive the crop and must not reuse the bitmap they passed in.
        if (bitmap != null && (!bitmap.equals(bmp)) && (!bitmap.isRecycled())) {
            bitmap.recycle();
            bitmap = null;
        }

        return bmp;
    }

    /**
     * 将照片或身份证图像保存到本地文件
     */
    private void saveBitmapToLocalFile(Context context, Bitmap bmp,String type){
        // The "photo" type writes face.jpg into mFile; any other type writes idcard.jpg into
        // mFileIDCard and also fills mImageDataIDCard, the bytes faceVerify sends in collect mode.
        if(type.equals("photo")){ //照片
            String file_path = getFaceImagePath(context, "face.jpg");
            // mFile is assigned before the write, so it is non-null even when the write throws and
            // only a stack trace is printed.
            mFile = new File(file_path);
            try {
                FileOutputStream fOut = new FileOutputStream(mFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{ //身份证
            String file_path = getFaceImagePath(context, "idcard.jpg");
            mFileIDCard = new File(file_path);
            try {
                FileOutputStream fOut = new FileOutputStream(mFileIDCard);
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                fOut.flush();
                fOut.close();

                baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // mImageDataIDCard is assigned only here, at quality 100, while the file on disk
                // uses quality 85.
                mImageDataIDCard = baos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses a PMFACE folder on external storage when it is mounted, and the app's files directory
     * otherwise; the files path has no trailing slash, so one is added before the file name.
     * Missing folders are created.
     */
    private String getFaceImagePath(Context context, String fileName) {
        String sdPath;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            sdPath = context.getFilesDir().getAbsolutePath();
        } else {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/PMFACE/";
        }
        if (!sdPath.endsWith("/")) {
            sdPath += "/";
        }
        // 文件夹不存在则新建文件夹
        File folder = new File(sdPath);
        if (null != folder && !folder.exists()) {
            folder.mkdirs();
        }
        return sdPath + fileName;
    }


    /**
     * Shows the label for codes -1 to 3 in stateBox and finishes the activity for -2 and -3; every
     * state is logged and any other value changes nothing on screen. It must run on the UI thread
     * because it sets view text.
     */
    private void showCurAction(int state) {
        String text;

        if (state == -1) {
            text = "未检测到人脸";
            stateBox.setText(text);
        }
        else if (state == 0) {
            text = "正常";
            stateBox.setText(text);

        }
        else if (state == 1) {
            text = "摇头";
            stateBox.setText(text);

        }
        else if (state == 2) {
            text = "抬头";
            stateBox.setText(text);

        }
        else if (state == 3) {
            text = "低头";
            stateBox.setText(text);

        }
        else if (state == -2 || state == -3) {
            finish();
        }
        Log.d("STATE_log", String.valueOf(state));
        return;
    }

    /**
     * Adds four minimum-face-size choices and a detector toggle whose title is the name of the
     * current detector.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "called onCreateOptionsMenu");
        mItemFace50 = menu.add("Face size 50%");
        mItemFace40 = menu.add("Face size 40%");
        mItemFace30 = menu.add("Face size 30%");
        mItemFace20 = menu.add("Face size 20%");
        mItemType   = menu.add(mDetectorName[mDetectorType]);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "called onOptionsItemSelected; selected item: " + item);
        if (item == mItemFace50)
            setMinFaceSize(0.5f);
        else if (item == mItemFace40)
            setMinFaceSize(0.4f);
        else if (item == mItemFace30)
            setMinFaceSize(0.3f);
        else if (item == mItemFace20)
            setMinFaceSize(0.2f);
        else if (item == mItemType) {
            // Steps cyclically through the two detector names, 0→1→0, and retitles the item with
            // the new choice.
            int tmpDetectorType = (mDetectorType + 1) % mDetectorName.length;
            item.setTitle(mDetectorName[tmpDetectorType]);
            setDetectorType(tmpDetectorType);
        }
        return true;
    }

    /**
     * Turns a fraction into pixels with the stored preview height; for example, 0.3 × 480 gives
     * 144. Before the camera starts, PreviewHeight is 0 and the result is 0.
     */
    private void setMinFaceSize(float faceSize) {
        mRelativeFaceSize = faceSize;
        mAbsoluteFaceSize = (int) (PreviewHeight * faceSize);
    }

    /**
     * Acts only on a change, starting the native tracker for NATIVE_DETECTOR and stopping it
     * otherwise.
     */
    private void setDetectorType(int type) {
        if (mDetectorType != type) {
            mDetectorType = type;

            if (type == NATIVE_DETECTOR) {
                Log.i(TAG, "Detection Based Tracker enabled");
                mNativeDetector.start();
            } else {
                Log.i(TAG, "Cascade detector enabled");
                mNativeDetector.stop();
            }
        }
    }

    private Bitmap mImage = null;
    /**
     * Set to the card number just before faceReg or faceVerify and sent as auth_id, so each person
     * has their own model.
     */
    private String mAuthid="";
    /**
     * JPEG bytes of the last cropped capture; faceReg always sends these, and faceVerify sends
     * them in authen mode.
     */
    private byte[] mImageData = null;
    private byte[] mImageDataIDCard = null;
    int PreviewHeight,PreviewWidth;

    // 身份验证对象
    private IdentityVerifier mIdVerifier;
    /**
     * Set to 1 for a pass and 0 for a fail by the listeners; the UPFILEDONE case reads it to
     * choose between moving on and showing the sound button.
     */
    private int resultCodeForCollectAuthen;
    /**
     * Prefix of the upload status text and the final message shown once the upload finishes.
     */
    private String resultMsg="";
    private int isUploadIdcard=0;//是否上传身份证
    /**
     * Filled from the server's upload reply and required by updateCollectAudit and
     * updateAuthenAudit respectively.
     */
    private String collectRecordID="";
    private String authenRecordID="";

    /**
     * Creates a new verifier on each resume; a non-zero init code or a null verifier only shows a
     * toast, and later verifier calls use the same field.
     */
    public void initXunfVerifier() {
        mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener() {
            @Override
            public void onInit(int errorCode) {
                if (errorCode != 0) {
                    CommonMethod.showToastMsg(BIOS_MainCollectFaceAuto.this, "引擎初始化失败，错误码：" + errorCode,Toast.LENGTH_SHORT);
                }
            }
        });
        if(mIdVerifier==null)
        {
            CommonMethod.showToastMsg(BIOS_MainCollectFaceAuto.this, "模型对象为空",Toast.LENGTH_SHORT);
        }
    }

    // 模型操作回调函数
    private IdentityListener mModelListener = new IdentityListener() {

        //返回结果
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            // ret stays 0 when the JSON cannot be parsed, so a parse failure follows the success
            // branch.
            Log.d("chx", result.getResultString());
            int ret=0;
            try
            {
                JSONObject resultJson = new JSONObject(result.getResultString());
                ret = resultJson.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A successful delete starts enrollment again, completing the delete-then-enroll cycle
            // that mEnrollListener triggers on error 10121.
            switch (mModelCmd) {
                case MODEL_DEL:
                    if (0 == ret) {
                        faceReg();
                        txtMsg.setText("注册中...模型删除成功");
                    } else {
                        txtMsg.setText("注册中...模型删除失败");
                    }
                    break;
            }
        }

        @Override
        public void onError(SpeechError error) {

            // Shows the error's plain description and takes no other action.
            CommonMethod.showToastMsg(BIOS_MainCollectFaceAuto.this, error.getPlainDescription(true),Toast.LENGTH_SHORT);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Two slots, indexed by JAVA_DETECTOR and NATIVE_DETECTOR, and filled in the constructor.
     */
    private String[] mDetectorName = new String[2];
    private int mModelCmd;// 模型命令
    // 注册监听器
    private IdentityListener mEnrollListener = new IdentityListener() {

        // On ret 0, builds the auto-success collect params and posts UPFILEPHOTO; otherwise it
        // builds failure params but posts nothing, so a failed enrollment is not uploaded.
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.d("chx", result.getResultString());
            try {
                // 获取本次执行的结果
                JSONObject resultJson = new JSONObject(result.getResultString());
                int ret = resultJson.getInt("ret");
                String date;
                // 注册操作结果：0表示成功
                if (0 == ret) {
                    txtMsg.setText("采集成功");
                    resultMsg="采集成功";
                    resultCodeForCollectAuthen=1;
                    // A new map replaces the shared params field on each result; the handler reads
                    // the field when the upload starts.
                    params = new HashMap<>();
                    date = CommonMethod.getCurTime();
                    params.put(CommonFields.COLLECT_ORGCODE, curUser.getORGCODE());
                    params.put(CommonFields.COLLECT_PERSONCODE, cardDto.getPersonCode());
                    params.put(CommonFields.COLLECT_COLLECTYPE, "1"); //采集类型 1：自动 2：人工
                    params.put(CommonFields.COLLECT_COLLECDATE, date);
                    params.put(CommonFields.COLLECT_COLLECINFO, "");
                    params.put(CommonFields.COLLECT_USERCODE, "0000");
                    // getLocationStr is null until a location fix arrives; HashMap accepts the
                    // null value.
                    params.put(CommonFields.AUTHEN_POSITION, getLocationStr());

                    params.put(CommonFields.COLLECT_AUDIT_AUDITSTATE, CommonConst.COLLECT_AUDITSTATE_AUTO_SUCCESS);
                    params.put(CommonFields.COLLECT_AUDIT_AUDITRESULT, "1");

                    myhandler.sendEmptyMessage(UPFILEPHOTO);
                } else {
                    txtMsg.setText("采集失败");
                    resultMsg="采集失败";
                    resultCodeForCollectAuthen=0;
                    params = new HashMap<>();
                    date = CommonMethod.getCurTime();
                    params.put(CommonFields.COLLECT_ORGCODE, curUser.getORGCODE());
                    params.put(CommonFields.COLLECT_PERSONCODE, cardDto.getPersonCode());
                    params.put(CommonFields.COLLECT_COLLECTYPE, "1"); //采集类型 1：自动 2：人工
                    params.put(CommonFields.COLLECT_COLLECDATE, date);
                    params.put(CommonFields.COLLECT_COLLECINFO, "");
                    params.put(CommonFields.COLLECT_USERCODE, "0000");
                    params.put(CommonFields.AUTHEN_POSITION, getLocationStr());

                    params.put(CommonFields.COLLECT_AUDIT_AUDITSTATE, CommonConst.COLLECT_AUDITSTATE_AUTO_FAIL);
                    params.put(CommonFields.COLLECT_AUDIT_AUDITRESULT, "0");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Error 10121 deletes the model, and mModelListener then enrolls again; error 11700
            // asks for a new photo; any other code is ignored.
            int errorCode = error.getErrorCode();
            if (errorCode == 10121) {
                faceModelDel();
            }
            //未检测到人脸
            if (errorCode == 11700) {
                txtMsg.setText("注册中…未检测到人脸，请重新拍照！");
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    //验证监听器
    private IdentityListener mVerifyListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            // Takes face_score as a string for the upload and as a double for the comparison; a
            // missing key or a non-numeric value throws JSONException and ends in the catch
            // without uploading.
            Log.d("chx", result.getResultString());
            try {
                JSONObject object = new JSONObject(result.getResultString());
                Log.d("chx", "object is: "+object.toString());
                String decision = object.getString("decision");
                String score = object.getString("face_score");
                double resultScore = object.getDouble("face_score");
                double passScore = getPassScore();

                String date;
                //认证
                if (mOption!=null && mOption.equals("authen")) {
                    {
                        // The card's authenID is sent under both AUTHEN_ID and AUTHEN_AUTHENID,
                        // and one timestamp fills both the authen date and the audit date.
                        params = new HashMap<>();
                        date = CommonMethod.getCurTime();
                        params.put(CommonFields.AUTHEN_ID, cardDto.getAuthenID());
                        params.put(CommonFields.AUTHEN_AUTHENID, cardDto.getAuthenID());
                        params.put(CommonFields.COLLECT_PERSONCODE, cardDto.getPersonCode());
                        params.put(CommonFields.AUTHEN_AUTHENTYPE, "1"); //认证类型1-自动 2-人工
                        params.put(CommonFields.AUTHEN_AUTHENDATE, date);
                        params.put(CommonFields.AUTHEN_AUDITDATE, date);
                        params.put(CommonFields.AUTHEN_AUTHENINFO, "");
                        params.put(CommonFields.AUTHEN_AUDIT_AUDITOR, "0000");

                        params.put(CommonFields.AUTHEN_SCORE, score);
                        params.put(CommonFields.AUTHEN_POSITION, getLocationStr());
                    }
                    // A score equal to the pass score counts as a pass; with the default of 80,
                    // 80.0 passes and 79.9 fails.
                    if(resultScore>=passScore)
                    {
                        txtMsg.setText("正在认证……");
                        resultMsg ="通过认证";
                        resultCodeForCollectAuthen=1;
                        //当前认证通过，走保存流程
                        params.put(CommonFields.AUTHEN_AUDIT_AUDITSTATE, CommonConst.AUTHEN_AUDITSTATE_AUTO_SUCCESS);
                        params.put(CommonFields.AUTHEN_AUDIT_AUDITRESULT, "1");

                        params.put(CommonFields.AUTHEN_AUTHENRESULT,"1");//认证结果 0-失败  1-成功
                    }
                    else
                    {
                        txtMsg.setText("正在认证……");
                        resultMsg ="认证失败";
                        resultCodeForCollectAuthen=0;
                        params.put(CommonFields.AUTHEN_AUDIT_AUDITSTATE, CommonConst.AUTHEN_AUDITSTATE_AUTO_FAIL);
                        params.put(CommonFields.AUTHEN_AUDIT_AUDITRESULT, "0");
                        params.put(CommonFields.AUTHEN_AUTHENRESULT,"0");//认证结果 0-失败  1-成功
                    }
                    // In authen mode pass and fail are both uploaded to the authen endpoint; in
                    // collect mode both go to UPFILEPHOTO.
                    myhandler.sendEmptyMessage(UPFILEAUTHEN);
                } else {
                    params = new HashMap<>();
                    date = CommonMethod.getCurTime();
                    params.put(CommonFields.COLLECT_ORGCODE, curUser.getORGCODE());
                    params.put(CommonFields.COLLECT_PERSONCODE, cardDto.getPersonCode());
                    params.put(CommonFields.COLLECT_COLLECTYPE, "1"); //采集类型：1,自动2,人工
                    params.put(CommonFields.COLLECT_COLLECDATE, date);
                    params.put(CommonFields.COLLECT_COLLECINFO, "");
                    params.put(CommonFields.COLLECT_USERCODE, "0000");
                    params.put(CommonFields.AUTHEN_POSITION, getLocationStr());

                    if(resultScore>=passScore)
                    {
                        txtMsg.setText("正在采集……");
                        resultMsg ="通过验证";
                        resultCodeForCollectAuthen=1;
                        //当前验证通过，走保存流程
                        params.put(CommonFields.COLLECT_AUDIT_AUDITSTATE, CommonConst.COLLECT_AUDITSTATE_AUTO_SUCCESS);
                        params.put(CommonFields.COLLECT_AUDIT_AUDITRESULT, "1");
                        myhandler.sendEmptyMessage(UPFILEPHOTO);
                    }
                    else
                    {
                        txtMsg.setText("正在采集……");
                        resultMsg ="验证失败";
                        resultCodeForCollectAuthen=0;
                        params.put(CommonFields.COLLECT_AUDIT_AUDITSTATE, CommonConst.COLLECT_AUDITSTATE_AUTO_FAIL);
                        params.put(CommonFields.COLLECT_AUDIT_AUDITRESULT, "0");
                        myhandler.sendEmptyMessage(UPFILEPHOTO);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SpeechError error) {
            int errorCode = error.getErrorCode();
            if (errorCode == 11700) {
                txtMsg.setText("验证中…未检测到人脸，请重新拍照！");
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 注册
     */
    public void faceReg() {
        // Resets the parameters, sets the ifr scene, the enroll type and auth_id, starts the
        // session with mEnrollListener, then writes the image and closes input so the verifier
        // produces a result. mImageData must be non-null.
        txtMsg.setText("注册中...");
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");
        mIdVerifier.setParameter("sst", "enroll");
        mIdVerifier.setParameter("auth_id", mAuthid);
        mIdVerifier.startWorking(mEnrollListener);

        // The image is written with an empty parameter string.
        StringBuffer params = new StringBuffer();
        mIdVerifier.writeData("ifr", params.toString(), mImageData, 0, mImageData.length);
        mIdVerifier.stopWrite("ifr");
    }

    /**
     * 验证
     */
    public void faceVerify() {
        // Same session sequence as faceReg, but in verify mode with mVerifyListener; authen mode
        // sends the captured face, while collect mode sends mImageDataIDCard, which must already
        // be filled.
        txtMsg.setText("验证中...");
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");
        mIdVerifier.setParameter("sst", "verify");
        mIdVerifier.setParameter("vcm", "sin");

        mIdVerifier.setParameter("auth_id", mAuthid);
        mIdVerifier.startWorking(mVerifyListener);

        StringBuffer params = new StringBuffer();
        if (mOption!=null && mOption.equals("authen"))
        {
            mIdVerifier.writeData("ifr", params.toString(), mImageData, 0, mImageData.length);
        }
        else
        {
            mIdVerifier.writeData("ifr", params.toString(), mImageDataIDCard, 0, mImageDataIDCard.length);
        }
        mIdVerifier.stopWrite("ifr");
    }

    /**
     * 删除模型
     */
    public void faceModelDel() {
        // mModelCmd is set before the command runs so that mModelListener can tell which result it
        // receives.
        mModelCmd = MODEL_DEL;
        executeModelCommand("delete");
    }


    /**
     * Resets the parameters, sets the scene and auth_id, and runs the named command, with results
     * going to mModelListener.
     */
    private void executeModelCommand(String cmd) {
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");
        mIdVerifier.setParameter("auth_id", mAuthid);
        StringBuffer params = new StringBuffer();
        mIdVerifier.execute("ifr", cmd, params.toString(), mModelListener);
    }


    /**
     * Shared between the listener callbacks, which build it, and myhandler, which uploads it; null
     * until the first verifier result.
     */
    private Map<String,String> params=null;
    private File file;
    private File mFile;
    private File mFileIDCard;


    /**
     * 采集管理上传
     */
    public void collecUpload() {
        // Requires a card and a saved photo, checked in that order, then starts enrollment under
        // the card number.
        if(cardDto == null){
            CommonMethod.showToastMsg(BIOS_MainCollectFaceAuto.this, "未获取到身份证信息！", Toast.LENGTH_LONG);
            return;
        }
        if(mFile == null){
            CommonMethod.showToastMsg(this, "尚未拍照！", Toast.LENGTH_LONG);
            return;
        }
        mAuthid = cardDto.getNumber();
        faceReg();
    }

    /**
     * Created on the main thread with the activity, so it handles messages there and may update
     * views. The three upload cases start a transfer; INIT, ING and DONE relay UploadUtil
     * callbacks back to the main thread.
     */
    private Handler myhandler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            switch(msg.what){
                case UPFILEPHOTO: {
                    // mFile is non-null here because collecUpload and authenUpload both check it
                    // before the verifier runs.
                    long max_face = mFile.length(); //文件大小
                    String filelenth_face = Tools.FormetFileSize(max_face);
                    Log.v("chx", "case whate 1 开始传送 文件大小:"+max_face+":"+filelenth_face);
                    txtMsg.setText(resultMsg+",正在上传现场照……");
                    if(max_face > Integer.MAX_VALUE){
                        Log.v("chx", "您选择的图片:"+filelenth_face);
                        Toast.makeText(BIOS_MainCollectFaceAuto.this,"您选择的图片容量为:" + filelenth_face +"请重新选择小于2M的图片！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.v("chx", "begin uploadFile....");
                    // UploadUtil is a shared instance and each upload replaces its listener, so
                    // only the latest upload's callbacks reach this handler.
                    UploadUtil uploadUtil = UploadUtil.getInstance();
                    uploadUtil.setOnUploadProcessListener(new OnUploadProcessListener(){
                        @Override
                        public void onUploadProcess(int uploadSize){
                            Message msg = Message.obtain();
                            msg.what = UPFILEING;
                            msg.arg1 = uploadSize;
                            msg.obj = "传送中。。。。";
                            myhandler.sendMessage(msg);
                        }
                        @Override
                        public void onUploadDone(int responseCode, String message){
                            Message msg = Message.obtain();
                            msg.what = UPFILEDONE;
                            msg.arg1 = responseCode;
                            Log.v("zms","返回在tzActivity onuploadone"+message);
                            msg.obj = message;
                            myhandler.sendMessage(msg);
                        }
                        @Override
                        public void initUpload(int fileSize){
                            Message msg = Message.obtain();
                            msg.what = UPFILEINIT;
                            msg.arg1 = fileSize;
                            myhandler.sendMessage(msg);
                        }
                    });
                    String filepath  = mFile.getAbsolutePath();
                    // Sends the face file as form field "img" together with params to the collect
                    // save endpoint.
                    uploadUtil.uploadFile(filepath,"img",DataUnits.serverUrl+CommonConst.SavePersonCollectRecordAndAudit,params);
                    break;
                }
                case UPFILECARD: {
                    // Same sequence as UPFILEPHOTO but with the ID-card file and no status text;
                    // it posts to the same collect endpoint.
                    long max_idcard = mFileIDCard.length(); //文件大小
                    String filelenth_idcard = Tools.FormetFileSize(max_idcard);
                    Log.v("chx", "case whate 1 开始传送 文件大小:"+max_idcard+":"+filelenth_idcard);
                    if(max_idcard > Integer.MAX_VALUE){
                        Log.v("chx", "您选择的图片:"+filelenth_idcard);
                        Toast.makeText(BIOS_MainCollectFaceAuto.this,"您选择的图片容量为:" + filelenth_idcard +"请重新选择小于2M的图片！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.v("chx", "begin uploadFile....");
                    UploadUtil uploadUtil = UploadUtil.getInstance();
                    uploadUtil.setOnUploadProcessListener(new OnUploadProcessListener(){
                        @Override
                        public void onUploadProcess(int uploadSize){
                            Message msg = Message.obtain();
                            msg.what = UPFILEING;
                            msg.arg1 = uploadSize;
                            msg.obj = "传送中。。。。";
                            myhandler.sendMessage(msg);
                        }
                        @Override
                        public void onUploadDone(int responseCode, String message){
                            Message msg = Message.obtain();
                            msg.what = UPFILEDONE;
                            msg.arg1 = responseCode;
                            Log.v("zms","返回在tzActivity onuploadone"+message);
                            msg.obj = message;
                            myhandler.sendMessage(msg);
                        }
                        @Override
                        public void initUpload(int fileSize){
                            Message msg = Message.obtain();
                            msg.what = UPFILEINIT;
                            msg.arg1 = fileSize;
                            myhandler.sendMessage(msg);
                        }
                    });
                    String filepath  = mFileIDCard.getAbsolutePath();
                    uploadUtil.uploadFile(filepath,"img",DataUnits.serverUrl+CommonConst.SavePersonCollectRecordAndAudit,params);
                    break;
                }
                // Same sequence as UPFILEPHOTO, but the face file goes to the authen save
                // endpoint.
                case UPFILEAUTHEN: {
                    long max_auth = mFile.length(); //文件大小
                    String filelenth_auth = Tools.FormetFileSize(max_auth);
                    Log.v("chx", "case whate 1 开始传送 文件大小:"+max_auth+":"+filelenth_auth);
                    txtMsg.setText(resultMsg+",正在上传现场照……");
                    if(max_auth > Integer.MAX_VALUE){
                        Log.v("chx", "您选择的图片:"+filelenth_auth);
                        Toast.makeText(BIOS_MainCollectFaceAuto.this,"您选择的图片容量为:" + filelenth_auth +"请重新选择小于2M的图片！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.v("chx", "begin uploadFile....");
                    UploadUtil uploadUtil = UploadUtil.getInstance();
                    uploadUtil.setOnUploadProcessListener(new OnUploadProcessListener(){
                        @Override
                        public void onUploadProcess(int uploadSize){
                            Message msg = Message.obtain();
                            msg.what = UPFILEING;
                            msg.arg1 = uploadSize;
                            msg.obj = "传送中。。。。";
                            myhandler.sendMessage(msg);
                        }
                        @Override
                        public void onUploadDone(int responseCode, String message){
                            Message msg = Message.obtain();
                            msg.what = UPFILEDONE;
                            msg.arg1 = responseCode;
                            Log.v("zms","返回在tzActivity onuploadone"+message);
                            msg.obj = message;
                            myhandler.sendMessage(msg);
                        }
                        @Override
                        public void initUpload(int fileSize){
                            Message msg = Message.obtain();
                            msg.what = UPFILEINIT;
                            msg.arg1 = fileSize;
                            myhandler.sendMessage(msg);
                        }
                    });
                    String filepath  = mFile.getAbsolutePath();
                    uploadUtil.uploadFile(filepath,"img",DataUnits.serverUrl+CommonConst.SavePersonAuthenRecordAndAudit,params);
                    break;
                }
                // Stores the total size so that later UPFILEING messages can show progress as
                // done/total.
                case UPFILEINIT:
                    Log.v("chx", "case whate 0 准备 文件大小:"+msg.arg1);
                    filesize = msg.arg1;
                    break;
                case UPFILEING:
                    Log.v("chx", " case what 2 当前完成大小:"+msg.arg1);
                    // Shows bytes sent against the total from UPFILEINIT, with wording that
                    // depends on the mode.
                    if (mOption!=null && mOption.equals("authen")) {
                        txtMsg.setText("正在认证…"+Tools.FormetFileSize(msg.arg1)+"/"+Tools.FormetFileSize(filesize));
                    }else{
                        txtMsg.setText("正在采集…："+Tools.FormetFileSize(msg.arg1)+"/"+Tools.FormetFileSize(filesize));
                    }
                    break;
                case UPFILEDONE:
                    Log.v("chx", "case what 3传送完毕，返回码:"+msg.arg1+"内容:"+msg.obj);
                    // Chooses by UploadUtil's response code; codes other than the three listed are
                    // only logged.
                    switch(msg.arg1){
                        case UploadUtil.UPLOAD_FILE_NOT_EXISTS_CODE:
                            Log.v("chx", " 文件不存在，返回码:"+msg.arg1+"内容:"+msg.obj);
                            CommonMethod.showToastMsg(BIOS_MainCollectFaceAuto.this, " 文件不存在，返回码:"+msg.arg1+"内容:"+msg.obj, Toast.LENGTH_LONG);
                            break;
                        case UploadUtil.UPLOAD_SUCCESS_CODE: // 上传图片成功
                            try
                            {
                                Log.v("chx", " 传送成功，返回码:"+msg.arg1+"内容:"+msg.obj);
                                String infoCode = (String)msg.obj;
                                // A plain success string ends processing with resultMsg and no
                                // navigation; this break leaves the inner switch.
                                if("上传成功".equals(infoCode))
                                {
                                    txtMsg.setText(resultMsg);
                                    break;
                                }
                                // Any other body must be JSON with code and info; code "1" means
                                // the record was saved and "data" holds a nested JSON string.
                                JSONObject json = new JSONObject(infoCode);
                                String resultCode = json.getString("code");
                                String resultInfo = json.getString("info");
                                if(resultCode.equals("1"))
                                {
                                    if (mOption!=null && mOption.equals("authen"))
                                    {
                                        txtMsg.setText(resultMsg);
                                        JSONObject data = new JSONObject(json.getString("data"));
                                        // The authen reply uses the key authenRecordId, while the
                                        // collect reply uses collectRecordID.
                                        authenRecordID = data.getString("authenRecordId");

                                        // A passed authentication removes this screen and the
                                        // ID-card screens after 2500 ms on a Timer thread; a
                                        // failure shows the sound button instead.
                                        if(resultCodeForCollectAuthen==1)
                                        {
                                            Timer timer = new Timer();
                                            TimerTask task = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    BIOS_MainCollectFaceAuto.this.removeSomeActivity(new Class[]{BIOS_MainCollectFaceAuto.class,BIOS_MainIdCardResult.class, BIOS_MainIdCard.class });
                                                }
                                            };
                                            timer.schedule(task, 2500);
                                        }else{
                                            btnToSound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    else
                                    {
                                        txtMsg.setText(resultMsg);
                                        JSONObject data = new JSONObject(json.getString("data"));
                                        collectRecordID = data.getString("collectRecordID");

                                        if(resultCodeForCollectAuthen==1)
                                        {
                                            // A passed collection with nextoption "sound" opens
                                            // the sound screen after 2500 ms, passing an empty
                                            // nextoption; otherwise the screens are removed as in
                                            // authen mode.
                                            if(mNextOption!=null && mNextOption.equals("sound"))
                                            {
                                                Timer timer = new Timer();
                                                TimerTask task = new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putSerializable("IDCard", cardDto);
                                                        intent.putExtras(bundle);
                                                        intent.putExtra("option", mOption);
                                                        intent.putExtra("nextoption","");
                                                        intent.putExtra("isComeFromCollect", "1");
                                                        intent.setClass(BIOS_MainCollectFaceAuto.this, BIOS_MainCollectSound.class);
                                                        startActivity(intent);
                                                    }
                                                };
                                                timer.schedule(task, 2500);
                                            }
                                            else
                                            {
                                                Timer timer = new Timer();
                                                TimerTask task = new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        BIOS_MainCollectFaceAuto.this.removeSomeActivity(new Class[]{BIOS_MainCollectFaceAuto.class,BIOS_MainIdCardResult.class, BIOS_MainIdCard.class });
                                                    }
                                                };
                                                timer.schedule(task, 2500);
                                            }
                                        }else{
                                            btnToSound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                else
                                {
                                    // For a server code other than "1", both modes only show
                                    // resultMsg.
                                    if (mOption!=null && mOption.equals("authen")) {
                                        txtMsg.setText(resultMsg);
                                    }     else{
                                        txtMsg.setText(resultMsg);
                                    }
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case UploadUtil.UPLOAD_SERVER_ERROR_CODE:
                            Log.v("chx", " 上传图片失败，返回码:"+msg.arg1+"内容:"+msg.obj);
                            CommonMethod.showToastMsg(BIOS_MainCollectFaceAuto.this, " 上传失败，返回码:"+msg.arg1+"内容:"+msg.obj, Toast.LENGTH_LONG);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Asks the server to force the collect audit to a modified-success state for collectRecordID,
     * and returns update_result and update_msg; without an ID or a reply, update_result is false
     * with an explanatory message.
     */
    public JSONObject updateCollectAudit(){
        //更新采集审核
        boolean isUpdate = false;
        String msg="";

        JSONObject returnJson = new JSONObject();
        try{
            if(collectRecordID==null || collectRecordID.equals(""))
            {
                msg="未获取到上传采集信息返回的采集记录ID";
            }
            else {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("collectRecordID", collectRecordID);
                params.put(CommonFields.COLLECT_AUDIT_AUDITSTATE, CommonConst.COLLECT_AUDITSTATE_MODY_SUCCESS);
                params.put(CommonFields.COLLECT_AUDIT_AUDITRESULT, "1");
                params.put(CommonFields.COLLECT_AUDIT_AUDITOR, "0000");
                String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.ForcePersonCollectAuditOK, params);
                if (jsonStr != null && !jsonStr.equals("")) {
                    JSONObject json = new JSONObject(jsonStr);
                    String resultCode = json.getString("code");
                    msg = json.getString("info");
                    if (resultCode != null && resultCode.equals("1")) {
                        isUpdate = true;
                    }
                } else {
                    msg = "从服务器获取数据异常，请检查网络配置";
                }
            }
            // A JSONException during parsing skips these puts, so the returned object may lack one
            // or both keys.
            returnJson.put("update_result",isUpdate);
            returnJson.put("update_msg",msg);
        }catch(JSONException e){
            msg = "系统出现异常："+e;
            e.printStackTrace();
        }
        return returnJson;
    }

    /**
     * Same sequence as updateCollectAudit, but for the authen record and its audit endpoint.
     */
    public JSONObject updateAuthenAudit(){
        //更新认证审核
        boolean isUpdate = false;
        String msg="";

        JSONObject returnJson = new JSONObject();
        try{
            if(authenRecordID==null || authenRecordID.equals(""))
            {
                msg="未获取到上传认证信息返回的认证记录ID";
            }
            else {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("authenRecordId", authenRecordID);
                params.put(CommonFields.AUTHEN_AUDIT_AUDITSTATE, CommonConst.AUTHEN_AUDITSTATE_MODY_SUCCESS);
                params.put(CommonFields.AUTHEN_AUDIT_AUDITRESULT, "1");
                params.put(CommonFields.AUTHEN_AUDIT_AUDITOR, "0000");
                String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.ForcePersonAuthenAuditOK, params);
                if (jsonStr != null && !jsonStr.equals("")) {
                    JSONObject json = new JSONObject(jsonStr);
                    String resultCode = json.getString("code");
                    msg = json.getString("info");
                    if (resultCode != null && resultCode.equals("1")) {
                        isUpdate = true;
                    }
                } else {
                    msg = "从服务器获取数据异常，请检查网络配置";
                }
            }
            returnJson.put("update_result",isUpdate);
            returnJson.put("update_msg",msg);
        }catch(JSONException e){
            msg = "系统出现异常："+e;
            e.printStackTrace();
        }
        return returnJson;
    }

    /**
     * 验证
     */
    public void authenUpload() {
        // Checks the mode, user, card and photo in that order and shows the first failure as a
        // toast; only when all are present does it verify under the card number.
        if(mOption == null || mOption.equals("")){
            CommonMethod.showToastMsg(this, "未获取到机构操作类型！", Toast.LENGTH_LONG);
        }
        else if(curUser == null){
            CommonMethod.showToastMsg(this, "未获取到机构信息", Toast.LENGTH_LONG);
        }
        else if(cardDto == null){
            CommonMethod.showToastMsg(this, "未获取到身份证信息！", Toast.LENGTH_LONG);
        }
        else if(mFile == null){
            CommonMethod.showToastMsg(this, "尚未拍照！", Toast.LENGTH_LONG);
        }
        else{
            mAuthid = cardDto.getNumber();
            faceVerify();
        }
    }
    /**
     * INIT, ING and DONE carry upload progress from UploadUtil; PHOTO, CARD and AUTHEN choose the
     * file and endpoint of a new upload.
     */
    private final static int UPFILEINIT=0;
    private final static int UPFILEPHOTO=1;
    private final static int UPFILEING=2;
    private final static int UPFILEDONE=3;
    private final static int UPFILECARD=4;
    private final static int UPFILEAUTHEN=5;
    private int filesize=0;
    /**
     * Starts from 80 and scans the pass-score dictionary; each item whose name contains "人脸"
     * overwrites the score, so the last match wins. For example, a value of "85" gives 85.0, while
     * a non-integer value such as "85.5" makes parseInt throw.
     */
    private double getPassScore() {
        double returnScore = 80;
        List<DCItem> dclist = CommonMethod.getDCList(CommonConst.DC_TYPECODE_PASSSCORE);
        if(dclist!=null && dclist.size()>0)
        {
            for(int i=0;i<dclist.size();i++)
            {
                DCItem dc = dclist.get(i);
                if(dc.getName().contains("人脸"))
                {
                    returnScore = Integer.parseInt(dc.getValue());
                }
            }
        }
        return returnScore;

    }

    /**
     * Hides the navigation bar in sticky immersive mode and reapplies it on every focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (hasFocus) {
           getWindow().getDecorView().setSystemUiVisibility(
                   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                           | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
               }
   }

    /**
     * Null until the first onResume calls initBaiduLocationSDK, which takes the service from the
     * application object.
     */
    private LocationService locationService = null;
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        /**
         * 定位请求回调函数
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results and server-error results are ignored, so the last good position is
            // kept.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                logMsg(location);//请求结果返回的BDLocation
            }
        }
    };

    /**
     * 初始化百度定位服务SDK
     */
    private void initBaiduLocationSDK() {
        // 获取定位服务
        locationService = ((MyApplication) getApplication()).locationService;
        // 注册监听
        locationService.registerListener(mListener);

        // 通过Intent获取定位参数
        int type = getIntent().getIntExtra("from", 0);

        // The "from" extra picks the default option for 0 (also used when the extra is absent) and
        // the service's own option for 1; any other value leaves the current option.
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();// 启动定位
    }

    /**
     * 百度定位监听
     * @param location 定位结果
     */
    public void logMsg(BDLocation location) {
        // Stores the coordinates and joins them as "latitude,longitude"; for example, 12.5 and
        // 45.25 give "12.5,45.25".
        try {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
            setLocationStr(String.valueOf(getLatitude())+","+String.valueOf(getLongitude()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
