package com.weldetro.entity;

import java.util.ArrayList;

/** An OpiEntity as the backend's obtain answers it. */
public class OpiHttpEntity extends HttpEntity {
	/**
	 * Same fields as OpiEntity, beside code and msg from HttpEntity.
	 */
	public OpiEntity.Part0 part0;
	public ArrayList<BaseTTSEntity> part1;
}
