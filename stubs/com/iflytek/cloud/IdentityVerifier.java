package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.util.VerifierUtil;
import com.pm.bios.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.face.LBPHFaceRecognizer;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

/**
 * Stand-in for the iFlytek MSC identity verifier (stubs/), scenes "ifr" (face) and "ivp"
 * (voiceprint). Enrolment stores a model per scene and auth_id (10121 when one exists; a voiceprint
 * takes rgn readings); verification scores the data written against the model. A face is found
 * with OpenCV's cascade detector and the app's R.raw.lbpcascade_frontalface (error 11700 where there
 * is none) and read as the LBPH histograms of that region alone; its score falls 4 points per unit of
 * their chi-square distance, the distance LBPHFaceRecognizer predicts by. A voice is read as its
 * energy in 16 frequency bands; a recording with no sound in it (or no samples) is error 10118.
 * Results reach the listener on the main thread, as the SDK's do.
 */
public class IdentityVerifier {
	/**
	 * Models live in this static map for the life of the process, shared by every verifier; the
	 * SDK keeps them on iFlytek's service.
	 */
	private static final Map<String, double[]> models = new HashMap<String, double[]>();
	private static CascadeClassifier detector;
	private static final double[] BANDS = { 150, 200, 260, 330, 420, 530, 660, 820, 1000, 1250, 1550, 1900, 2350,
			2900, 3500, 4200 };
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Context context;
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
		return new IdentityVerifier(context);
	}

	private IdentityVerifier(Context context) {
		this.context = context;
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
				// Scored on the device from the features above; the SDK's score comes back from
				// iFlytek's service.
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
			// Passwords are made on the device here; the SDK's download fetches them from
			// iFlytek's service.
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

	/** LBPH histograms of the largest face in the picture, or null where none is found. */
	private double[] faceFeature(byte[] picture) {
		Mat grey = picture.length == 0 ? new Mat() : Imgcodecs.imdecode(new MatOfByte(picture), Imgcodecs.IMREAD_GRAYSCALE);
		if (grey.empty()) {
			return null;
		}
		MatOfRect faces = new MatOfRect();
		detector(context).detectMultiScale(grey, faces, 1.1, 3, 0, new Size(30, 30), new Size());
		Rect largest = null;
		for (Rect face : faces.toArray()) {
			if (largest == null || face.area() > largest.area()) {
				largest = face;
			}
		}
		if (largest == null) {
			return null;
		}
		Mat face = new Mat();
		Imgproc.resize(grey.submat(largest), face, new Size(100, 100));
		Imgproc.equalizeHist(face, face);
		LBPHFaceRecognizer recognizer = LBPHFaceRecognizer.create();
		recognizer.train(Collections.singletonList(face), new MatOfInt(0));
		Mat histograms = recognizer.getHistograms().get(0);
		float[] values = new float[(int) histograms.total()];
		histograms.get(0, 0, values);
		double[] feature = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			feature[i] = values[i];
		}
		return feature;
	}

	/** The app's frontal-face cascade, copied out of its resources once. */
	private static synchronized CascadeClassifier detector(Context context) {
		if (detector == null) {
			OpenCVLoader.initDebug();
			File file = new File(context.getCacheDir(), "lbpcascade_frontalface.xml");
			try (InputStream in = context.getResources().openRawResource(R.raw.lbpcascade_frontalface)) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			detector = new CascadeClassifier(file.getAbsolutePath());
		}
		return detector;
	}

	/** 100 less 4 points per unit of chi-square distance between the histograms (0 to 256). */
	private static double faceScore(double[] model, double[] face) {
		double distance = 0;
		for (int i = 0; i < model.length; i++) {
			if (model[i] + face[i] > 0) {
				distance += 2 * (model[i] - face[i]) * (model[i] - face[i]) / (model[i] + face[i]);
			}
		}
		return Math.max(0, 100 - distance / 4);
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
		if (samples == 0 || norm < 1e-6 * samples) {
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
