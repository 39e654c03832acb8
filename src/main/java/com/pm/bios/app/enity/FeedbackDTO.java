/*
 * Plain bean for one feedback entry: its id, organization and person codes, theme, date and reply
 * code. All are strings and are not parsed or checked.
 */
package com.pm.bios.app.enity;

/**
 * 民意反馈
 */
public class FeedbackDTO {
	private String id;
	private String orgCode;
	private String personCode;
	private String theme;
	/**
	 * Stored as text; nothing here checks the date format.
	 */
	private String feedbackDate;
	private String replyCode;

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

	public String getPersonCode() {
		return personCode;
	}

	public void setPersonCode(String personCode) {
		this.personCode = personCode;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getFeedbackDate() {
		return feedbackDate;
	}

	public void setFeedbackDate(String feedbackDate) {
		this.feedbackDate = feedbackDate;
	}

	public String getReplyCode() {
		return replyCode;
	}

	public void setReplyCode(String replyCode) {
		this.replyCode = replyCode;
	}
}
