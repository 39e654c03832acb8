package com.iflytek.cloud.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.cloud.SpeechError;

/**
 * Stand-in for the iFlytek MSC recorder (stubs/): reads 16-bit mono PCM from android.media.AudioRecord
 * on its own thread and hands each buffer of one interval to the listener.
 */
public class PcmRecorder extends Thread {
	private final int sampleRate;
	private final int interval;
	private AudioRecord record;
	private PcmRecordListener listener;
	private volatile boolean exit = false;

	public interface PcmRecordListener {
		void onRecordBuffer(byte[] data, int offset, int length);

		void onError(SpeechError e);

		void onRecordStarted(boolean success);

		void onRecordReleased();
	}

	public PcmRecorder(int sampleRate, int interval) {
		this.sampleRate = sampleRate;
		this.interval = interval;
	}

	public void startRecording(PcmRecordListener listener) throws SpeechError {
		int bytes = sampleRate * interval / 1000 * 2;
		int minimum = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minimum, bytes) * 4);
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			throw new SpeechError(20006);
		}
		this.listener = listener;
		start();
	}

	@Override
	public void run() {
		record.startRecording();
		listener.onRecordStarted(true);
		byte[] buffer = new byte[sampleRate * interval / 1000 * 2];
		while (!exit) {
			int read = record.read(buffer, 0, buffer.length);
			if (read > 0 && !exit) {
				listener.onRecordBuffer(buffer, 0, read);
			} else if (read < 0) {
				listener.onError(new SpeechError(20006));
				break;
			}
		}
		record.stop();
		record.release();
		listener.onRecordReleased();
	}

	public void stopRecord(boolean release) {
		exit = true;
	}
}
