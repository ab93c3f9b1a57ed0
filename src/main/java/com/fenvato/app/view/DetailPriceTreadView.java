/*
 * A header view whose layout holds a container that init fills with a WebFragment loading the
 * given URL. init needs the hosting AutoDetailActivity, and this view must already be in that
 * activity's hierarchy, because the fragment is added by the container's id.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenvato.app.R;
import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.fragment.WebFragment;

public class DetailPriceTreadView extends LinearLayout {
    public DetailPriceTreadView(Context context) {
        super(context);
        initView();
    }

    public DetailPriceTreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailPriceTreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_detail_price_tread, this);
    }


    public void init(AutoDetailActivity activity, String unEncryptUrl) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        WebFragment wf = new WebFragment();

        Bundle bundle = new Bundle();
        // The URL is passed to the fragment unchanged under the "url" argument key.
        bundle.putString("url", unEncryptUrl);
        wf.setArguments(bundle);

        transaction.add(R.id.fragment_web_container, wf);
        // Allows the add even after the activity has saved its state, at the risk of the change
        // being lost; each call to init adds another fragment.
        transaction.commitAllowingStateLoss();
    }
}
