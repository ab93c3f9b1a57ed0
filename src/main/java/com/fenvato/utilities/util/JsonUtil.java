/*
 * Gson-based helpers over JSON object strings; the reader and the writer both go through
 * stringToJsonObject, so empty or null input acts as {}.
 */
package com.fenvato.utilities.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * json 读写
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static String javaToJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * 空串得到空对象
	 */
	public static JsonObject stringToJsonObject(String json) {
		if (TextUtils.isEmpty(json)) {
			return new JsonObject();
		}
		// Throws if the text is not a JSON object, for example "[1]".
		return JsonParser.parseString(json).getAsJsonObject();
	}

	/**
	 * 取json中key的值, 基本类型以String返回, 没有时返回null
	 */
	public static Object getValue(String json, String key) {
		JsonElement value = stringToJsonObject(json).get(key);
		if (value == null || value.isJsonNull()) {
			return null;
		}
		// Example: {"a":5} with key "a" gives "5"; objects and arrays come back as the JsonElement
		// itself.
		return value.isJsonPrimitive() ? value.getAsString() : value;
	}

	/**
	 * 在json中放入(或替换)key, 返回新的json
	 */
	public static String putKeyObjValeToJson(String key, Object value, String json) {
		JsonObject object = stringToJsonObject(json);
		// add replaces an existing key, and a null value is stored as JSON null.
		object.add(key, gson.toJsonTree(value));
		return object.toString();
	}
}
