/*
 * Holds one route summary record as String fields with plain getters and setters, so dates and
 * times stay as text and any parsing is left to callers.
 */
package com.pm.bios.app.enity;

public class DtbRouteSumDTO {
	/**
	 * Fields start with capitals, so a mapper that reads fields sees RouteSumNo, while one that
	 * goes through getters sees routeSumNo.
	 */
	private String RouteSumNo;////录单单号	YK150701-08
	private String RouteCode;////线路编码	WM
	private String RouteSumDate;//录单日期	2015-07-02 09:38:13
	private String CheckMan;//	录单人
	private String CheckTime;//	录单时间	2015-07-02 09:38:16
	private String Sender;////配呼状态	已生成送货单
	private String State;////录单状态	未配呼
	private String SendUser;//司机用户名
	
	/**
	 * Returns RouteSumNo alone, so printing the object shows just that number, and null before
	 * setRouteSumNo is called.
	 */
	public String toString(){
		return RouteSumNo;
	}
	
	public String getRouteSumNo() {
		return RouteSumNo;
	}

	public void setRouteSumNo(String routeSumNo) {
		RouteSumNo = routeSumNo;
	}

	public String getRouteCode() {
		return RouteCode;
	}

	public void setRouteCode(String routeCode) {
		RouteCode = routeCode;
	}

	public String getRouteSumDate() {
		return RouteSumDate;
	}

	public void setRouteSumDate(String routeSumDate) {
		RouteSumDate = routeSumDate;
	}

	public String getCheckMan() {
		return CheckMan;
	}

	public void setCheckMan(String checkMan) {
		CheckMan = checkMan;
	}

	public String getCheckTime() {
		return CheckTime;
	}

	public void setCheckTime(String checkTime) {
		CheckTime = checkTime;
	}

	public String getSender() {
		return Sender;
	}

	public void setSender(String sender) {
		Sender = sender;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getSendUser() {
		return SendUser;
	}

	public void setSendUser(String sendUser) {
		SendUser = sendUser;
	}
}
