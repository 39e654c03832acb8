package com.baidu.ocr.ui.camera;

/** Stand-in for the Baidu OCR camera's native helper (stubs/): the stand-in camera holds no native resources. */
public class CameraNativeHelper {

	public static void release() {
	}
}
