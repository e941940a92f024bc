package com.weldetro.util;

public class PepecConfig {
	public static final String URL_D="http://192.168.1.12:8080/Aets/";
	public static final String URL_R="http://203.0.113.10:8080/Aets/";
	/**
	 * Chooses URL_D over URL_R; the server property still overrides both.
	 */
	public static boolean isDebug=false;
	/** A system property that points the app at another backend root, such as one on this machine. */
	public static final String SERVER_PROPERTY="pepec.server";
}
