package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC engine-init callback (stubs/). */
public interface InitListener {
	void onInit(int code);
}
