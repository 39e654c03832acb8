/*
 * Holds one row of the QVendor columns listed below, plus fields that list does not name: three
 * numbered region sets, YjAmt, imgUrl, orderTime, businessScope, state and sortNum. Every value,
 * including int flags, money and decimal amounts, and dates, is a String passed through unchanged.
 * No setter checks a value or links one field to another. The class is Serializable, and toString
 * returns only QvlName, so a printed instance shows that name.
 */
package com.pm.bios.app.enity;

import java.io.Serializable;

public class QvlDTO implements Serializable{
	
	/*
	表
	Table: QVendor
	*/
	
	/*
	ID		int			否
	QvlCode		nvarchar		否
	QvlName		nvarchar		否
	TelePhone		nvarchar		是
	Zjm		nvarchar			是
	Amt		money		是
	OldFreight		money		是
	ToFreight		money		是
	RegionCode		nvarchar		是
	Legal		nvarchar			是
	Address		nvarchar		是
	Mobile		nvarchar		是
	LineTel		nvarchar			是
	IsPoint	int		是
	IsRtFreight	int		是
	IsCommission	int		是
	Yjbl	decimal		是
	ParamStartDate	datetime		是
	ParamEndDate	datetime		是
	*/
	private String ID;
	private String QvlCode;
	private String QvlName;
	private String TelePhone;
	private String Zjm;
	private String Amt;
	/**
	 * OldFreight and ToFreight come from money columns but are held as text, so arithmetic on them
	 * needs parsing first; adding the strings would join them instead.
	 */
	private String OldFreight;
	private String ToFreight;
	private String RegionCode;
	private String Legal;
	private String Address;
	private String Mobile;
	private String LineTel;
	/**
	 * regionID, regionName and regionCode come in sets numbered 1 to 3, each number giving one ID,
	 * name and code. They are set separately and are independent of the single RegionCode field,
	 * so nothing keeps them matching.
	 */
	private String regionID1;
	private String regionID2;
	private String regionID3;
	private String regionName1;
	private String regionName2;
	private String regionName3;
	private String regionCode1;
	private String regionCode2;
	private String regionCode3;
	/**
	 * IsPoint, IsRtFreight and IsCommission come from int columns but are held as text, so a test
	 * of a flag must parse or compare the string form. Each is null until its setter is called.
	 */
	private String IsPoint;
	private String IsRtFreight;
	private String IsCommission;
	/**
	 * yjbl is lower-case while its column is Yjbl, and getYjbl gives the property yjbl. The
	 * decimal value is kept exactly as written; converting it with BigDecimal rather than double
	 * keeps digits such as 0.1 exact.
	 */
	private String yjbl;
	private String YjAmt;
	private String ParamStartDate;
	private String ParamEndDate;
	private String imgUrl;
	private String orderTime;
	private String businessScope;
	private String state;
	private String sortNum;
	
	/**
	 * Returns QvlName as is, so it is null until setQvlName is called, and two instances with the
	 * same name print the same.
	 */
	public String toString(){
		return QvlName;
	}
	
	/**
	 * getID and setID give the bean property ID, because a name starting with two capitals keeps
	 * its case, while QvlCode's getter gives qvlCode. Field-based and getter-based mappers
	 * therefore see different names for the capitalized fields.
	 */
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getQvlCode() {
		return QvlCode;
	}
	public void setQvlCode(String qvlCode) {
		QvlCode = qvlCode;
	}
	public String getQvlName() {
		return QvlName;
	}
	public void setQvlName(String qvlName) {
		QvlName = qvlName;
	}
	public String getTelePhone() {
		return TelePhone;
	}
	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}
	public String getZjm() {
		return Zjm;
	}
	public void setZjm(String zjm) {
		Zjm = zjm;
	}
	public String getAmt() {
		return Amt;
	}
	public void setAmt(String amt) {
		Amt = amt;
	}
	public String getOldFreight() {
		return OldFreight;
	}
	public void setOldFreight(String oldFreight) {
		OldFreight = oldFreight;
	}
	public String getToFreight() {
		return ToFreight;
	}
	public void setToFreight(String toFreight) {
		ToFreight = toFreight;
	}
	public String getRegionCode() {
		return RegionCode;
	}
	public void setRegionCode(String regionCode) {
		RegionCode = regionCode;
	}
	public String getLegal() {
		return Legal;
	}
	public void setLegal(String legal) {
		Legal = legal;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getLineTel() {
		return LineTel;
	}
	public void setLineTel(String lineTel) {
		LineTel = lineTel;
	}
	public String getRegionCode1() {
		return regionCode1;
	}
	public void setRegionCode1(String regionCode1) {
		this.regionCode1 = regionCode1;
	}
	public String getRegionCode2() {
		return regionCode2;
	}
	public void setRegionCode2(String regionCode2) {
		this.regionCode2 = regionCode2;
	}
	public String getRegionCode3() {
		return regionCode3;
	}
	public void setRegionCode3(String regionCode3) {
		this.regionCode3 = regionCode3;
	}
	public String getRegionID1() {
		return regionID1;
	}
	public void setRegionID1(String regionID1) {
		this.regionID1 = regionID1;
	}
	public String getRegionID2() {
		return regionID2;
	}
	public void setRegionID2(String regionID2) {
		this.regionID2 = regionID2;
	}
	public String getRegionID3() {
		return regionID3;
	}
	public void setRegionID3(String regionID3) {
		this.regionID3 = regionID3;
	}
	public String getRegionName1() {
		return regionName1;
	}
	public void setRegionName1(String regionName1) {
		this.regionName1 = regionName1;
	}
	public String getRegionName2() {
		return regionName2;
	}
	public void setRegionName2(String regionName2) {
		this.regionName2 = regionName2;
	}
	public String getRegionName3() {
		return regionName3;
	}
	public void setRegionName3(String regionName3) {
		this.regionName3 = regionName3;
	}

	public String getIsPoint() {
		return IsPoint;
	}

	public void setIsPoint(String isPoint) {
		IsPoint = isPoint;
	}

	public String getIsRtFreight() {
		return IsRtFreight;
	}

	public void setIsRtFreight(String isRtFreight) {
		IsRtFreight = isRtFreight;
	}

	public String getIsCommission() {
		return IsCommission;
	}

	public void setIsCommission(String isCommission) {
		IsCommission = isCommission;
	}

	public String getYjbl() {
		return yjbl;
	}

	public void setYjbl(String yjbl) {
		this.yjbl = yjbl;
	}

	public String getYjAmt() {
		return YjAmt;
	}

	public void setYjAmt(String yjAmt) {
		YjAmt = yjAmt;
	}

	public String getParamStartDate() {
		return ParamStartDate;
	}

	public void setParamStartDate(String paramStartDate) {
		ParamStartDate = paramStartDate;
	}

	public String getParamEndDate() {
		return ParamEndDate;
	}

	public void setParamEndDate(String paramEndDate) {
		ParamEndDate = paramEndDate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getBusinessScope() {
		return businessScope;
	}

	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSortNum() {
		return sortNum;
	}

	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}
	
}
