/*
 * Organization record that doubles as a tree node. Its id, parent id and name are stored in the
 * inherited Node fields, so the tree code can link and label it without knowing this class. The
 * remaining fields are plain strings for address, contacts, level, image and per-organization auth
 * settings, none of them parsed or checked here.
 */
package com.pm.bios.app.treeview;

/**
 * 机构，作为机构树的节点
 */
public class Dept extends Node {
	private String regionCode;
	private String orgCode;
	private String parentCode;
	private String orgType;
	private String orgName;
	private String orgAddress;
	private String personCharge;
	private String contactTel;
	private String orgLevel;
	private String positon;
	private String orgImage;
	private String method;
	private String isFace;
	private String isSound;
	private String surPlus;
	private String appID;
	private String state;
	private String priority;
	private String createPersonAuthen;
	private String introduction;
	private String orgTypeName;
	private String orgLevelName;

	/**
	 * Reads the inherited node id, the value NodeHelper matches other nodes' parent ids against.
	 */
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getParentId() {
		return _parentId;
	}

	/**
	 * Sets the inherited parent id. NodeHelper links this node under the node whose id equals it,
	 * and makes it a root when no node matches.
	 */
	public void setParentId(String parentId) {
		this._parentId = parentId;
	}

	public String getName() {
		return _label;
	}

	/**
	 * Writes the inherited label, which the tree adapter shows as the row text.
	 */
	public void setName(String name) {
		this._label = name;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getOrgCode() {
		return orgCode;
	}

	/**
	 * Kept apart from the node id; tree linking uses only the id and parent id, not this code or
	 * parentCode.
	 */
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getParentCode() {
		return parentCode;
	}

	/**
	 * Stored only; tree linking reads the parent id instead.
	 */
	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgAddress() {
		return orgAddress;
	}

	public void setOrgAddress(String orgAddress) {
		this.orgAddress = orgAddress;
	}

	public String getPersonCharge() {
		return personCharge;
	}

	public void setPersonCharge(String personCharge) {
		this.personCharge = personCharge;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getOrgLevel() {
		return orgLevel;
	}

	public void setOrgLevel(String orgLevel) {
		this.orgLevel = orgLevel;
	}

	public String getPositon() {
		return positon;
	}

	public void setPositon(String positon) {
		this.positon = positon;
	}

	/**
	 * Stored as text; this class neither loads nor checks it.
	 */
	public String getOrgImage() {
		return orgImage;
	}

	public void setOrgImage(String orgImage) {
		this.orgImage = orgImage;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getIsFace() {
		return isFace;
	}

	/**
	 * These auth settings are text flags; their values are not checked here.
	 */
	public void setIsFace(String isFace) {
		this.isFace = isFace;
	}

	public String getIsSound() {
		return isSound;
	}

	public void setIsSound(String isSound) {
		this.isSound = isSound;
	}

	public String getSurPlus() {
		return surPlus;
	}

	public void setSurPlus(String surPlus) {
		this.surPlus = surPlus;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getCreatePersonAuthen() {
		return createPersonAuthen;
	}

	public void setCreatePersonAuthen(String createPersonAuthen) {
		this.createPersonAuthen = createPersonAuthen;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getOrgTypeName() {
		return orgTypeName;
	}

	public void setOrgTypeName(String orgTypeName) {
		this.orgTypeName = orgTypeName;
	}

	public String getOrgLevelName() {
		return orgLevelName;
	}

	public void setOrgLevelName(String orgLevelName) {
		this.orgLevelName = orgLevelName;
	}
}
