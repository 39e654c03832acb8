/*
 * Encodes the text as a QR code bitmap, optionally pastes a scaled logo over its centre, and saves
 * the result as a JPEG. It reports success as a boolean, and null or empty text or any thrown
 * error gives false.
 */
package com.pm.bios.app.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片生成
 */
public class QRCodeUtil {

	/**
	 * 生成内容为 content 的二维码，logo 不为空时放在中间，保存为 JPEG 文件
	 *
	 * @return 是否生成成功
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm,
			String filePath) {
		try {
			if (content == null || content.equals("")) {
				return false;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H lets the code still be read with part of it covered, which the centred logo
			// needs.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// The quiet zone is two modules wide instead of zxing's wider default.
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					// Rows are laid out one after another, so pixel (x, y) goes to index y *
					// widthPix + x, with black for set modules.
					pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logoBm != null) {
				// logo 占二维码宽度的五分之一，纠错等级 H 保证仍可识别
				int logoW = widthPix / 5, logoH = logoW * logoBm.getHeight() / logoBm.getWidth();
				int[] logo = new int[logoW * logoH];
				Bitmap.createScaledBitmap(logoBm, logoW, logoH, true).getPixels(logo, 0, logoW, 0, 0, logoW, logoH);
				// Offsets centre the logo; in that example its left edge is at (500 - 100) / 2 =
				// 200.
				bitmap.setPixels(logo, 0, logoW, (widthPix - logoW) / 2, (heightPix - logoH) / 2, logoW, logoH);
			}
			FileOutputStream out = new FileOutputStream(filePath);
			// Quality 100, and the returned flag reflects whether compress wrote the image.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return saved;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
