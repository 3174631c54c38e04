package com.zalrerel.connector.pojo;

/**
 * Fields every answer carries.
 */
public class BaseResponse {

	/** "0000" means success */
	private String code;
	/** the server's text when code is not "0000" */
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
