/*
 * Builds org.json JSONArray values: the list overloads copy a list into an array, and the string
 * overload wraps one string as the only element.
 */
package com.fenvato.app.util;

import org.json.JSONArray;

import java.util.List;

/**
 * 生成请求中的JSON数组
 */
public class JsonSinaUitl {

	public static JSONArray getJsonArrayByString(List<Object> list) {
		return new JSONArray(list);
	}

	public static JSONArray getJsonArrayByString(String s) {
		JSONArray array = new JSONArray();
		array.put(s);
		return array;
	}

	public static JSONArray getJsonArrayByStringBase(List<String> list) {
		return new JSONArray(list);
	}
}
