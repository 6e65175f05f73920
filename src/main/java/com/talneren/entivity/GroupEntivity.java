/*
 * Bundles a PageEntity with a list of ChatEntity topics, set either in the constructor or through
 * the setters.
 */
package com.talneren.entivity;

import java.util.List;

public class GroupEntivity {
	private PageEntity page;
	private List<ChatEntity> topicList;
	/**
	 * Leaves both page and topicList null until they are set.
	 */
	public GroupEntivity() {		
	}
	public GroupEntivity(PageEntity page, List<ChatEntity> topicList) {
		this.page = page;
		this.topicList = topicList;
	}
	public PageEntity getPage() {
		return page;
	}
	public void setPage(PageEntity page) {
		this.page = page;
	}
	public List<ChatEntity> getTopicList() {
		return topicList;
	}
	public void setTopicList(List<ChatEntity> topicList) {
		this.topicList = topicList;
	}
	
}
