package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK: the parameter names that media.Speech sets. */
public class SpeechConstant {
	public static final String VOLUME = "volume";
	public static final String SPEED = "speed";
	public static final String VOICE_NAME = "voice_name";
}
