/*
 * Shows the about screen, setting the version label to a fixed prefix followed by the installed
 * version name from CommonMethod.getVersionName.
 */
package com.pm.bios.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pm.bios.app.util.CommonMethod;

public class App_About extends Activity {

	private TextView txtVersion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_about);
		txtVersion = (TextView) findViewById(R.id.versionInfo);
		String versionName = CommonMethod.getVersionName(this);
		txtVersion.setText("通用版 V" + versionName);

	}
}
