/*
 * Shows a single-choice list of IdBean options and reports the chosen one, or null for dismissal,
 * through IdBeanCallBackListener. init must be called after onView, because it sets the adapter on
 * the ListView found there. The first init call copies the options into a private list and builds
 * an IdAdapter; later calls refill that list and update the adapter's type. Tapping an item marks
 * it selected, clears the others and passes it on, while tapping the background layout or the
 * close button passes null.
 */
package com.fenvato.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.adapter.IdAdapter;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.interfaces.IdBeanCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class SortFragment extends AppBaseFragment {

    private IdAdapter adapter;

    private TextView fragment_bcw_close;//关闭

    private ListView fragment_bcw_listview;

    private IdBeanCallBackListener idBeanCallBackListener;

    private List<IdBean> data;

    private LinearLayout fragment_sort;

    private Activity mActivity;

    /**
     * Passed to IdAdapter when it is created, and through setType on later init calls.
     */
    private int type;

    public SortFragment() {
        Log.d("fwef", "");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    public void setIdBeanCallBackListener(IdBeanCallBackListener idBeanCallBackListener) {
        this.idBeanCallBackListener = idBeanCallBackListener;
    }

    /**
     * A null or empty list is ignored, leaving the previous options and type unchanged.
     */
    public void init(List<IdBean> data, int type) {
        if (data == null || data.size() == 0)
            return;
        this.type = type;
        if (this.data == null) {
            this.data = new ArrayList<>();
            // Copied into a list of its own, so later clear and addAll calls never touch the
            // caller's list.
            this.data.addAll(data);
            adapter = new IdAdapter(mActivity, this.data, this.type);
            fragment_bcw_listview.setAdapter(adapter);
        } else {
            this.data.clear();
            this.data.addAll(data);
            adapter.setType(this.type);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort, container, false);
    }

    @Override
    public void onView(View view, Bundle savedInstanceState) {
        super.onView(view, savedInstanceState);
        initView(view);
        eventListener();
    }

    private void eventListener() {
        // A null callback signals the panel was dismissed without a choice; the close button below
        // does the same.
        fragment_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idBeanCallBackListener != null)
                    idBeanCallBackListener.callBack(null);
            }
        });

        fragment_bcw_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // data stays null until init runs, which guards taps that come before any options
                // are loaded.
                if (idBeanCallBackListener != null && data != null && data.size() != 0) {
                    IdBean idBean = data.get(position);
                    for (IdBean bean : data) {
                        // Selection is decided by name, not position, so every option sharing the
                        // tapped option's name is marked; for example, with options A, B, A,
                        // tapping either A marks both A entries and clears B.
                        if (bean.name.equals(idBean.name)) {
                            bean.setSelect(true);
                        } else {
                            bean.setSelect(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The listener receives the bean at the tapped position after its selected
                    // flag is already set to true.
                    idBeanCallBackListener.callBack(idBean);
                }
            }
        });

        fragment_bcw_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idBeanCallBackListener != null)
                    idBeanCallBackListener.callBack(null);
            }
        });
    }

    private void initView(View view) {
        fragment_sort = (LinearLayout) view.findViewById(R.id.fragment_sort);
        fragment_bcw_listview = (ListView) view.findViewById(R.id.fragment_bcw_listview);
        fragment_bcw_close = (TextView) view.findViewById(R.id.fragment_bcw_close);
    }

}
