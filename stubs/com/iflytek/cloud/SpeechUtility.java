package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK (not served anywhere here): the app's entry point to it.
 * Nothing needs registering, since speaking is handed on to Android's own TextToSpeech.
 */
public class SpeechUtility {
	private static SpeechUtility utility;

	/**
	 * params is ignored here; the iFlytek SDK reads the app id from it.
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
