package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.pm.stub.CardPicture;

import java.nio.file.Files;
import java.util.UUID;

/**
 * Stand-in for the Baidu OCR SDK (stubs/): the sign-in grants a token, and ID-card recognition
 * reads the picture file as the card-reader stand-in does (a QR code holding name and number).
 */
public class OCR {
	private static final OCR instance = new OCR();

	public static OCR getInstance() {
		return instance;
	}

	public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak,
			String sk) {
		listener.onResult(new AccessToken(UUID.randomUUID().toString()));
	}

	public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
		listener.onResult(new AccessToken(UUID.randomUUID().toString()));
	}

	public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
		String[] card = null;
		try {
			card = CardPicture.read(Files.readAllBytes(params.getImageFile().toPath()));
		} catch (Exception e) {
			// an unreadable file reads as no card
		}
		if (card == null) {
			listener.onError(new OCRError("未识别到身份证信息"));
		} else {
			listener.onResult(new IDCardResult(params.getIdCardSide(), card[1], card[0]));
		}
	}
}
