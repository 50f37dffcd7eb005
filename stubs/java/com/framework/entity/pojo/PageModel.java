/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.entity.pojo;

import java.util.List;

/** One page of rows with the count of all rows that match and the number of pages. */
public class PageModel<T> {
	private final List<T> dataList;
	private final int totalCount;
	private final int totalPage;

	public PageModel(List<T> dataList, int totalCount, int pageCount) {
		this.dataList = dataList;
		this.totalCount = totalCount;
		this.totalPage = pageCount > 0 ? (totalCount + pageCount - 1) / pageCount : 0;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
