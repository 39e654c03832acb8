/*
 * Shows one organization's full record. onCreate reads the current user, and then initOrg picks an
 * organization code: the intent's orgcode when from is "list", otherwise the user's own ORGCODE.
 * initDeptInfoByOrgCode fetches that code synchronously and parses it into dept. The views are
 * then bound, and setDeptValues copies dept into them, blanking empty or "null" strings, loading
 * the image by URL and rendering the introduction as HTML. The stored from value is used again by
 * the home button to choose which screens to pass to removeSomeActivity.
 */
package com.pm.bios.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pm.bios.BaseActivity;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.treeview.Dept;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description :机构详细页面
 */
public class BIOS_Dept_Detail extends BaseActivity  {
	private String msg = "";
	private String from = "";
	/**
	 * Must be set before initOrg, which falls back to its ORGCODE.
	 */
	private UserDTO curUser;// 当前用户

	/**
	 * Stays null when the request fails, returns no body, or answers with a code other than "1".
	 */
	private Dept dept;
	private String orgcode = "";
	

	private TextView txtOrgCode;
	private TextView txtOrgType;
	private TextView txtOrgName;
	private TextView txtOrgAddress;
	private TextView txtOrgManager;
	private TextView txtTelePhone;
	private TextView txtLocation;
	private TextView txtIntroduction;
	private ImageView imgOrg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bios_dept_detail);
		curUser = CommonMethod.getCurUser(this);
		initOrg();
		// Views must be bound before setDeptValues writes to them.
		findViewById();
		// A dept whose regionCode is empty counts as not found; the value comes from getString, so
		// a missing key throws during parsing instead of leaving it null.
		if (dept != null && !dept.getRegionCode().equals("")) {
			setDeptValues();//设置机构详细页面的显示的信息
		} else {
			CommonMethod.showToastMsg(this, "未获取到机构信息！", Toast.LENGTH_LONG);
		}
	}

	private void findViewById() {
		txtOrgCode = (TextView) findViewById(R.id.txtOrgCode);
		txtOrgType = (TextView) findViewById(R.id.txtOrgType);
		txtOrgName = (TextView) findViewById(R.id.txtOrgName);
		txtOrgAddress = (TextView) findViewById(R.id.txtOrgAddress);
		txtOrgManager = (TextView) findViewById(R.id.txtOrgManager);
		txtTelePhone = (TextView) findViewById(R.id.txtTelePhone);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		txtIntroduction = (TextView) findViewById(R.id.txtIntroduction);
		imgOrg = (ImageView) findViewById(R.id.imgOrg);
	}

	//设置部门信息
	public void setDeptValues() {
		// Each field shows "" for null, empty or the literal "null" (what getString yields for a
		// JSON null), and the value otherwise.
		txtOrgCode
				.setText((dept.getOrgCode() == null || dept.getOrgCode()
						.equals("")) || dept.getOrgCode().equals("null") ? ""
						: dept.getOrgCode());
		txtOrgType
				.setText((dept.getOrgTypeName() == null || dept.getOrgTypeName()
						.equals("")) || dept.getOrgTypeName().equals("null") ? ""
						: dept.getOrgTypeName());
		txtOrgName
				.setText((dept.getOrgName() == null || dept.getOrgName().equals(""))
						|| dept.getOrgName().equals("null") ? "" : dept
						.getOrgName());
		txtOrgAddress
				.setText((dept.getOrgAddress() == null || dept.getOrgAddress()
						.equals("")) || dept.getOrgAddress().equals("null") ? ""
						: dept.getOrgAddress());
		txtOrgManager
				.setText((dept.getPersonCharge() == null || dept
						.getPersonCharge().equals(""))
						|| dept.getPersonCharge().equals("null") ? "" : dept
						.getPersonCharge());
		txtTelePhone
				.setText((dept.getContactTel() == null || dept.getContactTel()
						.equals("")) || dept.getContactTel().equals("null") ? ""
						: dept.getContactTel());
		txtLocation
				.setText((dept.getPositon() == null  || dept.getPositon().equals(""))
						|| dept.getPositon().equals("null") ? "" : dept
						.getPositon());
		//设置机构图片
		if (dept.getOrgImage() != null && !dept.getOrgImage().equals("null") && !dept.getOrgImage().equals("")) {
			// The stored image path is appended to DataUnits.ip to form the URL; with no usable
			// path, imgOrg keeps its layout content.
			ImageLoader.getInstance().displayImage(DataUnits.ip + dept.getOrgImage(), imgOrg, options);
		}

		String intrinfo = dept.getIntroduction();
		if (intrinfo == null || intrinfo.equals("") || intrinfo.equals("null")) {
			intrinfo = "";
		}

		// The introduction is treated as HTML, and LinkMovementMethod makes any links in it
		// tappable; a blanked value gives empty text.
		Spanned charSequence = Html.fromHtml(intrinfo);
		txtIntroduction.setText(charSequence);
		txtIntroduction.setMovementMethod(LinkMovementMethod.getInstance());
	}

	// 根据跳转来源确定机构编码并加载机构信息
	private void initOrg() {
		// With no intent nothing is loaded, so dept stays null and onCreate shows the toast.
		Intent intent = getIntent();
		if (intent != null) {
			String fromExtra = intent.getStringExtra("from");
			// Trimmed so that a padded value still matches "list".
			from = fromExtra != null ? fromExtra.trim() : null;
			if (from != null && from.equals("list")) {
				orgcode = intent.getStringExtra("orgcode");
			} else {//非列表页进入时显示当前用户所在机构
				// Any other source, including a missing from extra, shows the current user's
				// organization.
				orgcode = curUser.getORGCODE();
			}
			initDeptInfoByOrgCode(orgcode);// 根据机构编码获取机构信息
		}
	}

	/**
	 * @Description: 根据机构编码获取机构信息
	 * @param orgCode
	 */
	private void initDeptInfoByOrgCode(String orgCode) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			// The code is sent as the single orgCode parameter.
			params.put("orgCode", orgCode);
			String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.GetOneOrgInfo, params);
			if (jsonStr != null && !jsonStr.equals("")) {
				JSONObject json = new JSONObject(jsonStr);
				String resultCode = json.getString("code");
				if (resultCode != null && resultCode.equals("1")) {
					// dept is assigned before parsing. A missing key throws JSONException partway
					// and leaves dept with only the fields set so far. Because REGIONCODE is set
					// first, such a dept can still pass onCreate's check.
					dept = new Dept();
					JSONObject jsonObj = json.getJSONObject("data");
					dept.setRegionCode(jsonObj.getString("REGIONCODE"));
					dept.setOrgCode(jsonObj.getString("ORGCODE"));
					dept.setParentCode(jsonObj.getString("PARENTCODE"));
					dept.setOrgType(jsonObj.getString("ORGTYPE"));
					dept.setOrgName(jsonObj.getString("ORGNAME"));
					dept.setOrgAddress(jsonObj.getString("ORGADDRESS"));
					dept.setPersonCharge(jsonObj.getString("PERSONCHARGE"));
					dept.setContactTel(jsonObj.getString("CONTACTSTELL"));
					dept.setOrgLevel(jsonObj.getString("ORGLEVEL"));
					dept.setPositon(jsonObj.getString("POSITION"));
					dept.setOrgImage(jsonObj.getString("ORGIMAGE"));
					dept.setMethod(jsonObj.getString("METHOD"));
					dept.setIsFace(jsonObj.getString("ISFACE"));
					dept.setIsSound(jsonObj.getString("ISSOUND"));
					dept.setSurPlus(jsonObj.getString("SURPLUS"));
					dept.setAppID(jsonObj.getString("APPID"));
					dept.setState(jsonObj.getString("STATE"));
					dept.setPriority(jsonObj.getString("PRIORITY"));
					dept.setCreatePersonAuthen(jsonObj
							.getString("CREATEPERSONAUTHEN"));
					dept.setIntroduction(jsonObj.getString("INTRODUCTION"));
					dept.setOrgLevelName(jsonObj.getString("ORGLEVELNAME"));
					dept.setOrgTypeName(jsonObj.getString("ORGTYPENAME"));
				}
			}
		} catch (Exception e) {
			// Failures are only printed; the caller sees them only as dept staying null or partly
			// filled.
			e.printStackTrace();
		}
	}

	/**
	 * button点击事件
	 * 
	 * @param v
	 */
	public void buttonListener(View v) {
		switch (v.getId()) {
		// 机构首页和详细页面
		case R.id.btn_back:
			removeActivity();
			break;
		case R.id.btn_home:
			// When opened from the list, both this screen and the list screen are passed;
			// otherwise only this screen is passed.
			if (from != null && from.equals("list")) {// 首页是公用查询机构列表
				removeSomeActivity(new Class[] { BIOS_Dept_Detail.class,
						BIOS_Dept_Common_Query.class });
			} else {
				removeSomeActivity(new Class[] { BIOS_Dept_Detail.class, });
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 点击返回键触发事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 具体到屏幕效果点击返回键返回上一张页面
			removeActivity();// 调用BaseAcitivity封装好的方法，关闭Activity
			break;
		default:
			break;
		}
		// As on the list screen, removeActivity runs and the key still goes to super.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * (non-Javadoc)使之全屏
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Reapplied on every focus gain so that the navigation bar stays hidden.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
