/*
 * Narrows JavaObjRequest to BasicResult subclasses, so callers can read code and desc from the
 * parsed result. The shorter constructors default to showing the error toast (silent false), and
 * the shortest one also defaults to POST.
 */
package com.fenvato.utilities.http;

import com.android.volley.Response;
import com.fenvato.utilities.base.BasicResult;

/**
 * 应用服务器请求, 返回 {code, desc, content}; code由调用者检查
 */
public class MCAppRequest<T extends BasicResult> extends JavaObjRequest<T> {

	public MCAppRequest(int method, String url, String body, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Class<T> clazz, boolean silent) {
		super(method, url, body, listener, errorListener, clazz, silent);
	}

	public MCAppRequest(int method, String url, String body, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Class<T> clazz) {
		this(method, url, body, listener, errorListener, clazz, false);
	}

	public MCAppRequest(String url, String body, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Class<T> clazz) {
		this(Method.POST, url, body, listener, errorListener, clazz, false);
	}
}
