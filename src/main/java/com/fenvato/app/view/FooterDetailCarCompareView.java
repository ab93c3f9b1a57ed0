/*
 * Shows a car model's list of spec-versus-spec comparisons plus an "add" row, and opens the
 * comparison screen or the add/delete-car screen when tapped. initView inflates the layout and
 * wires both click handlers once. init must be called before any click, because both handlers pass
 * mActivity to the next screen. The "add" handler also reads infoBean, which init sets. Tapping a
 * comparison row also writes both spec ids into the CarInfoHelper store before the comparison
 * screen opens.
 */
package com.fenvato.app.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvato.app.R;
import com.fenvato.app.activity.AddOrDeleteCarActivity;
import com.fenvato.app.activity.CarInfoActivity;
import com.fenvato.app.adapter.DetailCarCompareAdapter;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.AutoDetailBean;
import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.db.CarInfoHelper;
import com.fenvato.utilities.util.NumberFormat;

import java.util.ArrayList;
import java.util.List;

public class FooterDetailCarCompareView extends LinearLayout {

    LinearLayoutForListView footer_detail_compare_listview;
    Activity mActivity;
    LinearLayout footer_detail_compare_addlayout;
    CarInfoHelper helper;
    /**
     * Set by init and may be null; the "add" handler then sends an empty list and null series
     * values.
     */
    AutoDetailBean.AutoDetailCarModelBean infoBean;

    public FooterDetailCarCompareView(Context context) {
        super(context);
        initView();
    }

    public FooterDetailCarCompareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FooterDetailCarCompareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // Created before inflation so both handlers can rely on a non-null helper; the null checks
        // below never fail for views built through these constructors.
        helper = new CarInfoHelper(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.footer_detail_car_compare, this);
        footer_detail_compare_listview = (LinearLayoutForListView) findViewById(R.id.footer_detail_compare_listview);
        footer_detail_compare_addlayout = (LinearLayout) findViewById(R.id.footer_detail_compare_addlayout);

        footer_detail_compare_addlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty when infoBean is null, so the add screen opens with no preselected
                // car.
                List<CarSearchList.ContentBean.ArrBean> list = new ArrayList<>();
                if (infoBean != null) {
                    CarSearchList.ContentBean.ArrBean info = new CarSearchList.ContentBean.ArrBean();
                    info.id = infoBean.spec_id;
                    info.name = infoBean.spec_name;
                    // Prefixes the fullwidth yen sign U+FFE5 to min_price as formatted by
                    // NumberFormat.format.
                    info.price = "\uffe5" + NumberFormat.format(infoBean.min_price);
                    list.add(info);
                }
                // Series name and id are passed as null when no model bean was supplied by init.
                AddOrDeleteCarActivity.intentInto(mActivity, list, infoBean == null ? null : infoBean.series_name,
                        infoBean == null ? null : infoBean.series_id);
            }
        });
        footer_detail_compare_listview.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, Object o, int position) {
                AppApplication.zhugeEvent("车型详情页_车型对比_点击", "");
                // Collects the two spec ids in pair order: spec_id1 first, then spec_id2.
                List<String> list = new ArrayList<>();
                //构建车型对比的页面
                AutoDetailBean.AutoDetailSpecCompareBean bean = (AutoDetailBean.AutoDetailSpecCompareBean) o;
                List<CarSearchList.ContentBean.ArrBean> dataList = new ArrayList<>();
                if (bean != null) {
                    //车型id1
                    list.add(bean.spec_id1);
                    //车型id2
                    list.add(bean.spec_id2);
                    CarSearchList.ContentBean.ArrBean info = new CarSearchList.ContentBean.ArrBean();
                    info.id = bean.spec_id1;
                    dataList.add(info);
                    if(helper!=null){
                        // Stores the first car of the pair under keys id, name and price, using
                        // title1 and pf_deal1.
                        ContentValues values=new ContentValues();
                        values.put("id",bean.spec_id1);
                        values.put("name",bean.title1);
                        values.put("price",bean.pf_deal1);
                        // deleteTable runs before insertTotable for the same id, so each tap
                        // rewrites that id's stored values from this pair.
                        helper.deleteTable(bean.spec_id1);
                        helper.insertTotable(bean.spec_id1,values);
                    }
                    CarSearchList.ContentBean.ArrBean info2 = new CarSearchList.ContentBean.ArrBean();
                    info2.id = bean.spec_id2;
                    dataList.add(info2);
                    if(helper!=null){
                        // Same store step for the second car, using title2 and pf_deal2.
                        ContentValues values=new ContentValues();
                        values.put("id",bean.spec_id2);
                        values.put("name",bean.title2);
                        values.put("price",bean.pf_deal2);
                        helper.deleteTable(bean.spec_id2);
                        helper.insertTotable(bean.spec_id2,values);
                    }
                }

                // If bean was null, both lists are empty and the comparison screen is opened with
                // nothing to compare.
                CarInfoActivity.intentInto(mActivity, list, dataList);

            }
        });
    }


    public void init(List<AutoDetailBean.AutoDetailSpecCompareBean> spec_compare, Activity context, AutoDetailBean.AutoDetailCarModelBean infoBean) {
        mActivity = context;
        this.infoBean = infoBean;
        // With a null or empty list, the rows and adapter from an earlier init are kept as they
        // were.
        if (spec_compare != null && !spec_compare.isEmpty()) {
            // Clears rows from any previous init so a repeated call does not stack old rows under
            // the new ones.
            footer_detail_compare_listview.removeAllViews();
            DetailCarCompareAdapter adapter = new DetailCarCompareAdapter(getContext(), spec_compare);
            footer_detail_compare_listview.setAdapter(adapter);
        }
    }
}
