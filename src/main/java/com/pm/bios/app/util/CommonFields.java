/*
 * Names the keys of records in server replies, grouped by policy, feedback, organisation, person,
 * collection and authentication. Some constants in different groups hold the same key, so they can
 * be used interchangeably when reading a record.
 */
package com.pm.bios.app.util;

/**
 * 服务器数据字段名
 */
public class CommonFields {
	/** 政策、通知 */
	public static final String POLICY_TITLE = "TITLE";
	public static final String POLICY_CONTENT = "CONTENT";
	public static final String POLICY_RELEASEDATE = "RELEASEDATE";

	/** 民意反馈 */
	public static final String FEEDBACK_ID = "ID";
	public static final String FEEDBACK_FEEDBACK = "FEEDBACK";
	public static final String FEEDBACK_TEL = "TEL";
	public static final String FEEDBACK_IDNUMBER = "IDNUMBER";
	public static final String FEEDBACK_THEME = "THEME";
	public static final String FEEDBACK_FEEDBACKDATE = "FEEDBACKDATE";
	public static final String FEEDBACK_FEEDBACKPERSONNAME = "FEEDBACKPERSONNAME";
	public static final String FEEDBACK_REPLYUSERNAME = "REPLYUSERNAME";
	public static final String FEEDBACK_REPLYDATE = "REPLYDATE";
	public static final String FEEDBACK_REPLYRESULT = "REPLYRESULT";

	/** 机构 */
	public static final String DEPT_ORGCODE = "ORGCODE";
	public static final String DEPT_PARENTCODE = "PARENTCODE";
	public static final String DEPT_ORGNAME = "ORGNAME";
	public static final String DEPT_REGIONNAME = "REGIONNAME";

	/** 人员 */
	public static final String PERSON_PERSONCODE = "PERSONCODE";
	public static final String PERSON_ORGCODE = "ORGCODE";
	public static final String PERSON_ORGNAME = "ORGNAME";
	public static final String PERSON_FACESIGN = "FACESIGN";
	public static final String PERSON_SOUNDSIGN = "SOUNDSIGN";

	/** 采集记录及审核 */
	public static final String COLLECT_ORGCODE = "ORGCODE";
	public static final String COLLECT_PERSONCODE = "PERSONCODE";
	public static final String COLLECT_IDNUMBER = "IDNUMBER";
	public static final String COLLECT_NAME = "NAME";
	/**
	 * The names COLLECT_COLLECTYPE and COLLECT_COLLECDATE drop a T, but their values are
	 * "COLLECTTYPE" and "COLLECTDATE", so search by value when tracing the server key.
	 */
	public static final String COLLECT_COLLECTYPE = "COLLECTTYPE";
	public static final String COLLECT_COLLECDATE = "COLLECTDATE";
	public static final String COLLECT_COLLECINFO = "COLLECTINFO";
	public static final String COLLECT_USERCODE = "USERCODE";
	/**
	 * The audit keys "AUDITSTATE", "AUDITRESULT" and "AUDITOR" are the same strings in the
	 * collection and authentication groups.
	 */
	public static final String COLLECT_AUDIT_AUDITSTATE = "AUDITSTATE";
	public static final String COLLECT_AUDIT_AUDITRESULT = "AUDITRESULT";
	public static final String COLLECT_AUDIT_AUDITOR = "AUDITOR";

	/** 认证记录及审核 */
	public static final String AUTHEN_ID = "ID";
	/**
	 * "AUTHENID" is a separate key from AUTHEN_ID ("ID"); the two are not interchangeable.
	 */
	public static final String AUTHEN_AUTHENID = "AUTHENID";
	public static final String AUTHEN_AUTHENTYPE = "AUTHENTYPE";
	public static final String AUTHEN_AUTHENDATE = "AUTHENDATE";
	public static final String AUTHEN_AUDITDATE = "AUDITDATE";
	public static final String AUTHEN_AUTHENINFO = "AUTHENINFO";
	public static final String AUTHEN_SCORE = "SCORE";
	public static final String AUTHEN_POSITION = "POSITION";
	public static final String AUTHEN_AUTHENRESULT = "AUTHENRESULT";
	public static final String AUTHEN_AUDIT_AUDITSTATE = "AUDITSTATE";
	public static final String AUTHEN_AUDIT_AUDITRESULT = "AUDITRESULT";
	public static final String AUTHEN_AUDIT_AUDITOR = "AUDITOR";
}
