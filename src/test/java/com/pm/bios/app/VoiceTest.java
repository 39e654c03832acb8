/*
 * Tests the voiceprint collect and authen screen against a made-up microphone: a Robolectric
 * AudioRecord source that fills each read with a sine wave of the current tone. hold keeps the
 * record button down for ten buffers and tap releases it before any sample. enrol uses them to
 * take one empty reading and then three held ones. The test thread writes the fields tone, buffers
 * and muted while the recording thread reads them, hence volatile and atomic. The second test
 * enrols first, then checks an accepted and a rejected verification and the model search and
 * delete buttons.
 */
package com.pm.bios.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.pm.bios.app.enity.IDCardDTO;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

public class VoiceTest extends AppTestBase {
	/** The tone the microphone hears, and how many buffers it has handed out. */
	private volatile double tone = 300;
	private final AtomicInteger buffers = new AtomicInteger();
	/** While set, the microphone hands out nothing yet. */
	private volatile boolean muted;

	@Before
	public void microphone() {
		// Installed before each test; every AudioRecord gets a new source whose sample count
		// starts at 0.
		ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
			public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
				return new ShadowAudioRecord.AudioRecordSource() {
					private long sample;

					public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
						// Blocks the read, by spinning, for as long as tap keeps the microphone
						// muted.
						while (muted) {
							Thread.yield();
						}
						// Writes 16-bit samples low byte first; with an odd size the last byte is
						// left as it was, e.g. size 7 fills bytes 0 to 5.
						for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
							// A 16 kHz sample rate and an amplitude of 8000 out of 32767; sample
							// runs on across reads, so the wave has no break between buffers.
							short value = (short) (8000 * Math.sin(2 * Math.PI * tone * sample / 16000));
							data[i] = (byte) value;
							data[i + 1] = (byte) (value >> 8);
						}
						buffers.incrementAndGet();
						try {
							// 20 ms per buffer paces the reads, so ten buffers take at least 200
							// ms.
							Thread.sleep(20);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						return size;
					}
				};
			}
		});
	}

	@After
	public void noMicrophone() {
		ShadowAudioRecord.clearSource();
	}

	private static BIOS_MainCollectSound openVoice(String option) {
		IDCardDTO card = new IDCardDTO();
		card.setName("张三");
		card.setNumber(IdCardCheckTest.ZHANGSAN);
		card.setPersonCode("P001");
		Bundle bundle = new Bundle();
		bundle.putSerializable("IDCard", card);
		BIOS_MainCollectSound voice = start(BIOS_MainCollectSound.class,
				new Intent(RuntimeEnvironment.getApplication(), BIOS_MainCollectSound.class).putExtras(bundle)
						.putExtra("option", option).putExtra("nextoption", "").putExtra("isComeFromCollect", "0"));
		idle();
		return voice;
	}

	/** Holds the record button while the microphone hands out ten buffers of the tone. */
	private void hold(BIOS_MainCollectSound voice, double heard) throws Exception {
		tone = heard;
		View record = voice.findViewById(R.id.isv_reocrd);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Counts from the buffers already handed out, e.g. 23 so far waits for 33, so earlier
		// holds do not count.
		final int until = buffers.get() + 10;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return buffers.get() >= until;
			}
		});
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
	}

	/** Taps the record button: let go before the microphone hands out a sample. */
	private void tap(BIOS_MainCollectSound voice) {
		// Set before the press so the recording thread waits inside the read until after the
		// release.
		muted = true;
		View record = voice.findViewById(R.id.isv_reocrd);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
		// Cleared only after idle, so the held read can return once the screen has seen the
		// release.
		muted = false;
	}

	private static void waitForInfo(final BIOS_MainCollectSound voice, final String info) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(voice, R.id.txtMsgInfo).equals(info);
			}
		});
	}

	private void enrol() throws Exception {
		BIOS_MainCollectSound voice = openVoice("collect");
		assertEquals("请长按录音按钮进行声纹采集", text(voice, R.id.txtSoundTip));
		// A tap gives no reading, so the tip stays on the first.
		tap(voice);
		assertTrue(text(voice, R.id.txtSoundTip).contains("第1遍"));
		hold(voice, 300);
		assertTrue(text(voice, R.id.txtSoundTip).contains("第2遍"));
		assertEquals(8, text(voice, R.id.txtSoundResult).length());
		hold(voice, 300);
		hold(voice, 300);
		waitForInfo(voice, "注册成功,上传记录成功！");
	}

	/** The size of a file the server stand-in holds, fetched from it. */
	private int uploaded(String path) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + path).openStream()) {
			return in.readAllBytes().length;
		}
	}

	@Test
	public void collectDownloadsThePasswordEnrolsThreeReadingsAndUploads() throws Exception {
		loginAs("admin", "Admin@2024");
		// the screen clears its own recordings only, and keeps them from shared storage
		File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept.txt");
		assertTrue(kept.createNewFile());
		openVoice("collect");
		assertTrue(kept.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		enrol();
		// The recordings made in shared storage are gone after enrolment.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "PMSOUND").exists());
		JSONObject person = server.data.getJSONArray("persons").getJSONObject(0);
		assertEquals("1", person.getString("SOUNDCOLLECT"));
		assertEquals(3, server.data.getJSONArray("collects").getJSONObject(0).getJSONArray("FILES").length());
	}

	@Test
	public void authenScoresReadingsAgainstTheModelAndModelCommandsReport() throws Exception {
		loginAs("admin", "Admin@2024");
		enrol();
		JSONObject person = server.data.getJSONArray("persons").getJSONObject(0);

		BIOS_MainCollectSound voice = openVoice("authen");
		assertEquals(8, text(voice, R.id.txtSoundResult).length());
		tap(voice);
		assertEquals("验证失败！您好像没有说话哦（错误码：10118）", text(voice, R.id.txtMsgInfo));
		hold(voice, 300);
		waitForInfo(voice, "验证通过,上传记录成功！");
		assertEquals("1", person.getString("SOUNDAUTHEN"));
		String upload = server.data.getJSONArray("authens").getJSONObject(0).getJSONArray("FILES").getString(0);
		// 44 bytes is the size of a plain WAV header, so anything larger holds samples.
		assertTrue("the reading is not in the upload", uploaded(upload) > 44);

		voice = openVoice("authen");
		// A 2000 Hz tone puts its energy in other frequency bands than the 300 Hz enrolment, so it
		// must be rejected.
		hold(voice, 2000);
		waitForInfo(voice, "验证失败,上传记录成功！");
		assertEquals("0", person.getString("SOUNDAUTHEN"));
		assertEquals(2, server.data.getJSONArray("authens").length());

		voice = openVoice("collect");
		click(voice, R.id.isv_search);
		assertEquals("模型存在", toast());
		click(voice, R.id.isv_delete);
		assertTrue(text(voice, R.id.txtSoundTip).contains("第1遍"));
		click(voice, R.id.isv_search);
		assertEquals("模型不存在", toast());
	}
}
