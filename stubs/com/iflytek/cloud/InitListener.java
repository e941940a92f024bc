package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK: told once the engine is ready; 0 means success. */
public interface InitListener {
	void onInit(int code);
}
