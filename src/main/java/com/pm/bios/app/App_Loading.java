/*
 * Splash screen that reads the stored state from SharePreference and, after a 200 ms delay, opens
 * App_MainActivity_Auto when it is true, or calls setState and opens App_Whatsnew otherwise. It
 * then finishes itself and shows the toast in either case.
 */
package com.pm.bios.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.pm.bios.app.dao.SharePreference;

public class App_Loading extends Activity {
	/**
	 * Static, so each onCreate replaces the instance shared through the class.
	 */
	public static SharePreference sp;
	boolean loginState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		sp = new SharePreference(this);
		loginState = sp.getState();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				toNewActivity(loginState);
				finish();
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT)
						.show();
			}
		}, 200);
	}

	private void toNewActivity(boolean loginState) {
		if (loginState) {
			Intent intent = new Intent(App_Loading.this, App_MainActivity_Auto.class);
			startActivity(intent);
		} else {
			sp.setState();
			Intent intent = new Intent(App_Loading.this, App_Whatsnew.class);
			startActivity(intent);

		}

	}

}
