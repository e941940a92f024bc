package com.weldetro.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/** The upper list of a module screen. */
public class OpiUpperListEntity {
	public ArrayList<OpiUpperEntity> list;

	/**
	 * fastjson fills the fields by name, so a renamed field stays null.
	 */
	public static OpiUpperListEntity parseJson(String json) {
		return JSON.parseObject(json, OpiUpperListEntity.class);
	}

	public static class OpiUpperEntity {
		public String title;
		public String descript;
		/** asset path of the icon */
		public String icon;
	}
}
