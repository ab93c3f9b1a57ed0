/*
 * Shows a car-model list by hosting an AutoListFragment in the shared fragment container.
 * startListActivity puts a title, plus an optional query and series id, into the launching Intent.
 * onBaseCreate copies those extras into the fragment's arguments, always adding showSort, then
 * sets up the back button and the title.
 */
package com.fenvato.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.fenvato.app.R;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.fragment.AutoListFragment;

/**
 * 车型列表
 *
 */
public class AutoListActivity extends AppBaseActivity{


    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        AutoListFragment fragment = new AutoListFragment() ;
        Bundle args = new Bundle();
        // showSort is always true here. The query and searies_id extras are forwarded only when
        // present, so the fragment sees neither key when the caller left it out.
        args.putBoolean("showSort", true);
        // 搜索关键词的时候，带参数 query 为搜索词, 字符串类型.
        if(getIntent().hasExtra("query"))
            args.putString("query", getIntent().getStringExtra("query"));
        // 按车系查看的时候，带参数 searies_id 为车系id
        if(getIntent().hasExtra("searies_id"))
            args.putString("searies_id", getIntent().getStringExtra("searies_id"));

        fragment.setArguments(args);
        beginTransaction.replace(R.id.activity_content_container, fragment);
        // commitAllowingStateLoss means the replace is not rejected if the activity state has
        // already been saved.
        beginTransaction.commitAllowingStateLoss();

        showBackButton();
        setMainTitle(getIntent().getStringExtra("title"));
        AppApplication.umeng(this, getIntent().getStringExtra("title"));
    }

    /**
     * 是否显示Title
     * @return true显示Title
     */
    @Override
    protected boolean needTitle() {
        return true;
    }

    public static void startListActivity(Context con,String title,String query,String searies_id) {
        Intent intent = new Intent(con,AutoListActivity.class);

        intent.putExtra("title", title);

        // A null or empty series id or query is left out, so the hasExtra checks in onBaseCreate
        // skip it. The title is always put, even when null.
        if(!TextUtils.isEmpty(searies_id))
            intent.putExtra("searies_id", searies_id);

        if(!TextUtils.isEmpty(query))
            intent.putExtra("query", query);

        con.startActivity(intent);
    }

}
