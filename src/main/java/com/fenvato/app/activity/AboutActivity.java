/*
 * Shows the about screen: a title bar with a back button and the app's version name, prefixed with
 * "V ", in a text view, with the base loading view hidden at once.
 */
package com.fenvato.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.utilities.util.AppUtil;

/**
 * 关于秒车: the app's name and version under a title bar.
 */
public class AboutActivity extends AppBaseActivity {

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setMainTitle("关于秒车");
        showBackButton();
        hideGlobalLoadingView(false);
        ((TextView) findViewById(R.id.about_version_tv)).setText("V " + AppUtil.getVersionName());
    }

    @Override
    protected boolean needTitle() {
        return true;
    }
}
