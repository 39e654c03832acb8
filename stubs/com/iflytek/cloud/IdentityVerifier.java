package com.iflytek.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.util.VerifierUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iFlytek MSC identity verifier (stubs/), scenes "ifr" (face) and "ivp"
 * (voiceprint). Enrolment stores a model per scene and auth_id (10121 when one exists; a voiceprint
 * takes rgn readings); verification scores the data written against the model: a face by the
 * grey levels of a 16x16 thumbnail, a voice by its energy in 16 frequency bands. Results reach the
 * listener on the main thread, as the SDK's do.
 */
public class IdentityVerifier {
	private static final Map<String, double[]> models = new HashMap<String, double[]>();
	private static final double[] BANDS = { 150, 200, 260, 330, 420, 530, 660, 820, 1000, 1250, 1550, 1900, 2350,
			2900, 3500, 4200 };
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private final List<double[]> readings = new ArrayList<double[]>();
	private IdentityListener listener;
	private String session;
	private String writeParams = "";

	public static IdentityVerifier createVerifier(Context context, final InitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(0);
			}
		});
		return new IdentityVerifier();
	}

	public boolean setParameter(String key, String value) {
		if (key.equals("params") && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public synchronized void startWorking(IdentityListener listener) {
		this.listener = listener;
		written.reset();
		readings.clear();
		if ("enroll".equals(params.get("sst")) && models.containsKey(modelKey(params.get("scenes")))) {
			error(listener, 10121);
			return;
		}
		session = params.get("sst");
	}

	public synchronized int writeData(String scene, String params, byte[] data, int offset, int length) {
		if (session == null) {
			return 10132;
		}
		written.write(data, offset, length);
		writeParams = params;
		return 0;
	}

	public synchronized int stopWrite(String scene) {
		if (session == null) {
			return 10132;
		}
		byte[] data = written.toByteArray();
		written.reset();
		double[] feature = scene.equals("ifr") ? faceFeature(data) : voiceFeature(data);
		if (feature == null) {
			error(listener, scene.equals("ifr") ? 11700 : 10118);
			return 0;
		}
		try {
			String key = modelKey(scene);
			if (session.equals("enroll")) {
				readings.add(feature);
				int rgn = scene.equals("ifr") ? 1 : Integer.parseInt(paramOf(writeParams, "rgn", "5"));
				if (readings.size() >= rgn) {
					double[] model = new double[feature.length];
					for (double[] reading : readings) {
						for (int i = 0; i < model.length; i++) {
							model[i] += reading[i] / readings.size();
						}
					}
					models.put(key, model);
					session = null;
				}
				result(listener, new JSONObject().put("ret", 0).put("sst", "enroll")
						.put("suc", String.valueOf(readings.size())).put("rgn", String.valueOf(rgn)));
			} else {
				session = null;
				double[] model = models.get(key);
				if (model == null) {
					error(listener, 10116);
					return 0;
				}
				double score = scene.equals("ifr") ? faceScore(model, feature) : voiceScore(model, feature);
				score = Math.round(score * 100) / 100.0;
				result(listener, new JSONObject().put("ret", 0).put("sst", "verify")
						.put("decision", score >= 60 ? "accepted" : "rejected")
						.put(scene.equals("ifr") ? "face_score" : "voice_score", score));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return 0;
	}

	public void execute(String scene, String cmd, String params, IdentityListener listener) {
		try {
			JSONObject result = new JSONObject().put("ret", 0);
			if (cmd.equals("download")) {
				JSONArray passwords = new JSONArray();
				for (int i = 0; i < 3; i++) {
					passwords.put(VerifierUtil.generateNumberPassword(8));
				}
				result.put("num_pwd", passwords);
			} else if (cmd.equals("query")) {
				result.put("ret", models.containsKey(modelKey(scene)) ? 0 : 10116);
			} else if (cmd.equals("delete")) {
				result.put("ret", models.remove(modelKey(scene)) != null ? 0 : 10116);
			}
			result(listener, result);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void cancel() {
		session = null;
		written.reset();
	}

	public boolean isWorking() {
		return session != null;
	}

	public void destroy() {
		cancel();
	}

	private String modelKey(String scene) {
		return scene + ":" + params.get("auth_id");
	}

	private static String paramOf(String params, String key, String otherwise) {
		for (String pair : params.split(",")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return otherwise;
	}

	/** Mean grey level of each cell of a 16x16 grid over the picture. */
	private static double[] faceFeature(byte[] picture) {
		Bitmap bitmap = picture.length == 0 ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
		if (bitmap == null || bitmap.getWidth() < 16 || bitmap.getHeight() < 16) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		double[] grid = new double[256];
		int[] counts = new int[256];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = pixels[y * w + x], cell = (y * 16 / h) * 16 + x * 16 / w;
				grid[cell] += ((p >> 16 & 0xff) * 299 + (p >> 8 & 0xff) * 587 + (p & 0xff) * 114) / 1000.0;
				counts[cell]++;
			}
		}
		for (int i = 0; i < grid.length; i++) {
			grid[i] /= counts[i];
		}
		return grid;
	}

	private static double faceScore(double[] model, double[] face) {
		double difference = 0;
		for (int i = 0; i < model.length; i++) {
			difference += Math.abs(model[i] - face[i]);
		}
		return 100 * (1 - difference / model.length / 255);
	}

	/** Share of the energy of 16-bit PCM at 16 kHz in each band (Goertzel), as a unit vector. */
	private static double[] voiceFeature(byte[] pcm) {
		int samples = pcm.length / 2;
		double[] energy = new double[BANDS.length];
		for (int b = 0; b < BANDS.length; b++) {
			double coefficient = 2 * Math.cos(2 * Math.PI * BANDS[b] / 16000);
			for (int start = 0; start + 400 <= samples; start += 400) {
				double s1 = 0, s2 = 0;
				for (int i = start; i < start + 400; i++) {
					double s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)) + coefficient * s1 - s2;
					s2 = s1;
					s1 = s;
				}
				energy[b] += Math.sqrt(Math.max(0, s1 * s1 + s2 * s2 - coefficient * s1 * s2));
			}
		}
		double norm = 0;
		for (double e : energy) {
			norm += e * e;
		}
		if (norm < 1e-6 * samples) {
			return null;
		}
		for (int b = 0; b < energy.length; b++) {
			energy[b] /= Math.sqrt(norm);
		}
		return energy;
	}

	private static double voiceScore(double[] model, double[] voice) {
		double dot = 0, norm = 0;
		for (int i = 0; i < model.length; i++) {
			dot += model[i] * voice[i];
			norm += model[i] * model[i];
		}
		return 100 * Math.max(0, dot / Math.sqrt(norm));
	}

	private void result(final IdentityListener listener, final JSONObject result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(new IdentityResult(result.toString()), true);
			}
		});
	}

	private void error(final IdentityListener listener, final int code) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new SpeechError(code));
			}
		});
	}
}
