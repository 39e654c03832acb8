/*
 * Runs the face step of the collect and authen flows. It drives the camera preview and turns one
 * flagged preview frame, or a taken JPEG, into the current photo, which is saved to a file and
 * kept in memory as JPEG bytes. collecUpload enrolls those bytes with the face engine under the ID
 * number; authenUpload verifies them and checks the score against a pass score. Engine callbacks
 * fill params and post to myhandler, which uploads the file with params, keeps the returned record
 * id for a forced audit, then opens the voice step or closes the flow pages. initXunfVerifier must
 * run before either upload.
 */
package com.pm.bios.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.pm.bios.app.BIOS_MainCollectFace;
import com.pm.bios.app.BIOS_MainCollectSound;
import com.pm.bios.app.BIOS_MainIdCard;
import com.pm.bios.app.BIOS_MainIdCardResult;
import com.pm.bios.app.enity.DCItem;
import com.pm.bios.app.enity.IDCardDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.interfaces.OnUploadProcessListener;
import com.pm.bios.app.upload.UploadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸采集、认证的相机管理：预览取帧拍照，人脸注册或比对，上传照片和记录，手动审核
 */
public class CameraManager implements Camera.PreviewCallback {
	private static final String TAG = "CameraManager";
	/**
	 * Message codes for myhandler. UPFILEPHOTO and UPFILEAUTHEN start the collect or authen
	 * upload; the other three relay upload size, progress and result.
	 */
	private static final int UPFILEINIT = 0;
	private static final int UPFILEPHOTO = 1;
	private static final int UPFILEING = 2;
	private static final int UPFILEDONE = 3;
	private static final int UPFILEAUTHEN = 5;
	/**
	 * Marks a pending engine result as belonging to a model delete; mModelListener checks it.
	 */
	private static final int MODEL_DEL = 1;
	/** 置位时下一帧预览作为现场照片 */
	public static boolean mIsTakePhoto = false;

	private Camera mCamera;
	private final SurfaceHolder mHolder;
	private final ImageView curPhoto;
	private final Context mContext;
	private final IDCardDTO cardDto;
	private final TextView txtMsg;
	private final Button btnPass;
	private final BIOS_MainCollectFace mActivity;
	private final String mOption;
	private final String mNextOption;
	private final Button btnToSound;
	private final UserDTO curUser;

	/**
	 * Created by initXunfVerifier and cleared by doReleaseTask; the enroll, verify and delete
	 * steps all need it set.
	 */
	private IdentityVerifier mIdVerifier;
	private int mModelCmd;
	/**
	 * Set to the ID number just before enroll or verify. The model delete and the re-enroll that
	 * follows it reuse it.
	 */
	private String mAuthid = "";
	/**
	 * Non-null only after a photo was saved; both upload methods refuse to start while it is null.
	 */
	private File mFile;
	/**
	 * Full-quality JPEG bytes of the same photo, which are written to the engine; the file holds a
	 * quality-85 copy for upload.
	 */
	private byte[] mImageData;
	/**
	 * Built by the engine callbacks and read later by myhandler; each result replaces the previous
	 * set.
	 */
	private Map<String, String> params;
	private String resultMsg = "";
	/**
	 * 1 when enrolment succeeded or verification passed, otherwise 0. uploadDone uses it to choose
	 * between moving on and showing the override buttons.
	 */
	private int resultCodeForCollectAuthen;
	/**
	 * Record ids from the server reply. They stay empty until an upload saves a record, and the
	 * forced audits need them.
	 */
	private String collectRecordID = "";
	private String authenRecordID = "";
	/**
	 * Total bytes from the last initUpload, used as the denominator of the progress text.
	 */
	private int filesize = 0;

	/**
	 * 界面控件由页面传入；cameraBitmap、idCardBitmap、idCardPhoto、detectTime、stateBox 由页面自行显示
	 */
	public CameraManager(Camera camera, SurfaceView surfaceView, SurfaceHolder holder, Bitmap cameraBitmap,
			ImageView curPhoto, Context context, Bitmap idCardBitmap, IDCardDTO cardDto, TextView txtMsg,
			TextView detectTime, TextView stateBox, Button btnPass, BIOS_MainCollectFace activity, String option,
			String nextOption, Button btnToSound, ImageView idCardPhoto) {
		this.mCamera = camera;
		this.mHolder = holder;
		this.curPhoto = curPhoto;
		this.mContext = context;
		this.cardDto = cardDto;
		this.txtMsg = txtMsg;
		this.btnPass = btnPass;
		this.mActivity = activity;
		this.mOption = option;
		this.mNextOption = nextOption;
		this.btnToSound = btnToSound;
		this.curUser = CommonMethod.getCurUser(context);
	}

	/**
	 * 打开指定编号的摄像头并开始预览
	 */
	public void initCamera(int cameraId) throws Exception {
		// Opens a camera only when none was passed in, or after doDestroyedCamera cleared it. The
		// holder must already have a surface for setPreviewDisplay.
		if (mCamera == null) {
			mCamera = Camera.open(cameraId);
		}
		mCamera.setPreviewDisplay(mHolder);
		// Registers this object, so onPreviewFrame sees every preview frame until the callback is
		// cleared.
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
	}

	/**
	 * 打开指定朝向的摄像头
	 */
	public boolean openCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Tries each camera with the wanted facing in index order. A failed open is logged and the
		// next match is tried; false is returned only when none opens.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				try {
					initCamera(i);
					return true;
				} catch (Exception e) {
					Log.e(TAG, "open camera " + i + ": " + e);
				}
			}
		}
		return false;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public void doDestroyedCamera() {
		if (mCamera != null) {
			// The callback is cleared before stopping and releasing, so no frame is delivered for
			// a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			// Null lets initCamera open a fresh camera next time.
			mCamera = null;
		}
	}

	public void doReleaseTask() {
		if (mIdVerifier != null) {
			mIdVerifier.destroy();
			mIdVerifier = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames are ignored until mIsTakePhoto is set. The flag is static, so setting it affects
		// any manager whose preview delivers the next frame.
		if (!mIsTakePhoto || data == null) {
			return;
		}
		// Cleared first, so only one frame becomes the photo.
		mIsTakePhoto = false;
		// The buffer must match the current preview size as NV21: 640x480 gives 640*480*3/2 =
		// 460800 bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		setPhoto(nv21ToBitmap(data, size.width, size.height));
	}

	/**
	 * 拍照回调：照片为 JPEG
	 */
	public class PicCallback implements Camera.PictureCallback {
		private final Camera camera;

		public PicCallback(Camera camera) {
			this.camera = camera;
		}

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				setPhoto(bitmap);
			}
			// takePicture stops the preview, so it is restarted here even when decoding failed.
			this.camera.startPreview();
		}
	}

	/**
	 * 显示现场照片并保存为待上传文件
	 */
	private void setPhoto(Bitmap bitmap) {
		curPhoto.setImageBitmap(bitmap);
		try {
			// Always the same file name, so each new photo overwrites the last one.
			mFile = new File(getFaceImagePath(mContext, "face.jpg"));
			FileOutputStream out = new FileOutputStream(mFile);
			// Two encodings: quality 85 for the upload file and quality 100 in memory for the
			// engine.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			mImageData = baos.toByteArray();
			txtMsg.setText("拍照成功，请点击上传");
		} catch (Exception e) {
			// A failed save clears mFile, which blocks both uploads until a new photo is saved.
			mFile = null;
			txtMsg.setText("照片保存失败：" + e.getMessage());
		}
	}

	/**
	 * NV21 预览帧转为位图
	 */
	private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
		// NV21 is a full Y plane followed by interleaved V/U samples at half resolution; the
		// constants below use video-range YUV, with Y from 16.
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Start of the chroma row shared by two luma rows. For width 4 and height 4, row 2
			// gives 16 + 1*4 = 20.
			int uv = width * height + (y >> 1) * width;
			for (int x = 0; x < width; x++) {
				// Luma below 16 is treated as black.
				int luma = Math.max(0, (nv21[y * width + x] & 0xff) - 16);
				// x & ~1 rounds down to even, so each V/U pair serves two neighbouring pixels; V
				// comes before U.
				int v = (nv21[uv + (x & ~1)] & 0xff) - 128;
				int u = (nv21[uv + (x & ~1) + 1] & 0xff) - 128;
				int r = clamp(1.164 * luma + 1.596 * v);
				int g = clamp(1.164 * luma - 0.813 * v - 0.391 * u);
				int b = clamp(1.164 * luma + 2.018 * u);
				// Packs opaque alpha with r, g and b into one ARGB int; r=255, g=0, b=0 gives
				// 0xFFFF0000.
				argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(double value) {
		// Keeps each channel in 0..255; the cast drops the fraction, so 254.9 becomes 254.
		return (int) Math.max(0, Math.min(255, value));
	}

	/**
	 * 初始化人脸验证引擎
	 */
	public void initXunfVerifier() {
		mIdVerifier = IdentityVerifier.createVerifier(mContext, new InitListener() {
			@Override
			public void onInit(int errorCode) {
				// A nonzero code means the engine did not start; only a toast is shown.
				if (errorCode != 0) {
					CommonMethod.showToastMsg(mContext, "引擎初始化失败，错误码：" + errorCode, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 采集上传：注册人脸，成功后上传照片和采集记录
	 */
	public void collecUpload() {
		if (cardDto == null) {
			CommonMethod.showToastMsg(mContext, "未获取到身份证信息！", Toast.LENGTH_LONG);
		} else if (mFile == null) {
			CommonMethod.showToastMsg(mContext, "尚未拍照！", Toast.LENGTH_LONG);
		} else {
			// The ID number is the engine auth id, so collection and later authentication of the
			// same card use the same face model.
			mAuthid = cardDto.getNumber();
			faceReg();
		}
	}

	/**
	 * 认证上传：与采集的人脸比对，结果连同照片上传
	 */
	public void authenUpload() {
		// Unlike collection, authentication also needs the option string from the page.
		if (mOption == null || mOption.equals("")) {
			CommonMethod.showToastMsg(mContext, "未获取到机构操作类型！", Toast.LENGTH_LONG);
		} else if (cardDto == null) {
			CommonMethod.showToastMsg(mContext, "未获取到身份证信息！", Toast.LENGTH_LONG);
		} else if (mFile == null) {
			CommonMethod.showToastMsg(mContext, "尚未拍照！", Toast.LENGTH_LONG);
		} else {
			mAuthid = cardDto.getNumber();
			faceVerify();
		}
	}

	private void faceReg() {
		txtMsg.setText("注册中...");
		// Earlier parameters are cleared first, because enroll, verify and delete share one
		// engine.
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ifr");
		mIdVerifier.setParameter("sst", "enroll");
		mIdVerifier.setParameter("auth_id", mAuthid);
		// The session starts before data is written. The whole photo goes in one writeData call,
		// stopWrite ends the input, and the result then arrives at the listener.
		mIdVerifier.startWorking(mEnrollListener);
		mIdVerifier.writeData("ifr", "", mImageData, 0, mImageData.length);
		mIdVerifier.stopWrite("ifr");
	}

	private void faceVerify() {
		txtMsg.setText("验证中...");
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ifr");
		mIdVerifier.setParameter("sst", "verify");
		mIdVerifier.setParameter("vcm", "sin");
		mIdVerifier.setParameter("auth_id", mAuthid);
		mIdVerifier.startWorking(mVerifyListener);
		mIdVerifier.writeData("ifr", "", mImageData, 0, mImageData.length);
		mIdVerifier.stopWrite("ifr");
	}

	private void faceModelDel() {
		// Set before execute, so the model listener knows the result is for a delete.
		mModelCmd = MODEL_DEL;
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ifr");
		mIdVerifier.setParameter("auth_id", mAuthid);
		mIdVerifier.execute("ifr", "delete", "", mModelListener);
	}

	private final IdentityListener mModelListener = new IdentityListener() {
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			// Stays -1 when the result cannot be parsed, and -1 counts as failure below.
			int ret = -1;
			try {
				ret = new JSONObject(result.getResultString()).getInt("ret");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After a successful delete, enrolment runs again with the same photo and auth id. A
			// failed delete only shows a message.
			if (mModelCmd == MODEL_DEL) {
				if (ret == 0) {
					txtMsg.setText("注册中...模型删除成功");
					faceReg();
				} else {
					txtMsg.setText("注册中...模型删除失败");
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
			CommonMethod.showToastMsg(mContext, error.getPlainDescription(true), Toast.LENGTH_SHORT);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	private final IdentityListener mEnrollListener = new IdentityListener() {
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			try {
				int ret = new JSONObject(result.getResultString()).getInt("ret");
				// ret 0 gives code 1, audit state auto-success and audit result 1; any other ret
				// gives the failure values.
				resultCodeForCollectAuthen = ret == 0 ? 1 : 0;
				resultMsg = ret == 0 ? "采集成功" : "采集失败";
				txtMsg.setText(resultMsg);
				params = collectParams();
				params.put(CommonFields.COLLECT_AUDIT_AUDITSTATE, ret == 0 ? CommonConst.COLLECT_AUDITSTATE_AUTO_SUCCESS
						: CommonConst.COLLECT_AUDITSTATE_AUTO_FAIL);
				params.put(CommonFields.COLLECT_AUDIT_AUDITRESULT, ret == 0 ? "1" : "0");
				// Only a successful enrolment is uploaded; a failed one stops after the message.
				if (ret == 0) {
					myhandler.sendEmptyMessage(UPFILEPHOTO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(SpeechError error) {
			// Error 10121 deletes this auth id's model, and its listener then enrolls again. Error
			// 11700 shows the retake message. Any other error shows the engine's own text.
			if (error.getErrorCode() == 10121) {
				faceModelDel();
			} else if (error.getErrorCode() == 11700) {
				txtMsg.setText("注册中…未检测到人脸，请重新拍照！");
			} else {
				txtMsg.setText("采集失败：" + error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	private final IdentityListener mVerifyListener = new IdentityListener() {
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			try {
				JSONObject object = new JSONObject(result.getResultString());
				// The score is sent as the engine's text, while the pass check reads it as a
				// number. For example, 85.3 against the default 80 passes.
				String score = object.getString("face_score");
				boolean passed = object.getDouble("face_score") >= getPassScore();
				String date = CommonMethod.getCurTime();
				params = new HashMap<String, String>();
				// Both authen id fields carry the card's authen id.
				params.put(CommonFields.AUTHEN_ID, cardDto.getAuthenID());
				params.put(CommonFields.AUTHEN_AUTHENID, cardDto.getAuthenID());
				params.put(CommonFields.COLLECT_PERSONCODE, cardDto.getPersonCode());
				params.put(CommonFields.AUTHEN_AUTHENTYPE, "1");
				params.put(CommonFields.AUTHEN_AUTHENDATE, date);
				params.put(CommonFields.AUTHEN_AUDITDATE, date);
				params.put(CommonFields.AUTHEN_AUTHENINFO, "");
				params.put(CommonFields.AUTHEN_AUDIT_AUDITOR, "0000");
				params.put(CommonFields.AUTHEN_SCORE, score);
				params.put(CommonFields.AUTHEN_POSITION, mActivity.getLocationStr());
				params.put(CommonFields.AUTHEN_AUDIT_AUDITSTATE, passed ? CommonConst.AUTHEN_AUDITSTATE_AUTO_SUCCESS
						: CommonConst.AUTHEN_AUDITSTATE_AUTO_FAIL);
				params.put(CommonFields.AUTHEN_AUDIT_AUDITRESULT, passed ? "1" : "0");
				params.put(CommonFields.AUTHEN_AUTHENRESULT, passed ? "1" : "0");
				resultMsg = passed ? "通过认证" : "认证失败";
				resultCodeForCollectAuthen = passed ? 1 : 0;
				txtMsg.setText("正在认证……");
				// Unlike collection, verification uploads whether it passed or not, so failed
				// checks are recorded too.
				myhandler.sendEmptyMessage(UPFILEAUTHEN);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(SpeechError error) {
			if (error.getErrorCode() == 11700) {
				txtMsg.setText("验证中…未检测到人脸，请重新拍照！");
			} else {
				txtMsg.setText("验证失败：" + error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	private Map<String, String> collectParams() {
		Map<String, String> collect = new HashMap<String, String>();
		collect.put(CommonFields.COLLECT_ORGCODE, curUser.getORGCODE());
		collect.put(CommonFields.COLLECT_PERSONCODE, cardDto.getPersonCode());
		collect.put(CommonFields.COLLECT_COLLECTYPE, "1");
		collect.put(CommonFields.COLLECT_COLLECDATE, CommonMethod.getCurTime());
		collect.put(CommonFields.COLLECT_COLLECINFO, "");
		collect.put(CommonFields.COLLECT_USERCODE, "0000");
		// The collection record also carries the page's location, under the authen position key.
		collect.put(CommonFields.AUTHEN_POSITION, mActivity.getLocationStr());
		return collect;
	}

	private double getPassScore() {
		// Starts at 80 and is replaced by the value of any dictionary item whose name contains 人脸;
		// when several match, the last wins. An item value of 75 gives 75.0.
		double passScore = 80;
		List<DCItem> dclist = CommonMethod.getDCList(CommonConst.DC_TYPECODE_PASSSCORE);
		for (DCItem dc : dclist) {
			if (dc.getName().contains("人脸")) {
				passScore = Integer.parseInt(dc.getValue());
			}
		}
		return passScore;
	}

	/**
	 * Bound to the thread that creates this object, normally the main thread. It carries upload
	 * callbacks from the upload thread back to the views.
	 */
	private final Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPFILEPHOTO:
			case UPFILEAUTHEN:
				txtMsg.setText(resultMsg + ",正在上传现场照……");
				UploadUtil uploadUtil = UploadUtil.getInstance();
				// A new listener for each upload. Each callback only posts a message, so view
				// updates happen here and not on the upload thread.
				uploadUtil.setOnUploadProcessListener(new OnUploadProcessListener() {
					@Override
					public void initUpload(int fileSize) {
						myhandler.obtainMessage(UPFILEINIT, fileSize, 0).sendToTarget();
					}

					@Override
					public void onUploadProcess(int uploadSize) {
						myhandler.obtainMessage(UPFILEING, uploadSize, 0).sendToTarget();
					}

					@Override
					public void onUploadDone(int responseCode, String message) {
						myhandler.obtainMessage(UPFILEDONE, responseCode, 0, message).sendToTarget();
					}
				});
				// Both flows run the same upload with the file under field img; only the server
				// method differs by message code.
				uploadUtil.uploadFile(mFile.getAbsolutePath(), "img", DataUnits.serverUrl
						+ (msg.what == UPFILEPHOTO ? CommonConst.SavePersonCollectRecordAndAudit
								: CommonConst.SavePersonAuthenRecordAndAudit), params);
				break;
			case UPFILEINIT:
				// Saved so later progress messages can show sent size over total.
				filesize = msg.arg1;
				break;
			case UPFILEING:
				txtMsg.setText((isAuthen() ? "正在认证…" : "正在采集…") + Tools.FormetFileSize(msg.arg1) + "/"
						+ Tools.FormetFileSize(filesize));
				break;
			case UPFILEDONE:
				uploadDone(msg.arg1, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private boolean isAuthen() {
		// Only the exact option authen counts; null or any other value is treated as collection.
		return mOption != null && mOption.equals("authen");
	}

	/**
	 * 上传结束：记下记录编号；成功则进入声纹或关闭采集认证页面，失败则显示强制通过和转声纹按钮
	 */
	private void uploadDone(int code, String message) {
		// A failed upload only shows a toast; buttons and record ids stay as they were.
		if (code != UploadUtil.UPLOAD_SUCCESS_CODE) {
			CommonMethod.showToastMsg(mContext, "上传失败，返回码:" + code + "内容:" + message, Toast.LENGTH_LONG);
			return;
		}
		try {
			JSONObject json = new JSONObject(message);
			// A reply code other than 1 shows the server's info next to the engine result and
			// stops.
			if (!"1".equals(json.getString("code"))) {
				txtMsg.setText(resultMsg + "，" + json.getString("info"));
				return;
			}
			JSONObject data = json.getJSONObject("data");
			// The reply key spelling differs between flows: authenRecordId for authentication and
			// collectRecordID for collection.
			if (isAuthen()) {
				authenRecordID = data.getString("authenRecordId");
			} else {
				collectRecordID = data.getString("collectRecordID");
			}
			txtMsg.setText(resultMsg);
			// A failed engine result still has its record saved, then shows the force-pass and
			// voice buttons instead of moving on.
			if (resultCodeForCollectAuthen != 1) {
				btnPass.setVisibility(View.VISIBLE);
				btnToSound.setVisibility(View.VISIBLE);
			} else if (mNextOption != null && mNextOption.equals("sound")) {
				// After 2.5 s the voice page opens with the same card and option, an empty next
				// option, and a flag marking that it came from collection.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						Intent intent = new Intent(mContext, BIOS_MainCollectSound.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("IDCard", cardDto);
						intent.putExtras(bundle);
						intent.putExtra("option", mOption);
						intent.putExtra("nextoption", "");
						intent.putExtra("isComeFromCollect", "1");
						mContext.startActivity(intent);
					}
				}, 2500);
			} else {
				// After 2.5 s the face, card result and card pages close. removeSomeActivity posts
				// each finish to the UI thread, because this runs on the timer thread.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						mActivity.removeSomeActivity(new Class<?>[] { BIOS_MainCollectFace.class,
								BIOS_MainIdCardResult.class, BIOS_MainIdCard.class });
					}
				}, 2500);
			}
		} catch (JSONException e) {
			txtMsg.setText(resultMsg + "，服务器应答异常");
		}
	}

	/**
	 * 手动强制通过采集审核，返回 {update_result, update_msg}
	 */
	public JSONObject updateCollectAudit() {
		// The key name matches the reply key that uploadDone reads for collection.
		return forceAudit(collectRecordID, "collectRecordID", "未获取到上传采集信息返回的采集记录ID",
				CommonConst.ForcePersonCollectAuditOK, CommonConst.COLLECT_AUDITSTATE_MODY_SUCCESS);
	}

	/**
	 * 手动强制通过认证审核，返回 {update_result, update_msg}
	 */
	public JSONObject updateAuthenAudit() {
		return forceAudit(authenRecordID, "authenRecordId", "未获取到上传认证信息返回的认证记录ID",
				CommonConst.ForcePersonAuthenAuditOK, CommonConst.AUTHEN_AUDITSTATE_MODY_SUCCESS);
	}

	/**
	 * Shared by both forced audits. It posts the record id under the flow's key with a
	 * manual-success state, result 1 and auditor 0000, and returns update_result and update_msg.
	 */
	private JSONObject forceAudit(String recordId, String idKey, String noRecordMsg, String method, String state) {
		boolean isUpdate = false;
		String msg;
		JSONObject returnJson = new JSONObject();
		try {
			// Without a record id from a saved upload, nothing is sent and the message says why.
			if (recordId == null || recordId.equals("")) {
				msg = noRecordMsg;
			} else {
				Map<String, String> audit = new LinkedHashMap<String, String>();
				audit.put(idKey, recordId);
				audit.put(CommonFields.COLLECT_AUDIT_AUDITSTATE, state);
				audit.put(CommonFields.COLLECT_AUDIT_AUDITRESULT, "1");
				audit.put(CommonFields.COLLECT_AUDIT_AUDITOR, "0000");
				// Blocking HTTP call on the calling thread; an empty reply string is treated as a
				// network failure.
				String jsonStr = DataUnits.sendPOSTHttpClient(method, audit);
				if (jsonStr.equals("")) {
					msg = "从服务器获取数据异常，请检查网络配置";
				} else {
					JSONObject json = new JSONObject(jsonStr);
					msg = json.getString("info");
					isUpdate = "1".equals(json.getString("code"));
				}
			}
			// update_result is true only when the server code is 1. A JSON error returns whatever
			// had been put before it.
			returnJson.put("update_result", isUpdate);
			returnJson.put("update_msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnJson;
	}

	/**
	 * 照片存放路径：有外部存储时为 PMFACE 目录，否则为应用文件目录
	 */
	public String getFaceImagePath(Context context, String fileName) {
		String sdPath;
		// Falls back to the app's private files directory when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdPath = context.getFilesDir().getAbsolutePath();
		} else {
			sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PMFACE/";
		}
		// An absolute path from getFilesDir does not end in a slash, so one is added before the
		// file name.
		if (!sdPath.endsWith("/")) {
			sdPath += "/";
		}
		File folder = new File(sdPath);
		if (!folder.exists()) {
			// If the folder cannot be created, the later FileOutputStream in setPhoto fails and
			// reports the save error.
			folder.mkdirs();
		}
		return sdPath + fileName;
	}

	/**
	 * 删除临时照片，目录则逐个删除其中文件
	 */
	public void deleteFaceTempFile(File file) {
		// Recurses into directories but leaves the directories themselves; a plain file is deleted
		// only if it exists.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				deleteFaceTempFile(files[i]);
			}
		} else if (file.exists()) {
			file.delete();
		}
	}
}
