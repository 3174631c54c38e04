/*
 * Page answer holding a list of Inbox entries, with page and maxPage inherited from PageResponse.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.Inbox;

import java.util.List;

public class InboxPageResponse extends PageResponse {

	private List<Inbox> inboxList;

	public List<Inbox> getInboxList() {
		return inboxList;
	}

	public void setInboxList(List<Inbox> inboxList) {
		this.inboxList = inboxList;
	}
}
