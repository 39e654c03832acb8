/*
 * Copies a raw PCM recording into a new file behind a 44-byte WAV header. The constructor reduces
 * the Android channel and encoding constants to plain counts, and pcmToWav sizes the header from
 * the input file's length, filling numeric fields little-endian through the two writers.
 */
package com.pm.bios.app.util;

import android.media.AudioFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PCM 录音加上 WAV 文件头
 */
public class PcmToWavUtil {
	private final int sampleRate;
	private final int channels;
	private final int bitsPerSample;

	/**
	 * @param channel  AudioFormat.CHANNEL_IN_MONO 或 CHANNEL_IN_STEREO
	 * @param encoding AudioFormat.ENCODING_PCM_16BIT 或 ENCODING_PCM_8BIT
	 */
	public PcmToWavUtil(int sampleRate, int channel, int encoding) {
		this.sampleRate = sampleRate;
		// Any channel value other than mono counts as two channels, and any encoding other than
		// 8-bit counts as 16 bits.
		this.channels = channel == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
		this.bitsPerSample = encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
	}

	public void pcmToWav(String inFilename, String outFilename) throws IOException {
		FileInputStream in = new FileInputStream(inFilename);
		FileOutputStream out = new FileOutputStream(outFilename);
		long dataLength = in.getChannel().size();
		// For 16000 Hz, mono and 16 bits this is 16000 * 1 * 16 / 8 = 32000 bytes per second.
		long byteRate = (long) sampleRate * channels * bitsPerSample / 8;
		byte[] header = new byte[44];
		writeText(header, 0, "RIFF");
		// The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
		// plus the data.
		writeInt(header, 4, dataLength + 36);
		writeText(header, 8, "WAVEfmt ");
		writeInt(header, 16, 16);
		header[20] = 1; // PCM
		// The fields at 20, 22, 32 and 34 are two bytes wide; their high bytes stay 0 from the
		// array's creation.
		header[22] = (byte) channels;
		writeInt(header, 24, sampleRate);
		writeInt(header, 28, byteRate);
		header[32] = (byte) (channels * bitsPerSample / 8);
		header[34] = (byte) bitsPerSample;
		writeText(header, 36, "data");
		writeInt(header, 40, dataLength);
		out.write(header);
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	private static void writeText(byte[] header, int at, String text) {
		for (int i = 0; i < text.length(); i++) {
			header[at + i] = (byte) text.charAt(i);
		}
	}

	private static void writeInt(byte[] header, int at, long value) {
		for (int i = 0; i < 4; i++) {
			// Writes the lowest 32 bits, least significant byte first.
			header[at + i] = (byte) (value >> (8 * i));
		}
	}
}
