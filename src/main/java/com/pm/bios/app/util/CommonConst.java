/*
 * Holds the app's shared settings and codes as static fields: the server address and port, the
 * logged-in user code, the ID-card reader socket address, the keys and success codes of server
 * replies, type and state codes, and the interface names. The mutable fields (ip, port, userCode,
 * SOCKET_IP, SOCKET_PORT) are process-wide. ip and port must be set before DataUnits.setAppUrl
 * builds the request prefix and before CommonMethod.getSocketAddr derives the reader host from ip.
 * Several codes in different groups share the same string value, so compare a value only against
 * constants of its own group.
 */
package com.pm.bios.app.util;

/**
 * 公共常量：服务地址、接口名称、返回码、类型编码
 */
public class CommonConst {
	/** 服务器地址（以 http:// 开头）和端口，来自服务器配置 */
	public static String ip = "";
	public static String port = "";
	/** 默认服务地址：本机 */
	public static final String DEFAULT_IP = "http://127.0.0.1";
	public static final String DEFAULT_PORT = "8080";
	/** 当前登录用户编码 */
	public static String userCode = "";

	/** 身份证读取服务，与服务器同一主机 */
	public static String SOCKET_IP = "127.0.0.1";
	/**
	 * CommonMethod.getSocketAddr resets this to DEFAULT_SOCKET_PORT on every call, so any other
	 * value set here lasts only until the next call.
	 */
	public static int SOCKET_PORT = 8899;
	public static final int DEFAULT_SOCKET_PORT = 8899;
	public static final int SOCKET_TIMEOUT_CONNECT = 5000;
	public static final int SOCKET_TIMEOUT_READ = 15000;

	/** 返回数据的键和返回码 */
	public static final String CODE = "code";
	public static final String INFO = "info";
	/**
	 * CommonMethod.getDCList treats only this value under the "code" key as success; a reply with
	 * RIGHT_CODE2 yields an empty list there.
	 */
	public static final String RIGHT_CODE = "1";
	/** 登录成功，但密码过于简单 */
	public static final String RIGHT_CODE2 = "2";

	/** 活体检测应用类型 */
	public static final String LIVING_TYPE_APP_NORMAL = "1";
	/**
	 * LIVING_TYPE_APP_ASSIST_WORK and USER_TYPE_ASSIST_VILLAGE are both "3", so a bare "3" does
	 * not say which kind of code it is.
	 */
	public static final String LIVING_TYPE_APP_ASSIST = "2";
	public static final String LIVING_TYPE_APP_ASSIST_WORK = "3";
	/** 用户类型：村级协办员 */
	public static final String USER_TYPE_ASSIST_VILLAGE = "3";

	/** 采集、认证审核状态 */
	public static final String COLLECT_AUDITSTATE_AUTO_SUCCESS = "1";
	public static final String COLLECT_AUDITSTATE_AUTO_FAIL = "2";
	public static final String COLLECT_AUDITSTATE_MODY_SUCCESS = "3";
	public static final String AUTHEN_AUDITSTATE_AUTO_SUCCESS = "1";
	public static final String AUTHEN_AUDITSTATE_AUTO_FAIL = "2";
	public static final String AUTHEN_AUDITSTATE_MODY_SUCCESS = "3";

	/** 数据字典：通过分数 */
	public static final String DC_TYPECODE_PASSSCORE = "PASSSCORE";

	/** 接口名称，接在 DataUnits.serverUrl 之后 */
	public static final String CheckUserLogin = "CheckUserLogin";
	public static final String UpdateUserPassword = "UpdateUserPassword";
	public static final String CheckOldPassWord = "CheckOldPassWord";
	public static final String GetNewVersion_APP = "GetNewVersion_APP";
	public static final String GetDCList = "GetDCList";
	public static final String QueryMessage = "QueryMessage";
	public static final String QueryNewPolicy = "QueryNewPolicy";
	public static final String GetMessageContentById = "GetMessageContentById";
	public static final String GetPolicyContentById = "GetPolicyContentById";
	public static final String QueryFeedBackList = "QueryFeedBackList";
	public static final String SaveFeedBack = "SaveFeedBack";
	public static final String GetOneFeedBackDetail = "GetOneFeedBackDetail";
	public static final String GetOrgTreeData = "GetOrgTreeData";
	public static final String GetOneOrgInfo = "GetOneOrgInfo";
	public static final String GetOrgNodeMapLIst = "GetOrgNodeMapLIst";
	public static final String QueryPersonInfoData = "QueryPersonInfoData";
	public static final String SaveNotCollectPersoninfo = "SaveNotCollectPersoninfo";
	public static final String SaveNotAuthenticationPersoninfo = "SaveNotAuthenticationPersoninfo";
	public static final String SaveDeathPersoninfo = "SaveDeathPersoninfo";
	public static final String SavePersonNameOrIdNum = "SavePersonNameOrIdNum";
	public static final String CheckPersonExist = "CheckPersonExist";
	public static final String CheckPersonIsAuthen = "CheckPersonIsAuthen";
	public static final String GetCollectRecordFacePic = "GetCollectRecordFacePic";
	public static final String SavePersonCollectRecordAndAudit = "SavePersonCollectRecordAndAudit";
	public static final String SavePersonAuthenRecordAndAudit = "SavePersonAuthenRecordAndAudit";
	public static final String ForcePersonCollectAuditOK = "ForcePersonCollectAuditOK";
	public static final String ForcePersonAuthenAuditOK = "ForcePersonAuthenAuditOK";
	public static final String CheckPayWxPayComplete = "CheckPayWxPayComplete";
	public static final String GetAllShopList = "GetAllShopList";
	public static final String GetGoodsParentCode = "GetGoodsParentCode";
	public static final String GetPartQVLInfo = "GetPartQVLInfo";
	public static final String GetPartDCRegion = "GetPartDCRegion";
	public static final String GetPartShopInfo = "GetPartShopInfo";
}
