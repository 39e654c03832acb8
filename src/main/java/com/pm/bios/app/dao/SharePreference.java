/*
 * Saves and reads app state in Android SharedPreferences, using a separate private preference file
 * for each concern. The files hold the login flag, login type, user profile, server address and
 * selected department. Each setter opens its file, writes keys through an editor and commits
 * synchronously. Each getter fills a new DTO, using defaults for absent keys, mostly "". Setters
 * and getters stay paired only because they use the same file names and key strings, so renaming a
 * key on one side silently breaks the other.
 */
package com.pm.bios.app.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.pm.bios.app.enity.ConfigDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.treeview.Dept;

/**
 * 值保存
 */
public class SharePreference {

	/**
	 * Used only to open preference files, so one instance can serve any number of calls.
	 */
	Context context;

	/**
	 * 读写值
	 */
	public SharePreference(Context context) {
		this.context = context;
	}

	/**
	 * 保存是否已经登陆状态值
	 */
	public void setState() {
		// 相当于创建了一个xml文件 ，文件名：FirstLogin
		SharedPreferences sp = context.getSharedPreferences("FirstLogin",
				Context.MODE_PRIVATE);
		// 获得编辑器
		SharedPreferences.Editor editor = sp.edit();

		// Only true is ever written; no method here sets it back to false, and clearUserDTO leaves
		// this file untouched.
		editor.putBoolean("isLogin", true);

		// 提交
		editor.commit();
	}

	/**
	 * 获取状态值
	 */
	public boolean getState() {
		// 相当于创建了一个xml文件 ，文件名：FirstLogin
		SharedPreferences sp = context.getSharedPreferences("FirstLogin",
				Context.MODE_PRIVATE);

		// 获取值
		boolean isLogin = sp.getBoolean("isLogin", false);
		// Defaults to false when the key was never written, for example on a fresh install.
		return isLogin;
	}
	/**
     * 保存登录类型
     */
    public void setLoginType(String loginType) {
        // 相当于创建了一个xml文件 ，文件名：LoginType
        SharedPreferences sp = context.getSharedPreferences("LoginType",
                Context.MODE_PRIVATE);
        // 获得编辑器
        SharedPreferences.Editor editor = sp.edit();
        // Lives in its own file so clearUserDTO can wipe it together with the user profile.
        editor.putString("loginType", loginType);

        editor.commit();
    }

    public String getLoginType() {
        // 相当于创建了一个xml文件 ，文件名：LoginType
        SharedPreferences sp = context.getSharedPreferences("LoginType",
                Context.MODE_PRIVATE);
        // 获取值
        String loginType = sp.getString("loginType", "");
        // Returns "" when nothing was saved or after clearUserDTO.
        return loginType;
    }
	public void setUserDTO(UserDTO userDTO) {
		// 相当于创建了一个xml文件 ，文件名：UserInfo
		SharedPreferences sp = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		// 获得编辑器
		SharedPreferences.Editor editor = sp.edit();
		// Each getter result is stored as given, and getUserDTO reads back the same key names.
		editor.putString("ORGCODE", userDTO.getORGCODE());
		editor.putString("USERCODE", userDTO.getUSERCODE());
		editor.putString("USERNAME", userDTO.getUSERNAME());
		// 密码不保存到本地
		editor.remove("USERPWD");
		editor.putString("USERTELL", userDTO.getUSERTELL());
		editor.putString("USERTYPE", userDTO.getUSERTYPE());
		editor.putString("USERTYPECODE", userDTO.getUSERTYPECODE());
		editor.putString("STATE", userDTO.getSTATE());
		editor.putString("ORGNAME", userDTO.getORGNAME());
		editor.putString("ISFACE", userDTO.getISFACE());
		editor.putString("ISSOUND", userDTO.getISSOUND());
		editor.putString("PRIORITY", userDTO.getPRIORITY());
		editor.putString("CREATEPERSONAUTHEN", userDTO.getCREATEPERSONAUTHEN());
		editor.putString("KING", userDTO.getKING());
		editor.putString("ISLIVING", userDTO.getISLIVING());
		editor.putString("LIVETYPE", userDTO.getLIVETYPE());
		editor.putString("InputCode", userDTO.getInputCode());
		// commit writes to disk before returning, so a getUserDTO call right after sees these
		// values.
		editor.commit();

	}

	public UserDTO getUserDTO() {
		// 相当于创建了一个xml文件 ，文件名：UserInfo
		SharedPreferences sp = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);

		// 获取值
		UserDTO userDTO = new UserDTO();
		userDTO.setORGCODE(sp.getString("ORGCODE", ""));
		userDTO.setUSERCODE(sp.getString("USERCODE", ""));
		userDTO.setUSERNAME(sp.getString("USERNAME", ""));
		// After setUserDTO this key is always absent, so the returned password is "".
		userDTO.setUserPwd(sp.getString("USERPWD", ""));
		userDTO.setUSERTELL(sp.getString("USERTELL", ""));
		userDTO.setUSERTYPE(sp.getString("USERTYPE", ""));
		userDTO.setUSERTYPECODE(sp.getString("USERTYPECODE", ""));
		userDTO.setSTATE(sp.getString("STATE", ""));
		userDTO.setORGNAME(sp.getString("ORGNAME", ""));
		userDTO.setISFACE(sp.getString("ISFACE", ""));
		userDTO.setISSOUND(sp.getString("ISSOUND", ""));
		userDTO.setPRIORITY(sp.getString("PRIORITY", ""));
		userDTO.setCREATEPERSONAUTHEN(sp.getString("CREATEPERSONAUTHEN", ""));
		userDTO.setKING(sp.getString("KING", ""));
		userDTO.setISLIVING(sp.getString("ISLIVING", ""));
		userDTO.setLIVETYPE(sp.getString("LIVETYPE", ""));
		// Unlike the other keys this one is mixed case, and it must match the key written in
		// setUserDTO exactly.
		userDTO.setInputCode(sp.getString("InputCode",""));
		return userDTO;

	}

	/**
	 * Clears both the profile and the login type, but keeps the FirstLogin flag and the saved
	 * department.
	 */
	public void clearUserDTO() {
		// 相当于创建了一个xml文件 ，文件名：UserInfo
		SharedPreferences sp = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		// 获得编辑器
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();

		// 相当于创建了一个xml文件 ，文件名：LoginType
		SharedPreferences sp2 = context.getSharedPreferences("LoginType",
				Context.MODE_PRIVATE);
		// 获得编辑器
		SharedPreferences.Editor editor2 = sp2.edit();
		editor2.clear();
		editor2.commit();

	}
	
	/**
	 * Clears every key in app_dept, both the short pair from setDept and the full set from
	 * setDeptAll.
	 */
	public void clearDeptDTO() {
		// 相当于创建了一个xml文件 ，文件名：app_dept
		SharedPreferences sp = context.getSharedPreferences("app_dept",
				Context.MODE_PRIVATE);
		// 获得编辑器
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Host and port are stored as strings, with no format check.
	 */
	public void setConfig(ConfigDTO config) {
		// 相当于创建了一个xml文件 ，文件名：app_config
		SharedPreferences sp = context.getSharedPreferences("app_config",
				Context.MODE_PRIVATE);
		// 获得编辑器
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("IP", config.getIP());
		editor.putString("PORT", config.getPort());

		editor.commit();
	}

	public ConfigDTO getConfig() {
		// 相当于创建了一个xml文件 ，文件名：app_config
		SharedPreferences sp = context.getSharedPreferences("app_config",
				Context.MODE_PRIVATE);

		// 获取值
		ConfigDTO config = new ConfigDTO();
		config.setIP(sp.getString("IP", ""));
		config.setPort(sp.getString("PORT", ""));
		// An unset address comes back as two empty strings, not null.
		return config;
	}

	/**
	 * Writes lowercase keys, which are separate entries from the uppercase ones setDeptAll writes
	 * to the same file.
	 */
	public void setDept(Dept dept) {
		// 相当于创建了一个xml文件 ，文件名：app_dept
		SharedPreferences sp = context.getSharedPreferences("app_dept",
				Context.MODE_PRIVATE);
		// 获得编辑器
		SharedPreferences.Editor editor = sp.edit();
		// Appending "" turns whatever getId returns into text before it is stored.
		editor.putString("orgcode", dept.getId()+"");
		editor.putString("orgname", dept.getName());

		editor.commit();
	}

	public Dept getDept() {
		// 相当于创建了一个xml文件 ，文件名：app_dept
		SharedPreferences sp = context.getSharedPreferences("app_dept",
				Context.MODE_PRIVATE);

		// 获取值
		Dept dept = new Dept();
		 // Defaults the id to "0" rather than "" when no department has been saved.
		 dept.setId(sp.getString("orgcode", "0"));
		dept.setName(sp.getString("orgname", ""));
		return dept;
	}
	
	/**
	 * Keys here are uppercase, so getDept never reads them, and getDeptAll never sees setDept's
	 * values.
	 */
	public void setDeptAll(Dept dept) {
		// 相当于创建了一个xml文件 ，文件名：app_dept
		SharedPreferences sp = context.getSharedPreferences("app_dept",
				Context.MODE_PRIVATE);
		// 获得编辑器
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("REGIONCODE",dept.getRegionCode());
		editor.putString("ORGCODE",dept.getOrgCode());
		editor.putString("PARENTCODE",dept.getParentCode());
		editor.putString("ORGTYPE",dept.getOrgType());
		editor.putString("ORGNAME",dept.getOrgName());
		editor.putString("ORGADDRESS",dept.getOrgAddress());
		editor.putString("PERSONCHARGE",dept.getPersonCharge());
		// The stored key CONTACTSTELL differs from the getter name, and getDeptAll must keep this
		// exact spelling.
		editor.putString("CONTACTSTELL",dept.getContactTel());
		editor.putString("ORGLEVEL",dept.getOrgLevel());
		editor.putString("POSITION",dept.getPositon());
		editor.putString("ORGIMAGE",dept.getOrgImage());
		editor.putString("METHOD",dept.getMethod());
		editor.putString("ISFACE",dept.getIsFace());
		editor.putString("ISSOUND",dept.getIsSound());
		editor.putString("SURPLUS",dept.getSurPlus());
		editor.putString("APPID",dept.getAppID());
		editor.putString("STATE",dept.getState());
		editor.putString("PRIORITY",dept.getPriority());
		editor.putString("CREATEPERSONAUTHEN",dept.getCreatePersonAuthen());
		editor.putString("INTRODUCTION",dept.getIntroduction());
		editor.putString("ORGTYPENAME",dept.getOrgTypeName());
		editor.putString("ORGLEVELNAME",dept.getOrgLevelName());
		editor.commit();
	}

	/**
	 * Missing keys become "", so a department saved only through setDept comes back here with
	 * every field empty.
	 */
	public Dept getDeptAll() {
		// 相当于创建了一个xml文件 ，文件名：app_dept
		SharedPreferences sp = context.getSharedPreferences("app_dept",
				Context.MODE_PRIVATE);

		// 获取值
		Dept dept = new Dept();
		dept.setRegionCode(sp.getString("REGIONCODE", ""));
		dept.setOrgCode(sp.getString("ORGCODE", ""));
		dept.setParentCode(sp.getString("PARENTCODE", ""));
		dept.setOrgType(sp.getString("ORGTYPE", ""));
		dept.setOrgName(sp.getString("ORGNAME", ""));
		dept.setOrgAddress(sp.getString("ORGADDRESS", ""));
		dept.setPersonCharge(sp.getString("PERSONCHARGE", ""));
		dept.setContactTel(sp.getString("CONTACTSTELL", ""));
		dept.setOrgLevel(sp.getString("ORGLEVEL", ""));
		dept.setPositon(sp.getString("POSITION", ""));
		dept.setOrgImage(sp.getString("ORGIMAGE", ""));
		dept.setMethod(sp.getString("METHOD", ""));
		dept.setIsFace(sp.getString("ISFACE", ""));
		dept.setIsSound(sp.getString("ISSOUND", ""));
		dept.setSurPlus(sp.getString("SURPLUS", ""));
		dept.setAppID(sp.getString("APPID", ""));
		dept.setState(sp.getString("STATE", ""));
		dept.setPriority(sp.getString("PRIORITY", ""));
		dept.setCreatePersonAuthen(sp.getString("CREATEPERSONAUTHEN", ""));
		dept.setIntroduction(sp.getString("INTRODUCTION", ""));
		dept.setOrgTypeName(sp.getString("ORGTYPENAME", ""));
		dept.setOrgLevelName(sp.getString("ORGLEVELNAME", ""));
		// Returns a new Dept on every call, so changing it does not change the stored values.
		return dept;
	}

}
