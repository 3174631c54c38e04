package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.Device;

/**
 * Answer of login, register, password reset and bind phone: the user data plus the device.
 */
public class CommonResponse extends UserResponse {

	private Device device;

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}
}
