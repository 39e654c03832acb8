/*
 * Sets up process-wide services once when the app starts. It lifts the main-thread policy so pages
 * can do network calls on the UI thread, initializes the shared image loader with defaults,
 * creates the location service that pages reach through this object, and prepares sound playback.
 */
package com.pm.bios;

import android.app.Application;
import android.os.StrictMode;

import com.baidu.location.service.LocationService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pm.bios.app.util.SoundPlayUtils;

public class MyApplication extends Application {
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		// 各页面在主线程访问服务器
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		locationService = new LocationService(getApplicationContext());
		SoundPlayUtils.init(this);
	}
}
