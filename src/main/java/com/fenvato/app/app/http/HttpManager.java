/*
 * Wraps one Volley request queue, reached through a lazily created singleton, and turns GET
 * responses into callbacks. getListData reads the "content" string of a JSON reply and has Gson
 * convert it to the given list type. getStringData passes the raw body through. On a network error
 * both call the callback with null, so callers must treat null as failure.
 */
package com.fenvato.app.app.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.fenvato.app.base.AppApplication;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley网络层的代理
 * 
 */
public class HttpManager {

    private static HttpManager instance;
    private RequestQueue queue = null;

    /**
     * Created on the first call; each later call returns the same instance and the same queue.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private HttpManager() {
        // Uses the application context, so the queue is not tied to one screen.
        queue = Volley.newRequestQueue(AppApplication.application);
    }

    public interface DataComplete<T> {
        public void onData(List<T> datas);

        public Map<String, String> getParams();
    }

    public interface StringDataComplete {
        public void onData(String datas);

        public Map<String, String> getParams();
    }

    private Request getListData(String url, final Type type, final DataComplete callback) {

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Stays null when the body is not JSON or has no content string, so the callback
                // then gets null, the same as on a network failure.
                List<?> items = null;
                try {
                    JSONObject obj = new JSONObject(response);
                    String content = obj.getString("content");
                    Gson gson = new Gson();
                    items = gson.fromJson(content, type);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onData(items);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onData(null);

            }
        });

        // Lets Volley answer this request from its cache.
        request.setShouldCache(true);
        queue.add(request);
        return request;
    }

    private Request getStringData(String url, final Boolean shouldCache, final StringDataComplete callback) {

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                callback.onData(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onData(null);

            }
        });

        // The caller decides whether a cached reply may be used.
        request.setShouldCache(shouldCache);

        queue.add(request);
        return request;
    }

    public void getUPPayTestOrder(StringDataComplete d) {
        // Caching is on, and the raw reply body goes to the callback unparsed.
        getStringData("http://202.101.25.178:8080/sim/gettn", true, d);
    }

}
