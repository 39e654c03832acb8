package com.pm.bios.app.interfaces;

/**
 * 上传进度回调
 */
public interface OnUploadProcessListener {
	/** 上传开始，文件总大小 */
	void initUpload(int fileSize);

	/** 已上传大小 */
	void onUploadProcess(int uploadSize);

	/** 上传结束：结果码（UploadUtil.UPLOAD_*）和内容 */
	void onUploadDone(int responseCode, String message);
}
