package com.weldetro.entity;

import com.alibaba.fastjson.JSONArray;

/** One question of a test-set section. */
public class TestSetEntity {
	/** lines spoken one after another */
	public String[] tts;
	/** pause rule of BaseActivity.speech(String[], int) */
	public int question_number;
	public String answer;
	/**
	 * Kept as a raw JSONArray, not parsed into a fixed type.
	 */
	public JSONArray options;
	public String prompt;
}
