package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.Address;

import java.util.List;

public class AddressPageResponse extends PageResponse {

	/** the addresses other than the default one */
	private List<Address> addressList;
	/** null when no default is set */
	private Address defaultAddr;

	public List<Address> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<Address> addressList) {
		this.addressList = addressList;
	}

	public Address getDefaultAddr() {
		return defaultAddr;
	}

	public void setDefaultAddr(Address defaultAddr) {
		this.defaultAddr = defaultAddr;
	}
}
