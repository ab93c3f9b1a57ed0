/*
 * Keeps an in-memory list of car specs to compare and redraws it as rows through showList after
 * every change. It starts from the specs passed in, then fills up to four from the CarInfoHelper
 * history without repeating an id. Adding goes through ChooseCarTypeListActivity and returns under
 * ADD_CODE. Deleting also removes the spec from the history table. Comparing hands the ids and a
 * copy of the list to CarInfoActivity.
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.db.CarInfoHelper;
import com.fenvato.utilities.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The comparison basket: the specs to compare (those given, then the local history), more added
 * through ChooseCarTypeListActivity, any removed, then compared side by side in CarInfoActivity
 * (four at most).
 */
public class AddOrDeleteCarActivity extends AppBaseActivity {
    private static final String TAG = "AddOrDeleteCarActivity";
    /**
     * Extra keys carry the class name as a prefix, so they cannot clash with other extras on the
     * same intent.
     */
    private static final String LIST = TAG + "list";
    private static final String SERIES_NAME = TAG + "seriesName";
    private static final String SERIES_ID = TAG + "seriesId";
    private static final int ADD_CODE = 9090;
    /**
     * The cap is checked before the picker opens and while filling from history; the specs passed
     * in are added as they are, without being cut to it.
     */
    private static final int MAX_COUNT = 4;

    private ArrayList<CarSearchList.ContentBean.ArrBean> list = new ArrayList<>();
    private LinearLayout listLayout;
    private CarInfoHelper helper;
    private String seriesName;
    private String seriesId;

    /**
     * Keep this the only 4-argument form: callers pass literal nulls.
     */
    public static void intentInto(Activity act, List<CarSearchList.ContentBean.ArrBean> list, String seriesName, String seriesId) {
        Intent intent = new Intent(act, AddOrDeleteCarActivity.class);
        // A null list adds no extra, so the screen starts from the history alone. The list is
        // copied into an ArrayList because putExtra needs a Serializable.
        if (list != null) {
            intent.putExtra(LIST, new ArrayList<>(list));
        }
        intent.putExtra(SERIES_NAME, seriesName);
        intent.putExtra(SERIES_ID, seriesId);
        act.startActivity(intent);
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_delete_car);
        setMainTitle("车型对比");
        showBackButton();
        hideGlobalLoadingView(false);

        Serializable data = getIntent().getSerializableExtra(LIST);
        if (data != null) {
            list.addAll((List<CarSearchList.ContentBean.ArrBean>) data);
        }
        helper = new CarInfoHelper(this);
        List<CarSearchList.ContentBean.ArrBean> history = helper.findChoosecarList();
        // History is read in its stored order until four specs are held. For example, with two
        // specs passed in (one of them A) and a history of A, B, C, the loop skips A and adds B
        // and C.
        for (int i = 0; history != null && i < history.size() && list.size() < MAX_COUNT; i++) {
            if (!contains(history.get(i).id)) {
                list.add(history.get(i));
            }
        }
        seriesName = getIntent().getStringExtra(SERIES_NAME);
        seriesId = getIntent().getStringExtra(SERIES_ID);
        listLayout = (LinearLayout) findViewById(R.id.add_delete_car_list);

        findViewById(R.id.add_delete_car_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At four specs the picker is not opened, and a toast shows the limit instead.
                if (list.size() >= MAX_COUNT) {
                    ToastUtil.show("最多对比" + MAX_COUNT + "款车型");
                } else {
                    ChooseCarTypeListActivity.intentInto(AddOrDeleteCarActivity.this, seriesName, seriesId, list, ADD_CODE);
                }
            }
        });
        findViewById(R.id.add_delete_car_compare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.isEmpty()) {
                    ToastUtil.show("请添加车型");
                    return;
                }
                // Ids are collected in list order and passed alongside a copy of the list, so
                // later changes here do not reach the compare screen.
                ArrayList<String> ids = new ArrayList<>();
                for (CarSearchList.ContentBean.ArrBean bean : list) {
                    ids.add(bean.id);
                }
                CarInfoActivity.intentInto(AddOrDeleteCarActivity.this, ids, new ArrayList<>(list));
            }
        });
        showList();
    }

    private void showList() {
        // Every row is rebuilt from scratch, so each add or delete only changes list and then
        // calls this.
        listLayout.removeAllViews();
        for (final CarSearchList.ContentBean.ArrBean bean : list) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_add_delete_car, listLayout, false);
            ((TextView) row.findViewById(R.id.item_car_name_tv)).setText(bean.name);
            ((TextView) row.findViewById(R.id.item_car_price_tv)).setText(bean.price);
            row.findViewById(R.id.item_car_delete_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this bean from the list and its record from the history by id, then
                    // redraws; the empty hint appears once nothing is left.
                    list.remove(bean);
                    helper.deleteTable(bean.id);
                    showList();
                }
            });
            listLayout.addView(row);
        }
        findViewById(R.id.add_delete_car_empty_tv).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Linear scan by id. A bean with a null id never matches, and a null id argument matches
     * nothing.
     */
    private boolean contains(String id) {
        for (CarSearchList.ContentBean.ArrBean bean : list) {
            if (bean.id != null && bean.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with an "arrBean" extra is taken. A spec whose id is already
        // listed is refused with a toast; otherwise it is appended at the end.
        if (requestCode == ADD_CODE && resultCode == RESULT_OK && data != null) {
            CarSearchList.ContentBean.ArrBean arrBean = (CarSearchList.ContentBean.ArrBean) data.getSerializableExtra("arrBean");
            if (arrBean == null) {
                return;
            }
            if (contains(arrBean.id)) {
                ToastUtil.show("该车型已添加");
                return;
            }
            list.add(arrBean);
            showList();
        }
    }
}
