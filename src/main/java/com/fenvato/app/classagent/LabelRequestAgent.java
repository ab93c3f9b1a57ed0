/*
 * Posts a caller-supplied parameter string to any given url, parses the reply as SelectTagBean and
 * hands its content list to an OnLabelListener.
 */
package com.fenvato.app.classagent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.bean.SelectTagBean;

import java.util.List;

public class LabelRequestAgent {

    private static LabelRequestAgent instance;

    private LabelRequestAgent() {
    }

    public static LabelRequestAgent getInstance() {
        if (instance == null) {
            instance = new LabelRequestAgent();
        }
        return instance;
    }

    /**
     * 根据不同的url和参数进行请求标签数据
     *
     * @param url            请求地址
     * @param params         请求参数
     * @param labelListener  回来的数据
     */

    public void getLabelByParams(String url, String params, final OnLabelListener labelListener) {
        MCAppRequest request = new MCAppRequest<>(Request.Method.POST, url, params, new Response
                .Listener<SelectTagBean>() {
            @Override
            public void onResponse(SelectTagBean response) {
                // A null response or a non-success code leaves the listener uncalled, while a
                // network error calls it with null; callers must handle both a null list and no
                // callback at all.
                if (null != response && response.getCode() == UrlManager.CODE_SUCCESS) {
                    labelListener.onGetLabel(response.content);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                labelListener.onGetLabel(null);
            }
        }, SelectTagBean.class);
        request.doRequest();
    }
    /**
     * Receives the label list on success, or null when the request failed.
     */
    public interface OnLabelListener {
        void onGetLabel(List<SelectTagBean.ContentBean> contentList);
    }
}
