/*
 * Provides static helpers used across the app: package version lookup, server-derived addresses,
 * phone number checks, dialogs and toasts, the current user stored through SharePreference, date
 * strings, a data-dictionary download and a fixed-size image scale. getSocketAddr reads
 * CommonConst.ip, and getAppAddress reads DataUnits.ip, so both depend on those being set first.
 * getDCList goes through DataUnits.sendPOSTHttpClient and turns every failure into an empty or
 * shorter list.
 */
package com.pm.bios.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.pm.bios.app.dao.SharePreference;
import com.pm.bios.app.enity.DCItem;
import com.pm.bios.app.enity.UserDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共方法
 */
public class CommonMethod {

	/**
	 * 当前应用版本名称
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Any failure in getPackageInfo gives "" here and -1 from getVersionCode, so callers can
		// tell "unknown" from a real version.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 当前应用版本号
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? -1 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 身份证读取服务地址：服务器主机上的读卡端口
	 */
	public static void getSocketAddr() {
		String host = Uri.parse(CommonConst.ip).getHost();
		if (host != null && !host.equals("")) {
			CommonConst.SOCKET_IP = host;
		}
		CommonConst.SOCKET_PORT = CommonConst.DEFAULT_SOCKET_PORT;
	}

	/**
	 * 安装包下载地址
	 */
	public static void getAppAddress() {
		DataUnits.UPDATESOFTADDRESS = DataUnits.ip + "/bios/download/";
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// Needs exactly 11 digits: a 1, then 3 to 9, then nine more; "13812345678" matches, while
		// "12812345678" and "+8613812345678" do not.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 弹出提示框
	 */
	public static void showCommonMsg(Context context, String title, String msg) {
		// A null or empty title falls back to "提示"; the button has no listener and only closes the
		// dialog.
		new AlertDialog.Builder(context).setTitle(title == null || title.equals("") ? "提示" : title)
				.setMessage(msg).setPositiveButton("确定", null).create().show();
	}

	public static void alertDialogMsg(Context context, String msg) {
		showCommonMsg(context, "提示", msg);
	}

	public static void showToastMsg(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * 当前用户，未登录时各项为空
	 */
	public static UserDTO getCurUser(Context context) {
		return new SharePreference(context).getUserDTO();
	}

	public static void setCurUser(Context context, UserDTO user) {
		new SharePreference(context).setUserDTO(user);
	}

	/**
	 * 登录类型：yetLogin 已登录，noLogin 游客
	 */
	public static String getLoginType(Context context) {
		return new SharePreference(context).getLoginType();
	}

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getCurDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 日期 yyyy-MM-dd 加上天数，天数可为负
	 */
	public static String getNextDay(String date, int days) {
		// SimpleDateFormat is not thread-safe, so a new one is made on each call rather than
		// shared.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(date));
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return format.format(calendar.getTime());
		} catch (Exception e) {
			// An unparsable date is returned unchanged; a valid one rolls over months and years,
			// for example "2020-12-31" plus 1 gives "2021-01-01".
			return date;
		}
	}

	/**
	 * 按类型编码从服务器取数据字典
	 */
	public static List<DCItem> getDCList(String typeCode) {
		List<DCItem> list = new ArrayList<DCItem>();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("typeCode", typeCode);
		try {
			String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.GetDCList, params);
			// An empty reply means the request failed in DataUnits, and an empty list is returned.
			if (!jsonStr.equals("")) {
				JSONObject json = new JSONObject(jsonStr);
				if (CommonConst.RIGHT_CODE.equals(json.getString(CommonConst.CODE))) {
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject item = data.getJSONObject(i);
						// A record missing NAME or VALUE throws inside the loop, and the catch
						// returns only the items read before it.
						list.add(new DCItem(item.getString("NAME"), item.getString("VALUE")));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 身份证照片放大到显示尺寸
	 */
	public static Bitmap getImageToChange(Bitmap bitmap) {
		// Stretches the bitmap to exactly 204×252 pixels whatever its aspect ratio, with filtering
		// on.
		return Bitmap.createScaledBitmap(bitmap, 204, 252, true);
	}
}
