/*
 * Binds SearchActivity's views once its layout is set. onCreate makes this class's notifier the
 * current one while init_ and super.onCreate run, so the listener registered in init_ lands on it.
 * setContentView then fires that notifier. onViewChanged looks up each field by id, attaches the
 * click handlers and calls initView.
 */
package com.fenvato.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SearchActivity that binds its @ViewById fields and @Click handlers once the
 * content view is set, then runs its @AfterViews method. Start this class, not SearchActivity.
 */
public final class SearchActivity_ extends SearchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The previous notifier is saved here and put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the listener is registered before SearchActivity
        // sets its layout.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View findViewById(int id)
    {
        return super.findViewById(id);
    }

    /**
     * SearchActivity sets its layout in onBaseCreate; listeners are notified right after.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // The notifier fires only after the layout is inflated, so the lookups in onViewChanged
        // can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // An id missing from the layout leaves its field null; only the three clickable views are
        // null-checked before a listener is set.
        id_search_et = (EditText)hasviews.findViewById(R.id.id_search_et);
        id_list_view = (PullToRefreshListView)hasviews.findViewById(R.id.id_list_view);
        id_search_btn = (TextView)hasviews.findViewById(R.id.id_search_btn);
        id_back_ib = (ImageButton)hasviews.findViewById(R.id.id_back_ib);
        id_clear_btn = (ImageButton)hasviews.findViewById(R.id.id_clear_btn);
        fragment_container = (FrameLayout)hasviews.findViewById(R.id.fragment_container);
        id_search_title_rl = (RelativeLayout)hasviews.findViewById(R.id.id_search_title_rl);
        id_search_title_ll = (LinearLayout)hasviews.findViewById(R.id.id_search_title_ll);
        id_cancel_tv = (TextView)hasviews.findViewById(R.id.id_cancel_tv);
        if (id_cancel_tv != null)
            id_cancel_tv.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    cancelSearchAction();
                }
            });
        if (id_back_ib != null)
            id_back_ib.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    closeSearchListAction();
                }
            });
        if (id_search_btn != null)
            id_search_btn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    // The search button's tap calls backAction.
                    backAction();
                }
            });
        // initView runs last, after every field is assigned and every listener is attached.
        initView();
    }
}
