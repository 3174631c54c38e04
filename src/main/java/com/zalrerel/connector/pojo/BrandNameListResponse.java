/*
 * Answer listing brand names as plain strings, on top of BaseResponse's code and message.
 */
package com.zalrerel.connector.pojo;

import java.util.List;

public class BrandNameListResponse extends BaseResponse {

	/** brand names only */
	private List<String> brandList;

	public List<String> getBrandList() {
		return brandList;
	}

	public void setBrandList(List<String> brandList) {
		this.brandList = brandList;
	}
}
