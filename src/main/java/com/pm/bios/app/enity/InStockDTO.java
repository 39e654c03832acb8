package com.pm.bios.app.enity;

/**
 * Stock-in header from InStock. All columns are Strings, so InAmt and InsertTime are neither
 * parsed nor checked here.
 */
public class InStockDTO {
	/*
	InStock
表
Id		int			否
StockInNo		nvarchar		否
QvlCode		nvarchar			否
SourceUnit		nvarchar		否
InAmt		money		是
InsertTime		datetime		否
InsertUser		nvarchar		否
State		nvarchar		是
	*/
	private String Id;
	private String StockInNo;
	private String QvlCode;
	private String SourceUnit;
	/**
	 * Money is kept as text. Parse it with BigDecimal before arithmetic, since double turns 0.1 +
	 * 0.2 into 0.30000000000000004.
	 */
	private String InAmt;
	private String InsertTime;
	private String InsertUser;
	private String State;
	
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getStockInNo() {
		return StockInNo;
	}
	public void setStockInNo(String stockInNo) {
		StockInNo = stockInNo;
	}
	public String getQvlCode() {
		return QvlCode;
	}
	public void setQvlCode(String qvlCode) {
		QvlCode = qvlCode;
	}
	public String getSourceUnit() {
		return SourceUnit;
	}
	public void setSourceUnit(String sourceUnit) {
		SourceUnit = sourceUnit;
	}
	public String getInAmt() {
		return InAmt;
	}
	public void setInAmt(String inAmt) {
		InAmt = inAmt;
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
	
	

}
