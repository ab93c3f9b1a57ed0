/*
 * Shows the car-model groups returned by a POST for the series id in the arguments and the locally
 * stored city code, and lets the user pick one entry. newInstance packs the series id and a list
 * of already chosen entries into the arguments. onView reads them, binds an adapter over dataList
 * and starts getChooseList, whose response appends to dataList and refreshes the adapter. Each
 * group row builds one child row per entry; entries whose id matches an already chosen one are
 * greyed, and the others call finishBaseActivity, which returns the picked entry to the host
 * activity with RESULT_OK and finishes it.
 */
package com.fenvato.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.util.FenvatoConfig;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择车型综合业务组件
 */

public class ChooseNameFragment extends AppBaseFragment {

    /**
     * The list is stored as a Serializable by cast, so the passed List implementation must itself
     * be serializable, as ArrayList is. A null list is stored as null, and convert then treats
     * every entry as selectable.
     */
    public static ChooseNameFragment newInstance(String series_id, List<CarSearchList.ContentBean.ArrBean> arrBeens) {
        Bundle args = new Bundle();
        ChooseNameFragment fragment = new ChooseNameFragment();
        args.putString("series_id", series_id);
        args.putSerializable("arrBeens", (Serializable) arrBeens);
        fragment.setArguments(args);
        return fragment;
    }

    private String series_id;
    private String area_id;
    RecyclerView mRecyclerview;
    // 填充数据列表
    private List<CarSearchList.ContentBean> dataList = new ArrayList<>();
    /**
     * Raw CommonAdapter, so convert receives Object items and casts each one back to ContentBean.
     */
    CommonAdapter mAdapter;

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_name, container, false);
    }

    @Override
    public void onView(View view, Bundle savedInstanceState) {
        super.onView(view, savedInstanceState);
        Bundle arguments = getArguments();
        series_id = arguments.getString("series_id");
        // Falls back to the given default when no city code is stored; the value is sent unchanged
        // as area_id in getChooseList.
        area_id = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "");
        mRecyclerview = (RecyclerView) view.findViewById(R.id.mRecyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerview.setLayoutManager(linearLayoutManager);
        // Read once here and captured by the adapter; it is only compared by id and is not updated
        // when the user picks an entry.
        final List<CarSearchList.ContentBean.ArrBean> dataListSelect = (List<CarSearchList.ContentBean.ArrBean>) arguments.getSerializable("arrBeens");
        // 动画
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // dataList is handed over by reference, so items that getChooseList appends later show up
        // once notifyDataSetChanged runs.
        mAdapter = new CommonAdapter(getContext(), R.layout.item_car_type, dataList) {
            @Override
            protected void convert(ViewHolder holder, final Object item, int position) {
                CarSearchList.ContentBean tb = (CarSearchList.ContentBean) item;
                if (tb != null) {
                    // The group's index value becomes the header text of the row.
                    holder.setText(R.id.tvType, tb.index);
                    LinearLayout linearAddContent = (LinearLayout) holder.itemView.findViewById(R.id.linearAddContent);
                    // A recycled item view drops the rows of its previous group first.
                    linearAddContent.removeAllViews();
                    if (tb.arr != null && !tb.arr.isEmpty()) {
                        final int size = tb.arr.size();
                        for (int i = 0; i < size; i++) {
                            final CarSearchList.ContentBean.ArrBean arrBean = tb.arr.get(i);
                            // Inflated with a null parent, so attributes on the child layout's
                            // root that depend on a parent are dropped and the LinearLayout's
                            // default params apply when the row is added.
                            View view = LayoutInflater.from(ChooseNameFragment.this.getContext()).inflate(R.layout.item_car_type_item, null);
                            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                            tvContent.setText(arrBean.name + "    " + arrBean.price);
                            // 判断是否已经有了
                            boolean isAdd = false;
                            // Matching uses String.equals on ids. For example, chosen ids 7 and 9
                            // and an entry with id 9 give isAdd true; the loop keeps scanning
                            // after a match.
                            if (dataListSelect != null && !dataListSelect.isEmpty()) {
                                for (CarSearchList.ContentBean.ArrBean ar : dataListSelect) {
                                    if (ar.id.equals(arrBean.id)) {
                                        isAdd = true;
                                    }
                                }
                                // Already chosen entries get a prefix and grey text but no click
                                // listener, so they cannot be picked again.
                                if (isAdd) {
                                    tvContent.setText("[已添加] " + arrBean.name + " " + arrBean.price);
                                    tvContent.setTextColor(Color.parseColor("#939393"));
                                } else {
                                    tvContent.setTextColor(Color.parseColor("#333333"));
                                    tvContent.setText(arrBean.name + " " + arrBean.price);
                                    tvContent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finishBaseActivity(arrBean);
                                        }
                                    });
                                }
                            } else {
                                // With no chosen list, every entry is shown in dark text and is
                                // clickable.
                                tvContent.setTextColor(Color.parseColor("#333333"));
                                tvContent.setText(arrBean.name + " " + arrBean.price);
                                tvContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finishBaseActivity(arrBean);
                                    }
                                });
                            }
                            linearAddContent.addView(view);
                        }
                    }
                }
            }
        };
        mRecyclerview.setAdapter(mAdapter);
        getChooseList(area_id, series_id);
    }

    /**
     * Puts the entry into the activity's own starting Intent under the key arrBean and returns
     * that Intent as the result. The caller reads it back from the result data.
     */
    private void finishBaseActivity(CarSearchList.ContentBean.ArrBean arrBean) {
        Intent intent = getActivity().getIntent();
        intent.putExtra("arrBean", arrBean);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Results are appended to dataList rather than replacing it. The parameters are final so the
     * retry callback can repeat the call with the same values.
     */
    private void getChooseList(final String area_id, final String series_id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area_id", area_id);
        jsonObject.addProperty("series_id", series_id);

        MCAppRequest<CarSearchList> mcAppRequest = new MCAppRequest<>(Request.Method.POST, UrlManager.SEARCH_SPECS, jsonObject.toString(), new Response.Listener<CarSearchList>() {
            @Override
            public void onResponse(CarSearchList response) {
                // The body is used only when parseHeadObject accepts the response.
                if (parseHeadObject(response)) {
                    // A missing or empty content list only hides the loading view, and the list
                    // stays empty.
                    if (response != null && response.content != null && !response.content.isEmpty()) {
                        dataList.addAll(response.content);
                        hideGlobalLoadingView();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        hideGlobalLoadingView();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a Volley error the base class shows a retry view, whose callback repeats this
                // same request.
                showRetryRequestNetwork(new FragmentDataCallBack() {
                    @Override
                    public void callBack() {
                        getChooseList(area_id, series_id);
                    }
                });
            }
        }, CarSearchList.class, false);
        mcAppRequest.doRequest();
    }

}
