package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK's ID-card result (stubs/). */
public class IDCardResult {
	private final String idCardSide;
	private final String idNumber;
	private final String name;

	public IDCardResult(String idCardSide, String idNumber, String name) {
		this.idCardSide = idCardSide;
		this.idNumber = idNumber;
		this.name = name;
	}

	@Override
	public String toString() {
		return "IDCardResult{direction=0, wordsResultNumber=2, idCardSide=" + idCardSide + ", idNumber=" + idNumber
				+ ", imageStatus=normal, name=" + name + "}";
	}
}
