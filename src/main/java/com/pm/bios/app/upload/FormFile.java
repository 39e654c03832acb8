/*
 * Immutable description of one file part in a multipart upload. It holds the file name sent in the
 * part header, the local file whose bytes are streamed, the form field name and the content type.
 */
package com.pm.bios.app.upload;

import java.io.File;

/**
 * 表单中上传的文件
 */
public class FormFile {
	private final String fileName;
	private final File file;
	private final String parameterName;
	private final String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
