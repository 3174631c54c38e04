package com.zalrerel.connector.pojo;

/**
 * Paging fields of the list answers.
 */
public class PageResponse extends BaseResponse {

	/** zero-based index of the returned page */
	private int page;
	/** number of pages */
	private long maxPage;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public long getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(long maxPage) {
		this.maxPage = maxPage;
	}
}
