/*
 * Holds one freight detail row as String fields with plain getters and setters. It also publishes
 * eight string constants whose values equal the upper-cased names of the first eight fields, so
 * NUM is "NUM". Num, Price and Amt are kept as text, and the class does not keep Amt equal to Num
 * times Price: setting Num to "2" and Price to "3" leaves Amt unchanged.
 */
package com.pm.bios.app.enity;

public class QVLFreightDetailDTO {
	/*
	QVLFreightDetail		
	SendNo		nvarchar			是
	PayType		nvarchar		是
	FreightType		nvarchar		否
	Num		int		是
	Price		money	是
	Amt		money		是
	InsertTime		datetime		否
	InsertUser		nvarchar			否
	UpdateTime		datetime		否
	UpdateUser		nvarchar		否
	*/
	
	public static String SENDNO="SENDNO";
	/**
	 * These constants are static but not final, so assigning one anywhere changes the value every
	 * other reader sees. UpdateTime and UpdateUser have no matching constant.
	 */
	public static String PAYTYPE="PAYTYPE";
	public static String FREIGHTTYPE="FREIGHTTYPE";
	public static String  NUM="NUM";
	public static String  PRICE="PRICE";
	public static String  AMT="AMT";
	public static String INSERTTIME="INSERTTIME";
	public static String INSERTUSER="INSERTUSER";
	
	private String SendNo;
	private String PayType;
	private String FreightType;
	private String Num;
	private String Price;
	private String Amt;
	private String InsertTime;
	private String InsertUser;
	private String UpdateTime;
	private String UpdateUser;
	public String getSendNo() {
		return SendNo;
	}
	public void setSendNo(String sendNo) {
		SendNo = sendNo;
	}
	public String getPayType() {
		return PayType;
	}
	public void setPayType(String payType) {
		PayType = payType;
	}
	public String getFreightType() {
		return FreightType;
	}
	public void setFreightType(String freightType) {
		FreightType = freightType;
	}
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getAmt() {
		return Amt;
	}
	public void setAmt(String amt) {
		Amt = amt;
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
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getUpdateUser() {
		return UpdateUser;
	}
	public void setUpdateUser(String updateUser) {
		UpdateUser = updateUser;
	}
	
	
}
