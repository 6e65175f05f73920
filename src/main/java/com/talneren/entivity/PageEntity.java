/*
 * Paging state for a list request: current page, first and last flags, page size, start row, total
 * pages and total results. Values go in through setters only and are stored unchecked, so nothing
 * keeps them consistent with each other.
 */
package com.talneren.entivity;

public class PageEntity {
	private int currentPage;
	private boolean first;
	private boolean last;
	private int pageSize;
	private int startRow;
	private int totalPageSize;
	private int totalResultSize;

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public void setTotalResultSize(int totalResultSize) {
		this.totalResultSize = totalResultSize;
	}
}
