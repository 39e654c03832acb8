/*
 * Keeps one shared static list of every open page built on this class. Each page adds itself in
 * onCreate and removes itself in onDestroy, so a page can close itself or close all open pages of
 * given classes. Every close is posted to the page's UI thread with runOnUiThread. Subclasses also
 * get one image display option set that shows a fallback picture on failure and caches in memory.
 */
package com.pm.bios;

import android.app.Activity;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pm.bios.app.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面基类：记录已打开的页面，提供关闭本页和关闭一组页面的方法，以及图片加载参数
 */
public class BaseActivity extends Activity {
	/** 已打开的页面 */
	private static final List<Activity> activityList = new LinkedList<Activity>();

	/** ImageLoader 显示图片参数 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.no_photo).cacheInMemory(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (activityList) {
			activityList.add(this);
		}
	}

	@Override
	protected void onDestroy() {
		synchronized (activityList) {
			activityList.remove(this);
		}
		super.onDestroy();
	}

	/**
	 * 关闭当前页面
	 */
	public void removeActivity() {
		finishOnUiThread(this);
	}

	/**
	 * 关闭已打开的属于给定类的页面
	 */
	public void removeSomeActivity(Class<?>[] cls) {
		List<Activity> open;
		synchronized (activityList) {
			// The list is copied under the lock and then iterated outside it. Each finish later
			// removes its page in onDestroy, so iterating the live list could meet concurrent
			// changes.
			open = new ArrayList<Activity>(activityList);
		}
		for (Activity activity : open) {
			for (Class<?> c : cls) {
				// Matching uses the exact class, so a subclass of a listed class stays open.
				if (activity.getClass().equals(c)) {
					finishOnUiThread(activity);
				}
			}
		}
	}

	// 定时器线程里也会调用，关闭动作放回主线程
	private static void finishOnUiThread(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
}
