/*
 * Carries one goods group row as text. Every column, including int ones such as Level and SortNum,
 * is a String, so numeric ordering or comparison needs parsing first; in string order "10" comes
 * before "9". It is Serializable and has only String fields, so Java serialization can write a
 * whole instance and read it back.
 */
package com.pm.bios.app.enity;

import java.io.Serializable;

public class GoodsTypeDTO implements Serializable{
	
	/*
	Table: GGoodsGroup
	ID		int			否
	Name		nvarchar		否
	Code		nvarchar		否
	RegionCode		nvarchar		否
	PinyinCode		nvarchar		是
	Level		int		是
	ParentCode		nvarchar		是
	SortNum		int		是
	ShowState		nvarchar		是
	GroupCode		nvarchar		是
	State		nvarchar		是
	*/
	private String ID;
	/**
	 * Field names are capitalized, so a mapper that reads fields sees Name and Code, while one
	 * that goes through getters sees name and code.
	 */
	private String Name;
	private String Code;
	private String RegionCode;
	private String PinyinCode;
	private String Level;
	private String SortNum;
	private String ParentCode;
	private String ShowState;
	private String GroupCode;
	private String State;
	
	/**
	 * Returns Name alone, so printing the object shows the group name, or null until setName is
	 * called.
	 */
	public String toString(){
		return Name;
	}
	
	public String getName() {
		return Name;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getRegionCode() {
		return RegionCode;
	}

	public void setRegionCode(String regionCode) {
		RegionCode = regionCode;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPinyinCode() {
		return PinyinCode;
	}

	public void setPinyinCode(String pinyinCode) {
		PinyinCode = pinyinCode;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getParentCode() {
		return ParentCode;
	}

	public void setParentCode(String parentCode) {
		ParentCode = parentCode;
	}

	public String getSortNum() {
		return SortNum;
	}

	public void setSortNum(String sortNum) {
		SortNum = sortNum;
	}

	public String getShowState() {
		return ShowState;
	}

	public void setShowState(String showState) {
		ShowState = showState;
	}

	public String getGroupCode() {
		return GroupCode;
	}

	public void setGroupCode(String groupCode) {
		GroupCode = groupCode;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	
}
