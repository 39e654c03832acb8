/*
 * Holds one row of the QVL_GOUWU columns listed below as Strings with plain getters and setters.
 * Those columns cover the Qvl code and name, the goods code, name and batch, a date and a count.
 * The class is Serializable and defines no toString.
 */
package com.pm.bios.app.enity;

import java.io.Serializable;

public class QvlPurchaseDTO implements Serializable{
	/*
	表
	QVL_GOUWU
	*/
	/*
	ID		int			否
	QvlCode		nvarchar	是
	QvlName		nvarchar	是
	GoodsCode		nvarchar		否
	GoodsName		nvarchar		否
	GoodsBatch		nvarchar		是
	Date		datetime	是
	GoodsNum		int			否*/
	private String Id;
	/**
	 * Only Id starts with a capital, but its getter still gives the bean property id, matching the
	 * lower-case names of the other fields.
	 */
	private String qvlCode;
	private String qvlName;
	private String goodsCode;
	private String goodsName;
	private String goodsBatch;
	private String date;
	/**
	 * goodsNum comes from an int column but is held as text, so totals must parse it; adding "3"
	 * and "4" as strings gives "34", not 7.
	 */
	private String goodsNum;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getQvlCode() {
		return qvlCode;
	}
	public void setQvlCode(String qvlCode) {
		this.qvlCode = qvlCode;
	}
	public String getQvlName() {
		return qvlName;
	}
	public void setQvlName(String qvlName) {
		this.qvlName = qvlName;
	}
	public String getGoodsCode() {
		return goodsCode;
	}
	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsBatch() {
		return goodsBatch;
	}
	public void setGoodsBatch(String goodsBatch) {
		this.goodsBatch = goodsBatch;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getGoodsNum() {
		return goodsNum;
	}
	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}
}
