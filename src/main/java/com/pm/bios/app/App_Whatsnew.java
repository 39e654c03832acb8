/*
 * Shows the intro screen. Its start button opens the login page and finishes this page, so
 * pressing back on login does not return here.
 */
package com.pm.bios.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 首次运行的引导页，进入登录页
 */
public class App_Whatsnew extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whats_door);
		findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(App_Whatsnew.this, App_Login.class));
				finish();
			}
		});
	}
}
