/*
 * Reply carrying a user and that user's focused goods and brands; IFocusGoodsAPI.create is typed
 * to it.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.User;

import java.util.List;

public class UserResponse extends BaseResponse {
	
	private User user;

	/**
	 * Holds Strings, while focusBrandList holds Integers. Both lists are null until set, and
	 * setters store the given references without copying.
	 */
	private List<String> focusGoodsList;
	
	private List<Integer> focusBrandList;
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<String> getFocusGoodsList() {
		return focusGoodsList;
	}

	public void setFocusGoodsList(List<String> focusGoodsList) {
		this.focusGoodsList = focusGoodsList;
	}

	public List<Integer> getFocusBrandList() {
		return focusBrandList;
	}

	public void setFocusBrandList(List<Integer> focusBrandList) {
		this.focusBrandList = focusBrandList;
	}
}
