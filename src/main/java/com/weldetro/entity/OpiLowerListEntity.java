package com.weldetro.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/** The classic-topic rows of a module screen, each a grid of icons. */
public class OpiLowerListEntity {
	public ArrayList<OpiLowerEntity> list;

	/**
	 * fastjson fills the public fields by name, so a renamed field stays null.
	 */
	public static OpiLowerListEntity parseJson(String json) {
		return JSON.parseObject(json, OpiLowerListEntity.class);
	}

	public static class OpiLowerEntity {
		public String titleCN;
		public String titleEN;
		/** asset paths of the icons */
		public ArrayList<String> icons;
	}
}
