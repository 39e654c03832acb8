package com.pm.bios.app.enity;

/**
 * Stock-out header from OutStock. Every column, including the dates and OutAmt, is kept as a
 * String and nothing is parsed.
 */
public class OutStockDTO {
	/*
	 OutStock
表
Id		int			否
StockOutNo		nvarchar		否
QvlCode		nvarchar		是
Freight		nvarchar			否
OutDate		datetime		是
InsertTime		datetime			是
InsertUser		nvarchar			是
State		nvarchar		是
OutAmt		money			是
ToFreight		nvarchar		是
QvlName		nvarchar		是
	 */
	private String Id;
	private String StockOutNo;
	private String QvlCode;
	/**
	 * The listing marks Id, StockOutNo and Freight as not nullable, but these setters accept null
	 * anyway.
	 */
	private String Freight;
	private String OutDate;
	private String InsertTime;
	private String InsertUser;
	private String State;
	/**
	 * Money is held as text. Parse it before summing, because string + string concatenates: "1.5"
	 * + "2" gives "1.52".
	 */
	private String OutAmt;
	private String ToFreight;
	/**
	 * QvlName is the last column in the OutStock listing.
	 */
	private String QvlName;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getStockOutNo() {
		return StockOutNo;
	}
	public void setStockOutNo(String stockOutNo) {
		StockOutNo = stockOutNo;
	}
	public String getQvlCode() {
		return QvlCode;
	}
	public void setQvlCode(String qvlCode) {
		QvlCode = qvlCode;
	}
	public String getFreight() {
		return Freight;
	}
	public void setFreight(String freight) {
		Freight = freight;
	}
	public String getOutDate() {
		return OutDate;
	}
	public void setOutDate(String outDate) {
		OutDate = outDate;
	}
	public String getInsertTime() {
		return InsertTime;
	}
	public void setInsertTime(String insertTime) {
		InsertTime = insertTime;
	}
	public String getInsertUser() {
		return InsertUser;
	}
	public void setInsertUser(String insertUser) {
		InsertUser = insertUser;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getOutAmt() {
		return OutAmt;
	}
	public void setOutAmt(String outAmt) {
		OutAmt = outAmt;
	}
	public String getToFreight() {
		return ToFreight;
	}
	public void setToFreight(String toFreight) {
		ToFreight = toFreight;
	}
	public String getQvlName() {
		return QvlName;
	}
	public void setQvlName(String qvlName) {
		QvlName = qvlName;
	}
	
	
	

}
