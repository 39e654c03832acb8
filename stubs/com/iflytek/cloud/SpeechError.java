package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC error (stubs/). */
public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public SpeechError(int errorCode) {
		super("错误码：" + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getPlainDescription(boolean withCode) {
		String text;
		switch (errorCode) {
		case 10116:
			text = "模型不存在";
			break;
		case 10118:
			text = "您好像没有说话哦";
			break;
		case 10121:
			text = "模型已存在";
			break;
		case 11700:
			text = "未检测到人脸";
			break;
		default:
			text = "操作失败";
		}
		return withCode ? text + "（错误码：" + errorCode + "）" : text;
	}
}
