/*
 * Serializable bean for one person's ID card data, together with their record codes and sign
 * flags, so it can travel between pages in an Intent bundle. Every field is a string with no
 * checks.
 */
package com.pm.bios.app.enity;

import java.io.Serializable;

/**
 * 人员身份信息
 */
public class IDCardDTO implements Serializable {
	/**
	 * Explicit serial version id for Java serialization of this bean.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String sex;
	private String birthday;
	/**
	 * The face step uses this number as the engine auth id for both enrolment and verification.
	 */
	private String number;
	private String tel;
	private String personTypeName;
	private String regionName;
	/**
	 * Sent as the person code in both the collection upload and the authentication upload.
	 */
	private String personCode;
	private String orgCode;
	private String personType;
	/**
	 * These flags are kept as text; their allowed values are not checked here.
	 */
	private String faceSign;
	private String soundSign;
	private String isLivingCheck;
	private String address;
	private String nationality;
	private String authority;
	/**
	 * The authentication upload sends this one value under two parameter names.
	 */
	private String authenID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPersonTypeName() {
		return personTypeName;
	}

	public void setPersonTypeName(String personTypeName) {
		this.personTypeName = personTypeName;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getPersonCode() {
		return personCode;
	}

	public void setPersonCode(String personCode) {
		this.personCode = personCode;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getPersonType() {
		return personType;
	}

	public void setPersonType(String personType) {
		this.personType = personType;
	}

	public String getFaceSign() {
		return faceSign;
	}

	public void setFaceSign(String faceSign) {
		this.faceSign = faceSign;
	}

	public String getSoundSign() {
		return soundSign;
	}

	public void setSoundSign(String soundSign) {
		this.soundSign = soundSign;
	}

	public String getIsLivingCheck() {
		return isLivingCheck;
	}

	public void setIsLivingCheck(String isLivingCheck) {
		this.isLivingCheck = isLivingCheck;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getAuthenID() {
		return authenID;
	}

	public void setAuthenID(String authenID) {
		this.authenID = authenID;
	}
}
