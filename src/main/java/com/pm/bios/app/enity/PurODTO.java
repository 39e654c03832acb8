/*
 * Holds one online purchase order row, with every column, including the date, the money amount and
 * the int id, kept as a String and passed through getters and setters unchanged. It adds shopName
 * and qvlName, which are not in the column list above. It has no fields for the platform and
 * Integral columns, so this object does not carry those two values. Unlike GoodsTypeDTO, QvlDTO
 * and QvlPurchaseDTO it is not Serializable, and it defines no toString, so printing it shows the
 * default class-and-hash form.
 */
package com.pm.bios.app.enity;

public class PurODTO {
	/*
	 Table: GPuroOnline
	ID		int			否
	PuroNO		nvarchar			否
	PuroDate		datetime			否
	ShopCode		nvarchar			是
	PvlCode		nvarchar			否
	SendAddress		nvarchar				否
	PuroUser		nvarchar		否
	Tel		nvarchar			否
	PuroState		nvarchar				否
	PuroType		nvarchar			否
	PuroAmt		money					是
	BeiZhu		nvarchar		是
	InsertUser		nvarchar				否
	InsertTime		datetime					否
	ShoukState		nvarchar				否
	platform	nvarchar		是
	Integral	int		是
	PsZjm	nvarchar		是 office
	 */
	private String ID;
	private String puroNO;
	private String puroDate;
	private String shopCode;
	private String pvlCode;
	private String sendAddress;
	private String puroUser;
	private String tel;
	private String puroState;
	private String puroType;
	/**
	 * puroAmt comes from a money column but is held as text, so sums must parse it first, for
	 * example with BigDecimal; adding the strings joins them, so "1.5" + "2" gives "1.52".
	 */
	private String puroAmt;
	private String beiZhu;
	private String insertUser;
	private String insertTime;
	private String shoukState;
	private String psZjm;
	private String qvlName;
	
	/**
	 * shopName and qvlName are not among the listed columns, so they stay null unless a caller
	 * sets them.
	 */
	private String shopName;

	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getPuroNO() {
		return puroNO;
	}
	public void setPuroNO(String puroNO) {
		this.puroNO = puroNO;
	}
	public String getID() {
		return ID;
	}
	/**
	 * getID and setID form the bean property ID, not id, because under JavaBeans rules a name
	 * whose first two letters are capitals keeps its case.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getPuroDate() {
		return puroDate;
	}
	public void setPuroDate(String puroDate) {
		this.puroDate = puroDate;
	}
	public String getShopCode() {
		return shopCode;
	}
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	public String getPvlCode() {
		return pvlCode;
	}
	public void setPvlCode(String pvlCode) {
		this.pvlCode = pvlCode;
	}
	public String getSendAddress() {
		return sendAddress;
	}
	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}
	public String getPuroUser() {
		return puroUser;
	}
	public void setPuroUser(String puroUser) {
		this.puroUser = puroUser;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getPuroState() {
		return puroState;
	}
	public void setPuroState(String puroState) {
		this.puroState = puroState;
	}
	public String getPuroType() {
		return puroType;
	}
	public void setPuroType(String puroType) {
		this.puroType = puroType;
	}
	public String getPuroAmt() {
		return puroAmt;
	}
	public void setPuroAmt(String puroAmt) {
		this.puroAmt = puroAmt;
	}
	public String getBeiZhu() {
		return beiZhu;
	}
	public void setBeiZhu(String beiZhu) {
		this.beiZhu = beiZhu;
	}
	public String getInsertUser() {
		return insertUser;
	}
	public void setInsertUser(String insertUser) {
		this.insertUser = insertUser;
	}
	public String getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}
	public String getShoukState() {
		return shoukState;
	}
	public void setShoukState(String shoukState) {
		this.shoukState = shoukState;
	}
	public String getPsZjm() {
		return psZjm;
	}
	public void setPsZjm(String psZjm) {
		this.psZjm = psZjm;
	}
	public String getQvlName() {
		return qvlName;
	}
	public void setQvlName(String qvlName) {
		this.qvlName = qvlName;
	}
}
