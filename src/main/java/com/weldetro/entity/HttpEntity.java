package com.weldetro.entity;

/** The backend's answer: code 0 is success, any other code comes with msg. */
public class HttpEntity {
	/**
	 * Subclasses add the fields of each answer beside code and msg.
	 */
	public int code;
	public String msg;
}
