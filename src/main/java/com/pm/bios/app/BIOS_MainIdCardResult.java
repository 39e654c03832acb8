/*
 * Shows the result of an ID-card read for one person, in either collect mode or authentication
 * mode, and decides which biometric step comes next: face or voiceprint. onCreate reads the person
 * DTO, the "option" mode and an optional photo from the launching Intent, then fills the labels.
 * If no photo came with the Intent, it asks the server for the person's field-collected face
 * photo. When the next button is pressed, toNextPage compares the current user's enabled methods
 * (ISFACE, ISSOUND) with the person's face and sound status codes. It then either shows a message
 * and after 2.5 seconds closes this screen and the card-reading screen, or starts the face or
 * sound screen with the card data, the photo bytes and the step to run after it. The fields set in
 * onCreate (cardDto, option, bitmap, curUser) are read later by toNextPage.
 */
package com.pm.bios.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pm.bios.BaseActivity;
import com.pm.bios.app.enity.IDCardDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint({ "NewApi" })
public class BIOS_MainIdCardResult extends BaseActivity {

	// Bound in initView; txtTitle and lblResult change with the mode, and txtResult holds the face
	// and voiceprint status text.
	private TextView txtName, txtSex, txtNation, txtBirthDay, txtIdNumber,
			txtAddress, txtKing, txtTitle, txtTel, lblResult, txtPersonCode,
			txtOrgCode, txtResult;
	private Button menuNext;
	private ImageView idCardPhoto;
	private String msg = "";
	private String code = "";
	// Logged-in user; its ORGCODE goes into the photo request, and its ISFACE, ISSOUND and
	// PRIORITY flags steer toNextPage.
	private UserDTO curUser = null;
	// Person data from the "IDCard" extra; it is passed on unchanged to the next screen.
	private IDCardDTO cardDto = null;
	// A non-null value means a photo is available; it is set from the Intent or by the image
	// loader, and toNextPage encodes a photo only when this is non-null.
	private Bitmap bitmap = null;
	// "collect" selects collect wording; any other value gets authentication wording, and the
	// value is forwarded to the next screen.
	private String option = "";
	// First step to run ("face" or "sound"); empty means toNextPage starts nothing.
	private String nextoption = "";
	// Step to run after the first one, forwarded as the "nextoption" extra; it stays empty when
	// only one step is left.
	private String nextoption2 = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main_readcard_result);
		// Every label is looked up here, so this must run before the title, result label or person
		// info are written.
		initView();
		// 获取当前用户信息
		curUser = CommonMethod.getCurUser(BIOS_MainIdCardResult.this);
		// 获取读卡信息
		Intent intent = getIntent();
		if (intent != null) {
			cardDto = new IDCardDTO();
			cardDto = (IDCardDTO) intent.getExtras().getSerializable("IDCard");
			// Any value other than "collect" falls to the authentication title below.
			option = intent.getStringExtra("option").trim();
			if (option != null && option.equals("collect")) {
				txtTitle.setText("采集人员信息");
			} else {
				txtTitle.setText("认证人员信息");
			}
			// 文字标题，认证/采集结果
			if (option.equals("authen")) {
				lblResult.setText("认证结果");
			}
			// Reads option, so it must come after option is set.
			initPeopleInfo();// 初始化人员基本信息
			// Read as a Parcelable Bitmap; when absent, the photo is fetched from the server
			// instead.
			bitmap = (Bitmap) intent.getParcelableExtra("BitmapPhoto");// 头像图片
			if (bitmap != null) {
				idCardPhoto
						.setImageBitmap(CommonMethod.getImageToChange(bitmap));
			} else {
				getCollectRecordByPerson();// 获取现场采集照片
			}
		}
	}

	private void initView() {
		txtName = (TextView) findViewById(R.id.txtName);
		txtSex = (TextView) findViewById(R.id.txtSex);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtIdNumber = (TextView) findViewById(R.id.txtIdNumber);
		menuNext = (Button) findViewById(R.id.menuNext);
		idCardPhoto = (ImageView) findViewById(R.id.idCardPhoto);
		txtTel = (TextView) findViewById(R.id.txtTel);
		txtPersonCode = (TextView) findViewById(R.id.txtPersonCode);
		txtOrgCode = (TextView) findViewById(R.id.txtOrgCode);
		txtBirthDay = (TextView) findViewById(R.id.txtBirthDay);
		txtKing = (TextView) findViewById(R.id.txtKing);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		lblResult = (TextView) findViewById(R.id.lblResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
	}

	/**
	 * 获取现场采集照片
	 */
	private void getCollectRecordByPerson() {
		// Posts orgCode of the current user, personCode of the card and type "3", and expects JSON
		// with "code" and "data".
		try {
			String resultmsg = "";
			Map<String, String> params = new HashMap<String, String>();
			params.put("orgCode", curUser.getORGCODE());
			params.put("personCode", cardDto.getPersonCode());
			params.put("type", "3");
			resultmsg = DataUnits.sendPOSTHttpClient(
					CommonConst.GetCollectRecordFacePic, params);
			// A null or empty reply leaves the photo blank and bitmap null.
			if (resultmsg != null && !resultmsg.equals("")) {
				JSONObject json = new JSONObject(resultmsg);
				String resultCode = json.getString("code");
				// Only code "1" counts as success; "data" is a path that is appended to
				// DataUnits.ip to form the image address.
				if (resultCode != null && resultCode.equals("1")) {
					String collectPhotoUrl = json.getString("data");
					// 加载照片路径
					// The photo loads in the background; bitmap is set only once it has loaded, so
					// only a loaded photo is sent on.
					ImageLoader.getInstance().displayImage(
							DataUnits.ip + collectPhotoUrl, idCardPhoto,
							options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									bitmap = loadedImage;
								}
							});
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing JSON key, is only logged, so the photo stays blank
			// and bitmap stays null.
			e.printStackTrace();
		}
	}

	// Precondition: view is an ImageView whose drawable is a BitmapDrawable; otherwise the casts
	// throw, and a null drawable throws on getBitmap.
	public static Bitmap getViewBitmap(View view) {
		Bitmap bm = ((BitmapDrawable) ((ImageView) view).getDrawable())
				.getBitmap();
		return bm;
	}

	/**
	 * 初始化显示人员基本信息
	 */
	private void initPeopleInfo() {
		// Nothing is filled in unless the person code is non-empty; in that case every label keeps
		// its layout text.
		if (cardDto.getPersonCode() != null
				&& !cardDto.getPersonCode().equals("")) {
			// Each field shows its value only when it is not null, not empty and not the literal
			// string "null"; otherwise it shows blank.
			txtName.setText(cardDto.getName() != null
					&& !cardDto.getName().equals("")
					&& !cardDto.getName().equals("null") ? cardDto.getName()
					: "");
			txtSex.setText(cardDto.getSex() != null
					&& !cardDto.getSex().equals("")
					&& !cardDto.getSex().equals("null") ? cardDto.getSex() : "");
			txtAddress
					.setText(cardDto.getAddress() != null
							&& !cardDto.getAddress().equals("")
							&& !cardDto.getAddress().equals("null") ? cardDto
							.getAddress() : "");
			txtIdNumber.setText(cardDto.getNumber() != null
					&& !cardDto.getNumber().equals("")
					&& !cardDto.getNumber().equals("null") ? cardDto
					.getNumber() : "");
			txtTel.setText(cardDto.getTel() != null
					&& !cardDto.getTel().equals("")
					&& !cardDto.getTel().equals("null") ? cardDto.getTel() : "");
			txtPersonCode
					.setText(cardDto.getPersonCode() != null
							&& !cardDto.getPersonCode().equals("")
							&& !cardDto.getPersonCode().equals("null") ? cardDto
							.getPersonCode() : "");
			txtOrgCode.setText(cardDto.getOrgCode() != null
					&& !cardDto.getOrgCode().equals("")
					&& !cardDto.getOrgCode().equals("null") ? cardDto
					.getOrgCode() : "");
			txtBirthDay.setText(cardDto.getBirthday() != null
					&& !cardDto.getBirthday().equals("")
					&& !cardDto.getBirthday().equals("null") ? cardDto
					.getBirthday() : "");
			txtKing.setText(cardDto.getPersonTypeName() != null
					&& !cardDto.getPersonTypeName().equals("")
					&& !cardDto.getPersonTypeName().equals("null") ? cardDto
					.getPersonTypeName() : "");

			// A status code outside the listed ones leaves its text empty, giving for example
			// "人脸【】".
			String faceResult = "";
			String soundResult = "";
			// Collect mode maps -1 to not collected, 0 to review failed and 1 to review passed; it
			// has no case for -2.
			if (option.equals("collect")) {
				// 采集状态
				if (cardDto.getFaceSign().equals("-1")) {
					faceResult = "未采集";
				} else if (cardDto.getFaceSign().equals("0")) {
					faceResult = "审核不通过";
				} else if (cardDto.getFaceSign().equals("1")) {
					faceResult = "审核通过";
				}
				if (cardDto.getSoundSign().equals("-1")) {
					soundResult = "未采集";
				} else if (cardDto.getSoundSign().equals("0")) {
					soundResult = "审核不通过";
				} else if (cardDto.getSoundSign().equals("1")) {
					soundResult = "审核通过";
				}
			} else {
				// 认证状态
				if (cardDto.getFaceSign().equals("-2")) {
					faceResult = "不需认证";
				} else if (cardDto.getFaceSign().equals("-1")) {
					faceResult = "未认证";
				} else if (cardDto.getFaceSign().equals("0")) {
					faceResult = "认证异常";
				} else if (cardDto.getFaceSign().equals("1")) {
					faceResult = "认证通过";
				}

				if (cardDto.getSoundSign().equals("-2")) {
					soundResult = "不需认证";
				} else if (cardDto.getSoundSign().equals("-1")) {
					soundResult = "未认证";
				} else if (cardDto.getSoundSign().equals("0")) {
					soundResult = "认证异常";
				} else if (cardDto.getSoundSign().equals("1")) {
					soundResult = "认证通过";
				}
			}
			// Example: in collect mode, face "1" and sound "-1" give "人脸【审核通过】", a blank line,
			// then "声纹【未采集】".
			txtResult.setText("人脸【" + faceResult + "】" + "\n\n" + "声纹【"
					+ soundResult + "】");
		}
	}

	/**
	 * 跳转到下一页
	 */
	public void toNextPage() {
		// Cleared so that a second press never reuses an earlier choice.
		nextoption = "";
		nextoption2 = "";

		// 跳转前验证(是否需要认证、采集，是否已经认证、采集完成。)
		try {
			// With no card number, no branch sets nextoption, so the press does nothing.
			if (cardDto != null && cardDto.getNumber() != null
					&& !cardDto.getNumber().equals("")) {
				// 判断该机构是否开通
				if (curUser.getISFACE() != null
						&& !curUser.getISFACE().equals("1")
						&& curUser.getISSOUND() != null
						&& !curUser.getISSOUND().equals("1")) {
					// Reached only when both flags are non-null and neither is "1"; if either flag
					// is null, control falls to the later branches.
					CommonMethod.showCommonMsg(BIOS_MainIdCardResult.this, "",
							"该机构未开通认证方式！");

					// The TimerTask runs on the Timer's own thread after 2500 ms and closes this
					// screen and the card-reading screen; the return stops any screen from
					// starting.
					Timer timer = new Timer();// 延时跳转
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							removeSomeActivity(new Class[] {
									BIOS_MainIdCardResult.class,
									BIOS_MainIdCard.class });
						}
					};
					timer.schedule(task, 2500);
					return;
				} else
				// 同时开通2种认证方式
				if (curUser.getISFACE() != null
						&& curUser.getISFACE().equals("1")
						&& curUser.getISSOUND() != null
						&& curUser.getISSOUND().equals("1")) {
					// For both methods, "1" (passed) and "-2" (not required) count as done.
					if (cardDto.getSoundSign() != null
							&& (cardDto.getSoundSign().equals("1") || cardDto
									.getSoundSign().equals("-2"))
							&& cardDto.getFaceSign() != null
							&& (cardDto.getFaceSign().equals("1") || cardDto
									.getFaceSign().equals("-2"))) {// 2认证完成
						if (option.equals("collect")) {
							CommonMethod.showCommonMsg(
									BIOS_MainIdCardResult.this, "", "此人信息均已采集完成！");
						} else {
							CommonMethod.showCommonMsg(
									BIOS_MainIdCardResult.this, "", "此人信息均已认证完成！");
						}

						Timer timer = new Timer();// 延时跳转
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								removeSomeActivity(new Class[] {
										BIOS_MainIdCardResult.class,
										BIOS_MainIdCard.class });
							}
						};
						timer.schedule(task, 2500);
						return;
					} else if (cardDto.getSoundSign() != null
							&& !cardDto.getSoundSign().equals("1")
							&& !cardDto.getSoundSign().equals("-2")
							&& cardDto.getFaceSign() != null
							&& !cardDto.getFaceSign().equals("1")
							&& !cardDto.getFaceSign().equals("-2")) { // 2都未认证
						// Both steps are outstanding: collect mode always does face then sound,
						// while authentication mode puts sound first only when PRIORITY is "2".
						if (option.equals("collect")) {
							nextoption = "face";
							nextoption2 = "sound";
						} else
						// PRIORITY为2时语音优先，否则人脸优先
						if (curUser.getPRIORITY() != null
								&& curUser.getPRIORITY().equals("2")) {
							nextoption = "sound";
							nextoption2 = "face";
						} else {
							nextoption = "face";
							nextoption2 = "sound";
						}
					} else if (cardDto.getSoundSign() != null
							&& (cardDto.getSoundSign().equals("1") || cardDto
									.getSoundSign().equals("-2"))) {
						// Only face is left, so nextoption2 stays empty; if one status is null and
						// the other is not done, no branch matches and nothing starts.
						nextoption = "face";
					} else if (cardDto.getFaceSign() != null
							&& (cardDto.getFaceSign().equals("1") || cardDto
									.getFaceSign().equals("-2"))) {
						nextoption = "sound";
					}
				} else if (curUser.getISFACE() != null
						&& curUser.getISFACE().equals("1")) {// 只开通人脸
					if (cardDto.getFaceSign() != null
							&& (cardDto.getFaceSign().equals("1") || cardDto
									.getFaceSign().equals("-2"))) {
						if (option.equals("collect")) {
							CommonMethod.showCommonMsg(
									BIOS_MainIdCardResult.this, "", "此人已经采集完成！");
						} else {
							CommonMethod.showCommonMsg(
									BIOS_MainIdCardResult.this, "", "此人已经认证完成！");
						}

						Timer timer = new Timer();// 延时跳转
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								removeSomeActivity(new Class[] {
										BIOS_MainIdCardResult.class,
										BIOS_MainIdCard.class });
							}
						};
						timer.schedule(task, 2500);
						return;
					}
					// Status codes other than done, such as -1 or 0, send the person to face.
					nextoption = "face";
				} else {// ISSOUND只开通语音
					// Reached whenever ISFACE is not "1", including when both flags are null, so
					// sound is the default step.
					if (cardDto.getSoundSign() != null
							&& (cardDto.getSoundSign().equals("1") || cardDto
									.getSoundSign().equals("-2"))) {
						if (option.equals("collect")) {
							CommonMethod.showCommonMsg(
									BIOS_MainIdCardResult.this, "", "此人已经采集完成！");
						} else {
							CommonMethod.showCommonMsg(
									BIOS_MainIdCardResult.this, "", "此人已经认证完成！");
						}

						Timer timer = new Timer();// 延时跳转
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								removeSomeActivity(new Class[] {
										BIOS_MainIdCardResult.class,
										BIOS_MainIdCard.class });
							}
						};
						timer.schedule(task, 2500);
						return;
					}
					nextoption = "sound";
				}
			}
			if (nextoption != null && !nextoption.equals("")) {
				byte[] bitmapByte = null;
				// bitmap only acts as a flag here; the bytes are taken from what the ImageView
				// currently shows and encoded as PNG, and bitmapByte stays null when there is no
				// photo.
				if (bitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap = getViewBitmap(idCardPhoto);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					bitmapByte = baos.toByteArray();
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("IDCard", cardDto);
				intent.putExtras(bundle);
				intent.putExtra("BitmapPhoto", bitmapByte);
				// Anything other than "face" goes to the sound screen in the else branch.
				if (nextoption.equals("face")) { // 进入人脸采集界面
					// Without a mode, no screen is started; a message is shown and both screens
					// close after 2.5 seconds.
					if (option != null && !option.equals("")) {
						intent.putExtra("option", option);
						intent.putExtra("isComeFromCollect", "0");
						intent.putExtra("nextoption", nextoption2);
						// Copies the detection assets to external storage before the face screen
						// starts.
						initLiveDetection();
						intent.setClass(BIOS_MainIdCardResult.this,
								BIOS_MainCollectFace.class);
						startActivity(intent);
					} else {
						CommonMethod.showCommonMsg(
								BIOS_MainIdCardResult.this, "",
								"读卡成功，未获取到下一步操作!");

						Timer timer = new Timer();// 延时跳转
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								removeSomeActivity(new Class[] {
										BIOS_MainIdCardResult.class,
										BIOS_MainIdCard.class });
							}
						};
						timer.schedule(task, 2500);
					}
				} else { // 进入声纹采集界面
					if (option != null && !option.equals("")) {
						intent.putExtra("option", option);
						intent.putExtra("isComeFromCollect", "0");
						intent.putExtra("nextoption", nextoption2);
						intent.setClass(BIOS_MainIdCardResult.this,
								BIOS_MainCollectSound.class);
						startActivity(intent);
					} else {
						CommonMethod.showCommonMsg(
								BIOS_MainIdCardResult.this, "",
								"读卡成功，未获取到下一步操作!");

						Timer timer = new Timer();// 延时跳转
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								removeSomeActivity(new Class[] {
										BIOS_MainIdCardResult.class,
										BIOS_MainIdCard.class });
							}
						};
						timer.schedule(task, 2500);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, for example a null curUser, is logged and its text is shown in the
			// message.
			e.printStackTrace();
			CommonMethod.showCommonMsg(BIOS_MainIdCardResult.this, "",
					"未获取到人员信息:" + e);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied on each gain of focus, so the navigation bar is hidden again after a dialog or
		// an app switch.
		if (hasFocus) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	public void buttonListener(View v) {
		switch (v.getId()) {
		case R.id.menuNext:
			toNextPage();
			break;
		// Closes only this screen, returning to the card-reading screen.
		case R.id.btn_back:
			removeActivity();
			break;
		// Closes this screen and the card-reading screen together.
		case R.id.btn_home:
			removeSomeActivity(new Class[] { BIOS_MainIdCardResult.class,
					BIOS_MainIdCard.class });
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
		// The back key closes this screen, and the event is still passed on to the superclass
		// afterwards.
		return super.onKeyDown(keyCode, event);
	}

	// 复制assets中的文件
	public void copyFilesFromAssets(Context context, String oldPath,
			String newPath) {
		try {
			// A directory lists its entries; a file, or an empty directory, lists nothing and is
			// treated as a file below.
			String[] fileNames = context.getAssets().list(oldPath);
			if (fileNames.length > 0) {
				File file = new File(newPath);
				// mkdir also fails when the folder already exists; this is only logged, and
				// copying continues, overwriting files of the same name.
				if (!file.mkdir()) {
					Log.d("mkdir", "can't make folder");
				}
				for (String fileName : fileNames) {
					// Recursion mirrors the tree: for example, entry "x" under oldPath is copied
					// to newPath + "/x".
					copyFilesFromAssets(context, oldPath + "/" + fileName,
							newPath + "/" + fileName);
				}
			} else {
				InputStream is = context.getAssets().open(oldPath);
				FileOutputStream fos = new FileOutputStream(new File(newPath));
				// Copies in 1024-byte chunks until read returns -1.
				byte[] buffer = new byte[1024];
				int byteCount;
				while ((byteCount = is.read(buffer)) != -1) {
					fos.write(buffer, 0, byteCount);
				}
				fos.flush();
				is.close();
				fos.close();
			}
		} catch (Exception e) {
			// Errors are only logged, so a failed copy can leave part of the tree in place.
			e.printStackTrace();
		}
	}

	/**
	 * 活体检测初始化
	 */
	public void initLiveDetection() {
		// 设置算法初始化目录，放置assets到sd卡。
		String sdcardPath = Environment.getExternalStorageDirectory()
				+ File.separator + "AliveDetection";
		// 拷贝到sd卡
		copyFilesFromAssets(this, "AliveDetection", sdcardPath);
	}
}
