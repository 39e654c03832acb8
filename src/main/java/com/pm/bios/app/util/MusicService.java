/*
 * A started, unbound service that plays the raw sound resource given in the "sound" extra. Each
 * new sound replaces the current one, and the player is released when the service is destroyed.
 */
package com.pm.bios.app.util;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * 后台播放 "sound" 参数指定的 raw 声音
 */
public class MusicService extends Service {
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing intent or extra gives 0, which plays nothing and leaves any current sound
		// running.
		int sound = intent == null ? 0 : intent.getIntExtra("sound", 0);
		if (sound != 0) {
			if (player != null) {
				player.release();
			}
			// Create returns null when the resource cannot be played, so nothing starts.
			player = MediaPlayer.create(this, sound);
			if (player != null) {
				player.start();
			}
		}
		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
