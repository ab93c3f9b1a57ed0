/*
 * Fetches a bargain's details by id, stores them on the application object, and opens
 * EnterModelActivity at the step that fits the bargain's status and the details already filled in.
 * Subclasses call requestBargainInfo. Both callbacks hide the loading dialog, so showing it is up
 * to the caller.
 */
package com.fenvato.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.activity.EnterModelActivity;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.BargainInfoBean;
import com.fenvato.utilities.http.MCAppRequest;

/**
 * 竞价基类
 * 获取竞价相关信息
 */
public class BaseBargainFragment extends BaseTraceFragment {


    /**
     * status and specId only steer navigation; only bargainId goes in the request body.
     */
    public void requestBargainInfo(final int status, final String bargainId, final String specId) {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", bargainId);

        MCAppRequest request = new MCAppRequest<BargainInfoBean>(Request.Method.POST,
                UrlManager.AUTO_BARGAIN_INFO,
                obj.toString(),
                new Response.Listener<BargainInfoBean>() {
                    @Override
                    public void onResponse(BargainInfoBean response) {
                        hideLoadingDialog();
                        if (parseHeadObject(response)) {
                            //根据竞价状态跳转对应的快速竞价界面
                            Intent intent = new Intent(getActivity(), EnterModelActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("spec_id", specId);
                            // Copies the requested id onto the bean, so later save and trace
                            // requests that read the bean from the application carry this
                            // bargain's id.
                            response.content.bargain_id = bargainId;

                            // Statuses 1 and 5 step through missing data: no name or gender opens
                            // the name step, then no shop1 or status 5 opens the area step, and
                            // otherwise the success-rate step opens. Example: status 5 with name,
                            // gender and shop1 all set still lands on the area step.
                            if (status == 1 || status == 5) {
                                if (TextUtils.isEmpty(response.content.name) || TextUtils.isEmpty(response.content.gender)) {
                                    bundle.putString("type", "姓名");
                                    bundle.putString("fragment", EnterEditFragment.class.getName());
                                } else if (TextUtils.isEmpty(response.content.shop1) || status == 5) {
                                    bundle.putString("type", "提车地区");
                                    bundle.putString("fragment", EnterListFragment.class.getName());
                                } else {
                                    //跳转竞价成功率
                                    bundle.putString("type", "砍价成功率");
                                    bundle.putString("fragment", EnterResultFragment_.class.getName());
                                    bundle.putInt("status", status);
                                }

                            } else {
                                // Every other status opens the success-rate step with the status
                                // passed along, whether shop1 is set or not.
                                if (TextUtils.isEmpty(response.content.shop1)) {
                                    bundle.putString("type", "砍价成功率");
                                    bundle.putString("fragment", EnterResultFragment_.class.getName());
                                    bundle.putInt("status", status);
                                } else {
                                    bundle.putString("type", "砍价成功率");
                                    bundle.putString("fragment", EnterResultFragment_.class.getName());
                                    bundle.putInt("status", status);
                                }
                            }
                            ((AppApplication) getActivity().getApplication()).setBargainBean(response.content);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadingDialog();
                    }
                },
                BargainInfoBean.class);

        request.doRequest();
    }
}
