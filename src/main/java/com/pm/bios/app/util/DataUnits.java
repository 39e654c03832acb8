/*
 * Builds the server addresses from CommonConst.ip and CommonConst.port and sends form-encoded POST
 * requests to named interfaces. ip, serverUrl and UPDATESOFTADDRESS are shared static state, so
 * setAppUrl must run before any request and before CommonMethod.getAppAddress. Each request makes
 * its own HTTP client, closes it when done, and reports any failure as an empty string.
 */
package com.pm.bios.app.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 服务器访问：地址拼接与 POST 请求
 */
public class DataUnits {
	/** 服务器根地址，如 http://192.168.1.10:8080 */
	public static String ip = "";
	/** 接口地址前缀 */
	public static String serverUrl = "";
	/** 安装包下载地址前缀 */
	public static String UPDATESOFTADDRESS = "";

	/**
	 * 按 CommonConst.ip、CommonConst.port 生成访问地址
	 */
	public static void setAppUrl() {
		ip = CommonConst.ip;
		if (CommonConst.port != null && !CommonConst.port.equals("")) {
			ip = ip + ":" + CommonConst.port;
		}
		serverUrl = ip + "/bios/app/";
	}

	/**
	 * 以表单方式 POST 到接口，返回应答内容，失败时返回空串
	 */
	public static String sendPOSTHttpClient(String method, Map<String, String> params) {
		// Connecting gives up after 5 seconds and waiting for data after 30 seconds; a timeout
		// ends in the catch and returns "".
		RequestConfig config = RequestConfig.custom().setConnectTimeout(5000)
				.setSocketTimeout(30000).build();
		// 只注册 http：系统自带的 org.apache.http.conn.ssl 类与 HttpClient 4.5 的不兼容
		CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config)
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
		try {
			// Until setAppUrl has run, serverUrl is empty and the address is only the interface
			// name, so execute throws and "" comes back; with only http registered, an https
			// serverUrl also fails this way.
			HttpPost post = new HttpPost(serverUrl + method);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Keys and values are URL-encoded as UTF-8, so Chinese text reaches the server intact.
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = client.execute(post);
			// The body is read before the status check so the entity is fully consumed before the
			// client closes.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// A non-200 reply returns the same "" as a network error, so callers cannot tell the
			// two apart.
			if (response.getStatusLine().getStatusCode() != 200) {
				return "";
			}
			return body;
		} catch (Exception e) {
			Log.e("DataUnits", method + ": " + e);
			return "";
		} finally {
			try {
				// Errors on close are ignored so they cannot replace the result already returned.
				client.close();
			} catch (Exception e) {
			}
		}
	}
}
