/*
 * Page reply for focused goods, returned by IFocusGoodsAPI.list: PageResponse's data plus a goods
 * list.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.FocusGoods;

import java.util.List;

public class FocusGoodsPageResponse extends PageResponse{
	
	private List<FocusGoods> goodsList;

	public List<FocusGoods> getGoodsList() {
		return goodsList;
	}

	/**
	 * Stores the given list reference without copying; the field stays null until set.
	 */
	public void setGoodsList(List<FocusGoods> goodsList) {
		this.goodsList = goodsList;
	}
	
}
