package com.baidu.ocr.demo;

import android.content.Context;

import java.io.File;

/** Stand-in for the Baidu OCR demo's file helper (stubs/): where the camera writes the card picture. */
public class FileUtil {

	public static File getSaveFile(Context context) {
		return new File(context.getFilesDir(), "pic.jpg");
	}
}
