package com.weldetro.entity;

import java.util.ArrayList;

/** An RTFEntity as the backend's obtain answers it. */
public class RTFHttpEntity extends HttpEntity {
	/**
	 * Same fields as RTFEntity, beside code and msg from HttpEntity.
	 */
	public OpiEntity.Part0 part0;
	public ArrayList<RTFEntity.RTFQuestion> part1;
	public String prompt;
}
