/*
 * Pairs an id with a select string. id is an Integer, so unlike the int ids elsewhere it can be
 * null.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class SingleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String select;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}
}
