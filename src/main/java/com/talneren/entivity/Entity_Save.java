/*
 * Carries id, name, logopath, fenlei and teacher values through three constructors and plain
 * getters and setters. No field is validated.
 */
package com.talneren.entivity;

//用于向本地数据库存数据使用
public class Entity_Save {
	private int id;
	private String name;
	private String logopath;
	private String fenlei;
	private String teacher;
	public Entity_Save() {
		super();
	}

	/**
	 * Takes name before id, the reverse of the three-argument constructor, so positional callers
	 * must keep this order.
	 */
	public Entity_Save(String name, int id, String logopath, String fenlei,
			String teacher) {
		super();
		this.name = name;
		this.id = id;
		this.logopath = logopath;
		this.fenlei = fenlei;
		this.teacher = teacher;
	}

	/**
	 * Stores the logo argument in logopath and leaves fenlei and teacher null.
	 */
	public Entity_Save(int id, String name, String logo) {
		super();
		this.id = id;
		this.name = name;
		this.logopath = logo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogopath() {
		return logopath;
	}

	public void setLogopath(String logopath) {
		this.logopath = logopath;
	}

	public String getFenlei() {
		return fenlei;
	}

	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

}
