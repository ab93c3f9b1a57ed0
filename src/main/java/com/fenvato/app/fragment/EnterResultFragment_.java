/*
 * Binds the views of an EnterResultFragment once its view exists and wires two click actions.
 * During onCreate it swaps in its own notifier so init_ registers this fragment as a listener on
 * it. onCreateView keeps the inflated view, and onViewCreated then fires the notifier, which calls
 * onViewChanged to look up every view field in that kept view, attach click listeners and run
 * initViews. onDestroyView drops all view references, and builder() makes instances that carry the
 * builder's arguments.
 */
package com.fenvato.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvato.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnterResultFragment_ extends EnterResultFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState)
    {
        // The fragment's own notifier is installed only while init_ and super.onCreate run, so the
        // registration in init_ lands on onViewChangedNotifier_; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only the view kept from onCreateView; before that view exists, or after
     * onDestroyView clears it, every lookup returns null.
     */
    public View findViewById(int id)
    {
        if (contentView_ == null)
            return null;
        else
            return contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Kept so findViewById, and through it onViewChanged, can find child views.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing these lets the destroyed view hierarchy be released; onViewChanged fills them
        // again when a new view is created.
        contentView_ = null;
        bargain_top_view = null;
        bargain_rote_tv = null;
        bargain_tips_tv = null;
        bargain_spec_tv = null;
        bargain_msrp_tv = null;
        bargain_price_tv = null;
        bargain_sale_tv = null;
        bargain_list_vv = null;
        bargain_pay_btn = null;
        bargain_discount_tv2 = null;
        bargain_sale_rl = null;
        bargain_pay_info_ll = null;
        bargain_pay_ll = null;
        bargain_pay_tv = null;
        bargain_scrollView = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Runs after the super call and triggers onViewChanged with this fragment as the HasViews,
        // so lookups go through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasviews)
    {
        bargain_top_view = (LinearLayout)hasviews.findViewById(R.id.bargain_top_view);
        bargain_rote_tv = (TextView)hasviews.findViewById(R.id.bargain_rote_tv);
        bargain_tips_tv = (TextView)hasviews.findViewById(R.id.bargain_tips_tv);
        bargain_spec_tv = (TextView)hasviews.findViewById(R.id.bargain_spec_tv);
        bargain_msrp_tv = (TextView)hasviews.findViewById(R.id.bargain_msrp_tv);
        bargain_price_tv = (TextView)hasviews.findViewById(R.id.bargain_price_tv);
        bargain_sale_tv = (TextView)hasviews.findViewById(R.id.bargain_sale_tv);
        bargain_list_vv = (LinearLayout)hasviews.findViewById(R.id.bargain_list_vv);
        bargain_pay_btn = (Button)hasviews.findViewById(R.id.bargain_pay_btn);
        bargain_discount_tv2 = (TextView)hasviews.findViewById(R.id.bargain_discount_tv2);
        bargain_sale_rl = (RelativeLayout)hasviews.findViewById(R.id.bargain_sale_rl);
        bargain_pay_info_ll = (LinearLayout)hasviews.findViewById(R.id.bargain_pay_info_ll);
        bargain_pay_ll = (LinearLayout)hasviews.findViewById(R.id.bargain_pay_ll);
        bargain_pay_tv = (TextView)hasviews.findViewById(R.id.bargain_pay_tv);
        bargain_scrollView = (ScrollView)hasviews.findViewById(R.id.bargain_scrollView);
        // A listener is attached only when the view was found, so a layout without this id leaves
        // the field null.
        if (bargain_pay_btn != null)
            bargain_pay_btn.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clickBtmButtonAction();
                }
            });
        if (bargain_pay_ll != null)
            bargain_pay_ll.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clickBtmLinearAction();
                }
            });
        // Called last, so every view field and both click listeners are already set when it runs.
        initViews();
    }


    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EnterResultFragment>
    {

        public EnterResultFragment build()
        {
            EnterResultFragment_ fragment_ = new EnterResultFragment_();
            // Arguments gathered by the builder become the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
