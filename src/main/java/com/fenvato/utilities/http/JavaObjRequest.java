/*
 * A Volley request that sends a string body as UTF-8 JSON and turns the response into a T with
 * Gson. Every request shares one lazily started queue that uses HttpURLConnection and a
 * process-wide CookieManager, so cookies set by the server go back on later requests. A parse
 * failure still counts as success and delivers null. On error, the explicit errorListener wins;
 * otherwise the default handler runs, which is a network-error toast unless the request is silent
 * or the handler was replaced. Both delivery paths set mComplete.
 */
package com.fenvato.utilities.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.fenvato.utilities.base.BaseApplication;
import com.fenvato.utilities.util.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.nio.charset.Charset;

/**
 * POST一个json body, 返回的json用Gson解析为T; 解析失败时交给listener一个null
 */
public class JavaObjRequest<T> extends Request<T> {

	private static RequestQueue queue;
	private static final Gson gson = new Gson();

	/**
	 * 没有传入errorListener时的默认处理: 提示网络错误
	 */
	private static final Response.ErrorListener TOAST_ERROR = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtil.show("网络连接失败，请稍后重试");
		}
	};

	private final String mBody;
	private final Class<T> mClazz;
	private Response.Listener<T> mListener;
	private Response.ErrorListener mErrorListener;
	private Response.ErrorListener mDefaultErrorHandler;
	private boolean mComplete;

	/**
	 * @param silent true为后台请求, 出错时不提示
	 */
	public JavaObjRequest(int method, String url, String body, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Class<T> clazz, boolean silent) {
		// Null is passed as Volley's own error listener, because errors go through the overridden
		// deliverError instead.
		super(method, url, null);
		mBody = body;
		mClazz = clazz;
		mListener = listener;
		mErrorListener = errorListener;
		// A silent request starts with no default handler, so with no errorListener its errors go
		// unreported.
		mDefaultErrorHandler = silent ? null : TOAST_ERROR;
		// Responses of this class are never read from or stored in the queue's disk cache.
		setShouldCache(false);
	}

	public JavaObjRequest(String url, String body, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Class<T> clazz, boolean silent) {
		this(Method.POST, url, body, listener, errorListener, clazz, silent);
	}

	/**
	 * 整个应用共用一个请求队列(HttpURLConnection, 保存cookie)
	 */
	public static synchronized RequestQueue getQueue() {
		if (queue == null) {
			// A CookieManager is installed only if none is set, so a handler installed elsewhere
			// is kept.
			if (CookieHandler.getDefault() == null) {
				CookieHandler.setDefault(new CookieManager()); // 服务器以cookie保持会话
			}
			File cacheDir = new File(BaseApplication.application.getCacheDir(), "volley");
			queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
			// The queue starts its dispatchers once, here; doRequest only adds requests to it.
			queue.start();
		}
		return queue;
	}

	public void doRequest() {
		getQueue().add(this);
	}

	public boolean isComplete() {
		return mComplete;
	}

	public String getRequestBody() {
		return mBody;
	}

	/**
	 * 没有errorListener时出错的处理, null为不处理
	 */
	public void setDefaultErrorHandler(Response.ErrorListener handler) {
		mDefaultErrorHandler = handler;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		return mBody.getBytes(Charset.forName("UTF-8"));
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		T result = null;
		try {
			// The charset comes from the Content-Type header, with UTF-8 when none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			result = gson.fromJson(json, mClazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached with a null result when reading or Gson fails, so listeners must handle null.
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(T response) {
		// Set before the callbacks, so isComplete is already true inside them.
		mComplete = true;
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		mComplete = true;
		// Example: with no errorListener and silent true, the default handler is null and the
		// error is dropped.
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		} else if (mDefaultErrorHandler != null) {
			mDefaultErrorHandler.onErrorResponse(error);
		}
	}
}
