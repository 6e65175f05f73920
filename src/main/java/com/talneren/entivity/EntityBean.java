/*
 * Pairs a list of ContextEntity articles with a total page size, filled either by the two-argument
 * constructor or by the setters.
 */
package com.talneren.entivity;

import java.util.List;

public class EntityBean {
	public EntityBean(List<ContextEntity> articleList, int totalPageSize) {
		super();
		this.articleList = articleList;
		this.totalPageSize = totalPageSize;
	}
	/**
	 * Leaves articleList null and totalPageSize at 0.
	 */
	public EntityBean() {
		super();
	}
	private List<ContextEntity> articleList;
	private int totalPageSize;
	public List<ContextEntity> getArticleList() {
		return articleList;
	}
	public void setArticleList(List<ContextEntity> articleList) {
		this.articleList = articleList;
	}
	public int getTotalPageSize() {
		return totalPageSize;
	}
	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}
	
}
