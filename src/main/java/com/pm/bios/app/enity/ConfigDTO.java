/*
 * Plain holder for the server address and port, both kept as strings.
 */
package com.pm.bios.app.enity;

/**
 * 服务器配置
 */
public class ConfigDTO {
	private String IP;
	private String port;

	public String getIP() {
		return IP;
	}

	public void setIP(String ip) {
		this.IP = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
