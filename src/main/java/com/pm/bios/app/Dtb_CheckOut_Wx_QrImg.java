/*
 * Shows a payment QR code built from the "QRCODE" intent extra and polls the server until payment
 * for the "SEINUM" number is reported complete. onCreate reads both extras and calls createQr.
 * createQr renders an 800x800 image with a centre logo on a worker thread, writes it to a
 * timestamped jpg under getFileRoot, then shows it on the UI thread and starts
 * updateCheckOutResult. A Timer calls CheckPayWxPayComplete after 3000 ms and then every 4000 ms,
 * and posts the answer to mHandler. When the answer is "paid", mHandler stops the timer and
 * reveals lineResult; onDestroy also stops the timer.
 */
package com.pm.bios.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;
import com.pm.bios.app.util.QRCodeUtil;
import com.pm.bios.app.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Dtb_CheckOut_Wx_QrImg extends Activity implements View.OnClickListener
{

	private ImageView QrImage;
	private LinearLayout lineResult;

	private String msg = "";
	private UserDTO user;
	private static final int IMAGE_HALFWIDTH = 40;
	private Bitmap logo;// 中间logo
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dtb_checkout_wx_img);
		// 隐藏键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();

		this.initUserInfo();
		this.setListener();

		Intent intent = getIntent();
		// seiNumber is sent as SendNo on every poll, so it must be set here before createQr can
		// start the timer.
		seiNumber = intent.getStringExtra("SEINUM").trim();
		QrCode = intent.getStringExtra("QRCODE").trim();
		// The literal text "null" counts as an empty code; in that case no image is made, polling
		// never starts, and only a toast is shown.
		if (QrCode != null && !QrCode.equals("null") && !QrCode.equals(""))
		{
			// 生成二维码
			createQr(QrCode, true);
		}
		else
		{
			CommonMethod.showToastMsg(this, "汇总交易号为空！", 1);
		}
	}

	private void createQr(final String contStr, final boolean isShowLogo)
	{
		// The timestamp gives each call its own file name. QRCodeUtil writes the image to this
		// path, and the UI thread reads it back from the same path for display.
		final String filePath = getFileRoot(Dtb_CheckOut_Wx_QrImg.this)
				+ File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
		logo = BitmapFactory.decodeResource(getResources(), R.drawable.wx_logo);

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs off the UI thread. If it fails, nothing is shown and polling never starts,
				// because updateCheckOutResult is reached only on success.
				boolean success = QRCodeUtil.createQRImage(contStr.trim(), 800,
						800, isShowLogo ? logo : null, filePath);
				if (success)
				{
					// View changes must run on the UI thread, and polling starts only once the
					// code is visible.
					Dtb_CheckOut_Wx_QrImg.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							QrImage.setImageBitmap(BitmapFactory
									.decodeFile(filePath));

							updateCheckOutResult();
						}
					});
				}
			}
		}).start();
	}

	private void updateCheckOutResult()
	{
		// 打开计时器
		mTimer = new Timer();
		// Runs on the Timer's own thread, which keeps the blocking HTTP check off the UI thread.
		// The result goes to mHandler as what 0 for paid and what 1 for anything else.
		mTimerTask = new TimerTask()
		{
			public void run()
			{
				Message message = new Message();
				boolean isSuccessBool = CheckPayWxPayComplete();
				if (isSuccessBool)
				{
					message.what = 0;
				}
				else
				{
					message.what = 1;
				}
				// 告诉主线程执行任务
				mHandler.sendMessage(message);
			}
		};

		// 延时3000ms后执行，4000ms执行一次
		mTimer.schedule(mTimerTask, 3000, 4000);
	}

	// 接收子线程的消息
	private String seiNumber = "";
	private String QrCode = "";
	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs there and
	 * may touch lineResult. A what of 1 is ignored, and the timer simply polls again.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				stopTimer();
				lineResult.setVisibility(View.VISIBLE);
				return;
			}
		}
	};

	// 停止定时器
	private void stopTimer()
	{
		// Cancelling the Timer stops further runs. Nulling both fields makes a second call, first
		// from the handler and then from onDestroy, do nothing.
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * 获取文件存储根目录，优先使用外部存储
	 */
	private String getFileRoot(Context context)
	{
		// Uses the app's external files directory only if storage is mounted and that directory
		// exists; otherwise it falls back to internal storage.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			File external = context.getExternalFilesDir(null);
			if (external != null)
			{
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	private void initUserInfo()
	{
		this.user = CommonMethod.getCurUser(this);
	}

	/**
	 * 初始化页面控件
	 */
	public void initView()
	{
		QrImage = ((ImageView) this.findViewById(R.id.QrImage));
		lineResult = ((LinearLayout) this.findViewById(R.id.lineResult));

	}

	// 参数设置事件
	public void setListener()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{// 扫描条码
		case R.id.scan_goods_code:
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
			break;
		}
	}

	// 查询微信订单
	private boolean CheckPayWxPayComplete()
	{
		// An exception, an empty reply, or any reply other than exactly "true" leaves this false,
		// and the poll repeats. The exception text is kept in msg.
		boolean isFuKuan = false;
		try
		{
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("SendNo", seiNumber);
			String jsonStr = DataUnits.sendPOSTHttpClient(
					CommonConst.CheckPayWxPayComplete, params);
			if (jsonStr != null && !jsonStr.equals(""))
			{
				if (jsonStr.equals("true"))
				{
					// 付款成功
					isFuKuan = true;
				}
			}
		}
		catch (Exception ex)
		{
			this.msg = "系统出现异常：" + ex;
			ex.printStackTrace();
		}
		return isFuKuan;
	}

	@Override
	protected void onDestroy()
	{
		// 离开页面后不再查询付款结果
		stopTimer();
		super.onDestroy();
	}

	/**
	 * 物理按键响应事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// 返回键
		case KeyEvent.KEYCODE_BACK:
			// Hands the caller result code 0 with extra code "1". finish then leads to onDestroy,
			// which stops the polling timer.
			Intent data = new Intent();
			data.putExtra("code", "1");
			this.setResult(0, data);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
