/*
 * Gson fills code and desc from the server's common response header, and only getters are exposed.
 */
package com.fenvato.utilities.base;

import java.io.Serializable;

/**
 * 服务器返回的公共头 {code, desc}; 各子类自行声明 content
 */
public class BasicResult implements Serializable {

	private int code;
	private String desc;

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
