package com.lecloud.common.entity;

/**
 * One definition of a video: the "play_url" object of the GPC reply.
 */
public class Video {

	/**
	 * Only definition has a setter. The other fields are only read here.
	 */
	private String vtype;
	/** Base64 of the scheduling URL */
	private String main_url;
	private String storePath;
	private String definition;

	public String getVtype() {
		return vtype;
	}

	public String getMain_url() {
		return main_url;
	}

	public String getStorePath() {
		return storePath;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}
}
