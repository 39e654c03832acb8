/*
 * Sends form fields and files as one multipart/form-data POST, and reports progress and the
 * outcome through the single listener set on a shared instance. Both upload methods go through
 * post. post encodes the text fields in memory, streams each file in 4 KB chunks, and reads the
 * whole reply only when the status is 200. uploadFile runs post on a new thread, so its listener
 * calls arrive off the main thread. multUploadFiles runs it on the caller's thread and also reads
 * the reply's code field. A listener must be set before either upload.
 */
package com.pm.bios.app.upload;

import com.pm.bios.app.interfaces.OnUploadProcessListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 以 multipart/form-data 上传文件和表单字段
 */
public class UploadUtil {
	/** 上传成功（HTTP 200），内容为服务器应答 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** 文件不存在 */
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 0;
	/** 上传出错 */
	public static final int UPLOAD_SERVER_ERROR_CODE = 4;
	private static final String LINE_END = "\r\n";
	private static UploadUtil uploadUtil;
	/**
	 * One listener for the shared instance; setting a new one replaces it for every later upload,
	 * no matter who starts it.
	 */
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	/**
	 * 后台上传一个文件，结果经监听器返回
	 */
	public void uploadFile(String filePath, String fileKey, final String requestURL,
			final Map<String, String> param) {
		final File file = new File(filePath);
		if (!file.exists()) {
			// The missing-file result is reported on the caller's thread, before any thread
			// starts.
			onUploadProcessListener.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		final List<FormFile> files = new ArrayList<FormFile>();
		files.add(new FormFile(file.getName(), file, fileKey, "application/octet-stream"));
		// Captured now, so a listener set after this call does not receive this upload's
		// callbacks.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] reply = post(requestURL, param, files, listener);
				// A null reply text means failure, so the listener gets the error code with the
				// reason. Otherwise it gets the success code with the raw server body.
				listener.onUploadDone(reply[0] == null ? UPLOAD_SERVER_ERROR_CODE : UPLOAD_SUCCESS_CODE,
						reply[0] == null ? reply[1] : reply[0]);
			}
		}).start();
	}

	/**
	 * 一次请求上传多个文件；服务器确认保存时报告“上传成功”并返回 true
	 */
	public boolean multUploadFiles(String requestURL, Map<String, String> param, List<FormFile> files) {
		String[] reply = post(requestURL, param, files, onUploadProcessListener);
		if (reply[0] == null) {
			onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, reply[1]);
			return false;
		}
		try {
			JSONObject json = new JSONObject(reply[0]);
			// Only a code field equal to 1 counts as saved. Otherwise the reply's info text goes
			// to the listener and the method returns false.
			if ("1".equals(json.getString("code"))) {
				onUploadProcessListener.onUploadDone(UPLOAD_SUCCESS_CODE, "上传成功");
				return true;
			}
			onUploadProcessListener.onUploadDone(UPLOAD_SUCCESS_CODE, json.getString("info"));
		} catch (Exception e) {
			// Reply text that is not JSON, or that lacks code or info, ends up here.
			onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "服务器应答异常：" + e);
		}
		return false;
	}

	/**
	 * 返回 {应答内容, null}，失败时 {null, 原因}
	 */
	private static String[] post(String requestURL, Map<String, String> param, List<FormFile> files,
			OnUploadProcessListener listener) {
		// A random UUID gives a boundary that is very unlikely to appear inside the field or file
		// bytes.
		String boundary = UUID.randomUUID().toString();
		try {
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream fields = new DataOutputStream(head);
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					// Each field part is a boundary line, a disposition header, a blank line, the
					// value and a line end. A null value is sent as empty.
					fields.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + LINE_END + LINE_END
							+ (entry.getValue() == null ? "" : entry.getValue()) + LINE_END).getBytes("UTF-8"));
				}
			}
			int total = 0;
			for (FormFile file : files) {
				// Each size is cast to int, so the total passed to initUpload holds only for
				// totals under 2,147,483,648 bytes.
				total += (int) file.getFile().length();
			}
			listener.initUpload(total);
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The text fields are written before any file part, so the server reads them first.
			out.write(head.toByteArray());
			int sent = 0;
			byte[] buffer = new byte[4096];
			for (FormFile file : files) {
				out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\""
						+ file.getParameterName() + "\"; filename=\"" + file.getFileName() + "\"" + LINE_END
						+ "Content-Type: " + file.getContentType() + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream in = new FileInputStream(file.getFile());
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					// Counts file bytes only, across all files. Two 6000-byte files typically
					// report 4096, 6000, 10096, 12000.
					sent += n;
					listener.onUploadProcess(sent);
				}
				in.close();
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The closing boundary has two trailing dashes, which ends the multipart body.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			// Asking for the status sends the request and waits for the reply, limited by the 30 s
			// read timeout.
			int code = conn.getResponseCode();
			// Any status other than 200 is a failure with the code in the reason; the body is then
			// not read.
			if (code != HttpURLConnection.HTTP_OK) {
				return new String[] { null, "上传失败，HTTP " + code };
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return new String[] { body.toString("UTF-8"), null };
		} catch (Exception e) {
			// Any exception, such as a bad URL, a timeout or a file read error, becomes a failure
			// reason instead of being thrown.
			return new String[] { null, "上传失败：" + e };
		}
	}
}
