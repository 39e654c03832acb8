/*
 * Plain bean for one notice: id, organization code, title and release date, all strings. The
 * policy type reuses it unchanged by subclassing.
 */
package com.pm.bios.app.enity;

/**
 * 通知公告
 */
public class MessageDTO {
	private String id;
	private String orgCode;
	private String title;
	private String releaseDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
}
