/*
 * Answer carrying a single Device on top of BaseResponse's code and message.
 */
package com.zalrerel.connector.pojo;

import com.zalrerel.connector.pojo.vo.Device;

public class DeviceResponse extends BaseResponse {

	private Device device;

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}
}
