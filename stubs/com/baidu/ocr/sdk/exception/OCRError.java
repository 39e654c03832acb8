package com.baidu.ocr.sdk.exception;

/** Stand-in for the Baidu OCR SDK's error (stubs/). */
public class OCRError extends Exception {
	private static final long serialVersionUID = 1L;

	public OCRError(String message) {
		super(message);
	}
}
