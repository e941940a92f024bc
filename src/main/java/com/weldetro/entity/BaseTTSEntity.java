package com.weldetro.entity;

/** One question: the text to speak, its answer and, for a story, its prompt. */
public class BaseTTSEntity {
	/**
	 * Plain public fields, one per key of the question's data.
	 */
	public String tts;
	public String answer;
	public String prompt;
}
