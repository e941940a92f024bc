package com.weldetro.entity;

import java.util.ArrayList;

/** Content of an OPI or story item: part0 for the study tab, part1 the questions to practise. */
public class OpiEntity {
	public Part0 part0;
	public ArrayList<BaseTTSEntity> part1;

	/**
	 * RTFEntity and both answer types reuse Part0, so a field added here reaches all of them.
	 */
	public static class Part0 {
		public ArrayList<String> tips;
		public ArrayList<BaseTTSEntity> question;
	}
}
