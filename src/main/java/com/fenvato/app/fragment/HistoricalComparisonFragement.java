/*
 * Shows the car models stored by CarInfoHelper as a tappable list and hands the one the user taps
 * back to the hosting activity as its result. newInstance packs the models already chosen into the
 * arguments under "DATALIST", and onView unpacks them. onView then loads the stored models and
 * draws each row, marking rows whose id matches a chosen model. A tap on an unmarked row goes to
 * finishActivity, which sets RESULT_OK with that model and closes the activity, while taps on
 * marked rows do nothing.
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
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.db.CarInfoHelper;
import com.fenvato.app.view.OnRecyclerItemClickListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoricalComparisonFragement extends AppBaseFragment {

    private RecyclerView mRecyclerViewBase;
    CommonAdapter mAdapter;

    /**
     * Backs the adapter, so a row's adapter position is also its index here; it is filled once,
     * from the stored list in onView.
     */
    private List<CarSearchList.ContentBean.ArrBean> dataList = new ArrayList<>();
    private CarInfoHelper helper;

    /**
     * The list is cast to Serializable, so callers must pass a List implementation that is
     * serializable, such as ArrayList, or the cast throws before anything reaches the Bundle.
     */
    public static HistoricalComparisonFragement newInstance(List<CarSearchList.ContentBean.ArrBean> dataList) {
        HistoricalComparisonFragement fragment = new HistoricalComparisonFragement();
        Bundle data = new Bundle();
        data.putSerializable("DATALIST", (Serializable) dataList);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_historical, container, false);
    }

    @Override
    public void onView(View view, Bundle savedInstanceState) {
        super.onView(view, savedInstanceState);
        mRecyclerViewBase = (RecyclerView) view.findViewById(R.id.mRecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewBase.setLayoutManager(layoutManager);
        // Models the caller has already chosen; may be null or empty, and then no row gets the
        // added marker.
        final List<CarSearchList.ContentBean.ArrBean> dataListSelect = (List<CarSearchList.ContentBean.ArrBean>) getArguments().getSerializable("DATALIST");

        helper = new CarInfoHelper(AppApplication.getInstance());
        mRecyclerViewBase.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerViewBase) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                TextView tvContent = (TextView) viewHolder.itemView.findViewById(R.id.tvContent);
                // Rows drawn with the "[已添加] " prefix are the already chosen models, so the row
                // text alone decides whether a tap counts; for example, if models with ids 3 and 7
                // were passed in, a tap on the row for id 7 is ignored and a tap on the row for id
                // 5 returns that model.
                if (!tvContent.getText().toString().trim().contains("[已添加] ")) {
                    finishActivity(dataList.get(viewHolder.getAdapterPosition()));
                }
            }
        });
        mRecyclerViewBase.setItemAnimator(new DefaultItemAnimator());
        List<CarSearchList.ContentBean.ArrBean> arrBeens = helper.findChoosecarList();
        // With no stored models, or with the fragment detached, no adapter is set and
        // hideGlobalLoadingView is not called.
        if (arrBeens != null && !arrBeens.isEmpty() && getActivity() != null) {
            dataList.addAll(arrBeens);
            mAdapter = new CommonAdapter(getContext(), R.layout.item_car_historical, dataList) {
                @Override
                protected void convert(ViewHolder holder, Object o, int position) {
                    final CarSearchList.ContentBean.ArrBean tb = (CarSearchList.ContentBean.ArrBean) o;
                    if (tb != null) {
                        TextView tvContent = (TextView) holder.itemView.findViewById(R.id.tvContent);
                        if (dataListSelect != null && !dataListSelect.isEmpty()) {
                            boolean isAdd = false;
                            // Scans every chosen model by id each time a row is bound, so binding
                            // cost grows with the number chosen; one match is enough to mark the
                            // row.
                            for (CarSearchList.ContentBean.ArrBean ar : dataListSelect) {
                                if (ar.id.equals(tb.id)) {
                                    isAdd = true;
                                }
                            }
                            if (isAdd) {
                                // Marked rows get grey text to show they cannot be picked again.
                                tvContent.setText("[已添加] " + tb.name + " " + tb.price);
                                tvContent.setTextColor(Color.parseColor("#939393"));
                            } else {
                                tvContent.setTextColor(Color.parseColor("#333333"));
                                tvContent.setText(tb.name + " " + tb.price);
                            }
                        } else {
                            tvContent.setTextColor(Color.parseColor("#333333"));
                            tvContent.setText(tb.name + " " + tb.price);

                        }
                    }
                }
            };
            mRecyclerViewBase.setAdapter(mAdapter);
            hideGlobalLoadingView();
        }
    }

    /**
     * Needs the fragment to be attached, since getActivity supplies both the result target and the
     * activity to finish.
     */
    private void finishActivity(CarSearchList.ContentBean.ArrBean tb) {
        Intent intent = getActivity().getIntent();
        intent.putExtra("arrBean", tb);
        // The chosen bean travels back under the extra "arrBean" on the activity's own intent.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
