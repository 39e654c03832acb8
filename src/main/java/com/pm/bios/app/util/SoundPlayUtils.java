/*
 * Loads two voice prompts into a single-stream SoundPool under keys 1 and 7, then plays them by
 * key. Init must run before play.
 */
package com.pm.bios.app.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.pm.bios.app.R;

/**
 * 语音提示：1 请正对摄像头，7 请正对摄像头并点击拍照
 */
public class SoundPlayUtils {
	private static SoundPool soundPool;
	private static final SparseIntArray sounds = new SparseIntArray();

	public static void init(Context context) {
		// With one stream, starting a prompt stops the one still playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sounds.put(1, soundPool.load(context, R.raw.face_in, 1));
		sounds.put(7, soundPool.load(context, R.raw.face_in_click, 1));
	}

	public static void play(int soundID) {
		// A key other than 1 or 7 maps to sample 0.
		soundPool.play(sounds.get(soundID), 1, 1, 0, 0, 1);
	}
}
