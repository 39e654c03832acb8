/*
 * Bean for the logged-in user plus the organization's authentication settings, all held as
 * strings. The upper-case field names are kept as they are. Pages read it through
 * CommonMethod.getCurUser, and nothing here validates or converts values.
 */
package com.pm.bios.app.enity;

/**
 * 当前用户及其所在机构的认证配置
 */
public class UserDTO {
	/**
	 * Sent as the organization code in the face collection upload.
	 */
	private String ORGCODE;
	private String USERCODE;
	/**
	 * The main menu treats an empty value as a guest and shows the guest label instead.
	 */
	private String USERNAME;
	private String USERTELL;
	private String USERTYPE;
	private String USERTYPECODE;
	private String STATE;
	/**
	 * Shown in parentheses after the user name on the main menu.
	 */
	private String ORGNAME;
	/**
	 * These settings are text flags; this class does not interpret them.
	 */
	private String ISFACE;
	private String ISSOUND;
	private String PRIORITY;
	private String CREATEPERSONAUTHEN;
	private String KING;
	private String ISLIVING;
	private String LIVETYPE;
	private String userPwd;
	private String inputCode;

	public String getORGCODE() {
		return ORGCODE;
	}

	public void setORGCODE(String orgcode) {
		this.ORGCODE = orgcode;
	}

	public String getUSERCODE() {
		return USERCODE;
	}

	public void setUSERCODE(String usercode) {
		this.USERCODE = usercode;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String username) {
		this.USERNAME = username;
	}

	public String getUSERTELL() {
		return USERTELL;
	}

	public void setUSERTELL(String usertell) {
		this.USERTELL = usertell;
	}

	public String getUSERTYPE() {
		return USERTYPE;
	}

	public void setUSERTYPE(String usertype) {
		this.USERTYPE = usertype;
	}

	public String getUSERTYPECODE() {
		return USERTYPECODE;
	}

	public void setUSERTYPECODE(String usertypecode) {
		this.USERTYPECODE = usertypecode;
	}

	public String getSTATE() {
		return STATE;
	}

	public void setSTATE(String state) {
		this.STATE = state;
	}

	public String getORGNAME() {
		return ORGNAME;
	}

	public void setORGNAME(String orgname) {
		this.ORGNAME = orgname;
	}

	public String getISFACE() {
		return ISFACE;
	}

	public void setISFACE(String isface) {
		this.ISFACE = isface;
	}

	public String getISSOUND() {
		return ISSOUND;
	}

	public void setISSOUND(String issound) {
		this.ISSOUND = issound;
	}

	public String getPRIORITY() {
		return PRIORITY;
	}

	public void setPRIORITY(String priority) {
		this.PRIORITY = priority;
	}

	public String getCREATEPERSONAUTHEN() {
		return CREATEPERSONAUTHEN;
	}

	public void setCREATEPERSONAUTHEN(String createpersonauthen) {
		this.CREATEPERSONAUTHEN = createpersonauthen;
	}

	public String getKING() {
		return KING;
	}

	public void setKING(String king) {
		this.KING = king;
	}

	public String getISLIVING() {
		return ISLIVING;
	}

	public void setISLIVING(String isliving) {
		this.ISLIVING = isliving;
	}

	public String getLIVETYPE() {
		return LIVETYPE;
	}

	public void setLIVETYPE(String livetype) {
		this.LIVETYPE = livetype;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getInputCode() {
		return inputCode;
	}

	public void setInputCode(String inputCode) {
		this.inputCode = inputCode;
	}
}
