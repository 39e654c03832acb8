package com.pm.stub;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Part of the stand-ins for the ID-card reader and the OCR service (stubs/): neither can read a
 * real card, so they read the name and number from a QR code on the picture, holding
 * "name,number".
 */
public class CardPicture {

	/** {name, number}, or null when the picture holds no such code. */
	public static String[] read(byte[] picture) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
			int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
			String text = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
			String[] fields = text.split(",");
			return fields.length == 2 ? fields : null;
		} catch (Exception e) {
			return null;
		}
	}
}
