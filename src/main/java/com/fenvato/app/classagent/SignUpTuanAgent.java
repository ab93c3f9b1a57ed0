/*
 * Runs a confirm-then-sign-up flow for a series id and tuan id. showSignUpDialog shows an alert
 * whose confirm button calls requestSignUp and then sends message 101 to the caller's handler.
 * requestSignUp posts the ids to the sign-up endpoint, sends 102 once a reply or error arrives,
 * and on success notifies the listener stored by setOnSignUpListener. That listener lives in the
 * shared singleton, so the last one set receives every success.
 */
package com.fenvato.app.classagent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.util.ToastUtil;

public class SignUpTuanAgent {

    private static SignUpTuanAgent instance;
    /**
     * Optional; checked for null before use, and kept until another setOnSignUpListener call
     * replaces it.
     */
    private OnSignUpListener onSignUpListener;

    private SignUpTuanAgent() {
    }

    public static SignUpTuanAgent getInstance() {
        if (instance == null) {
            instance = new SignUpTuanAgent();
        }
        return instance;
    }

    public void setOnSignUpListener(OnSignUpListener onSignUpListener) {
        this.onSignUpListener = onSignUpListener;
    }

    /**
     * 报名确认对话框，点击确认需要请求报名接口
     *
     * @param activity 所在的activity
     * @param message  弹出框显示的信息
     * @param seriesId 车系id
     * @param tuanId   车队id
     * @param handler  handler---点击确认按钮后会发送一个消息101
     */
    public void showSignUpDialog(final Activity activity, String message, final String seriesId,
                                 final String tuanId, final Handler handler) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismiss is skipped when the activity is finishing, but the request is still
                // sent.
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
                requestSignUp(seriesId, tuanId, handler);
                // Sent right after the request is queued, before any reply, so the caller sees 101
                // and later 102; handler must be non-null.
                handler.sendEmptyMessage(101);
            }
        });
        // A null listener means cancel only closes the dialog and sends nothing.
        dialog.setNegativeButton("取消", null);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 报名请求接口
     *
     * @param seriesId 车系id
     * @param tuanId   车队id
     * @param handler  handler---请求完成后发送一个消息102
     */
    public void requestSignUp(String seriesId, String tuanId, final Handler handler) {
        // The body is a JSON string like {"series_id":"3","tuan_id":"7"}.
        JsonObject obj = new JsonObject();
        obj.addProperty("series_id", seriesId);
        obj.addProperty("tuan_id", tuanId);
        MCAppRequest request = new MCAppRequest<>(Request.Method.POST, UrlManager
                .TUAN_SIGN_UP, obj.toString(), new Response.Listener<BasicResult>() {
            @Override
            public void onResponse(BasicResult response) {
                // Sent before the reply is checked, so every success callback, including a null or
                // failed one, ends the caller's wait; the error path sends it too.
                handler.sendEmptyMessage(102);
                if (null == response) {
                    ToastUtil.show("解析失败");
                    return;
                }
                if (response.getCode() != UrlManager.CODE_SUCCESS) {
                    // Appending an empty string shows "null" rather than passing null when the
                    // description is missing.
                    ToastUtil.show(response.getDesc() + "");
                } else {
                    ToastUtil.show("报名成功");
                    if (null != onSignUpListener) {
                        onSignUpListener.onSignupCallback();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the success path, the error path shows the toast first and sends 102
                // after it.
                ToastUtil.show(error.getMessage());
                handler.sendEmptyMessage(102);
            }
        }, BasicResult.class);
        request.doRequest();
    }


    public interface OnSignUpListener {
        void onSignupCallback();
    }
}
