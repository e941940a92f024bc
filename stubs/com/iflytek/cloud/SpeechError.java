package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK: a failed utterance, as handed to onCompleted. */
public class SpeechError {
	private final int errorCode;

	public SpeechError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
