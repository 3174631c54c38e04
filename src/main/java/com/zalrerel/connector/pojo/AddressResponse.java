/*
 * Answer carrying a single Address on top of BaseResponse's code and message.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.Address;

public class AddressResponse extends BaseResponse {

	private Address address;

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
