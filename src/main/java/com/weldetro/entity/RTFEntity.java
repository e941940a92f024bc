package com.weldetro.entity;

import java.util.ArrayList;

/** Content of an RTF item: its questions are spoken as several lines each. */
public class RTFEntity {
	public OpiEntity.Part0 part0;
	public ArrayList<RTFQuestion> part1;
	public String prompt;

	public static class RTFQuestion {
		/**
		 * Several lines to speak, where BaseTTSEntity has a single tts string.
		 */
		public ArrayList<String> tts;
		public String answer;
	}
}
