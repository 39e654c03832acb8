package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the Baidu OCR camera screen (stubs/): it asks the device's camera for a picture
 * written to the "outputFilePath" extra and hands back the "contentType" it was given.
 */
public class CameraActivity extends Activity {
	public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
	public static final String KEY_CONTENT_TYPE = "contentType";
	public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
	public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH))));
		startActivityForResult(capture, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean taken = resultCode == RESULT_OK
				&& new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH)).exists();
		setResult(taken ? RESULT_OK : RESULT_CANCELED,
				new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
		finish();
	}
}
