/*
 * Shows the static help screen; it does nothing but load its layout.
 */
package com.pm.bios.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * 读取身份证的帮助说明
 */
public class App_HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
