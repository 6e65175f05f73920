/*
 * Response wrapper holding a success flag and an EntityBean, both stored as given.
 */
package com.talneren.entivity;

public class ZhiXunEntivity {
	private boolean success;
	private EntityBean entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public EntityBean getEntity() {
		return entity;
	}

	public void setEntity(EntityBean entity) {
		this.entity = entity;
	}
}
