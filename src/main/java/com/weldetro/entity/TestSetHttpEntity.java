package com.weldetro.entity;

import java.util.ArrayList;

/** A test-set section, bundled or as the backend's obtain answers it. */
public class TestSetHttpEntity extends HttpEntity {
	/**
	 * The section's questions; code and msg come from HttpEntity.
	 */
	public ArrayList<TestSetEntity> data;
	public String imagePath;
}
