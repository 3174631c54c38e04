/*
 * Answer holding a list of Brand records on top of the fields inherited from PageResponse.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.Brand;

import java.util.List;

public class BrandPageResponse extends PageResponse {

	private List<Brand> brandList;

	public List<Brand> getBrandList() {
		return brandList;
	}

	public void setBrandList(List<Brand> brandList) {
		this.brandList = brandList;
	}
}
