/*
 * Builds a text trace of the user's steps in the bargain flow and posts it to the server. onResume
 * restarts the buffer with a timestamp, and the setters append the page title and data.
 * setTraceEvent appends an event and uploads the whole buffer. The buffer is not cleared after an
 * upload, so each upload repeats the earlier entries of the same visit.
 */
package com.fenvato.app.fragment;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.BargainInfoBean;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.http.MCAppRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 竞价流程追踪
 */
public class BaseTraceFragment extends AppBaseFragment {
    public StringBuffer traceBuffer = new StringBuffer();

    /**
     * Logs a back event and uploads the trace before finishing the activity.
     */
    public View.OnClickListener backTraceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTraceEvent("返回");
            getActivity().finish();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    /**
     * A non-empty buffer is emptied in place; an empty or null one is replaced by a new buffer.
     */
    private void init() {
        if(traceBuffer != null && traceBuffer.length() > 0){
            traceBuffer.delete(0, traceBuffer.length());
        }else {
            traceBuffer = new StringBuffer();
        }
        // The pattern uses hh, the 12-hour hour field, with no AM/PM marker.
        traceBuffer.append(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss ").format(new Date())).append(" ");
    }

    public void setTracePageTitle(String title) {
        traceBuffer.append(title).append("：");
    }

    public void setTraceInitData(String data) {
        traceBuffer.append("【").append(data).append("】").append("-");
    }

    /**
     * Discards what was traced so far and starts again with a fresh timestamp.
     */
    public void setTraceInitDataByClear(String data) {
        init();
        traceBuffer.append("【").append(data).append("】").append("-");
    }

    public void setTraceEndData(String data) {
        traceBuffer.append("【").append(data).append("】").append("-");
    }

    public void setTraceEvent(String event) {
        traceBuffer.append(event);
        uploadBargainTrace();
    }

    private void uploadBargainTrace() {
        BargainInfoBean.BargainBean bargainBean = ((AppApplication) getActivity().getApplication()).getBargainBean();
        // Nothing is sent unless the application holds a bargain with a non-empty id, and both
        // callbacks ignore the outcome.
        if(bargainBean != null && !TextUtils.isEmpty(bargainBean.bargain_id)) {
            JsonObject object = new JsonObject();
            object.addProperty("id", bargainBean.bargain_id);
            object.addProperty("content", traceBuffer.toString());

            MCAppRequest request = new MCAppRequest<BasicResult>(Request.Method.POST,
                    UrlManager.AUTO_BARGAIN_TRACE,
                    object.toString(),
                    new Response.Listener<BasicResult>() {
                        @Override
                        public void onResponse(BasicResult response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    },
                    BasicResult.class, true);

            request.doRequest();
        }
    }
}
