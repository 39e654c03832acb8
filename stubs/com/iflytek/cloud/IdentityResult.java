package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC identity result (stubs/): a JSON text. */
public class IdentityResult {
	private final String resultString;

	public IdentityResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
