package com.fenvato.utilities.http;

/**
 * 请求body 自行处理接口
 */
public interface HandlePostBody {
	/**
	 * 处理请求的body
	 * 
	 * @param body
	 *            body参数
	 * @return String
	 */
	public String handleBody(String body);
}
