/*
 * Shows a sold-out screen from activity_sold_out with a back button and a white title bar.
 */
package com.fenvato.app.activity;

import android.os.Bundle;

import com.fenvato.app.R;
import com.fenvato.app.base.AppBaseActivity;

public class SoldOutActivity extends AppBaseActivity {


    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);

        setContentView(R.layout.activity_sold_out);

        showBackButton();
        hideGlobalLoadingView(false);

        //修改标题栏背景
        if(titleBar != null) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        }

    }

    @Override
    protected boolean needTitle() {
        return true;
    }



}
