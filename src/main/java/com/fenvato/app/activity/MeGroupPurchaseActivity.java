/*
 * Loads a list of group-purchase cards from the server and shows them in a vertical list, or an
 * empty view when there is nothing to show. Creation finds the two views, sets the title and sends
 * a POST with an empty JSON body. The response listener chooses between the empty view and the
 * list, and only in the list case does it call setResultData to build the adapter. The adapter and
 * the tap listener both read the same list, so the adapter position of a tapped row indexes the
 * card drawn there, and that card's id and type open its detail screen.
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.BuyCarServiceCardBean;
import com.fenvato.app.util.UtilBase;
import com.fenvato.app.view.OnRecyclerItemClickListener;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MeGroupPurchaseActivity extends AppBaseActivity {

    private RecyclerView mRecyclerview;
    /**
     * Shown in place of the list when there is no card to show; the response handler switches the
     * two views as a pair.
     */
    private LinearLayout empty_question_view;

    /**
     * Starts this screen from the given activity with no extras, since the list is fetched when
     * the screen is created.
     */
    public static void intentInto(Activity activity) {
        Intent intent = new Intent(activity, MeGroupPurchaseActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_me_group_purchase);
        empty_question_view = (LinearLayout) findViewById(R.id.empty_question_view);
        mRecyclerview = (RecyclerView) findViewById(R.id.mRecyclerview);
        // A vertical linear manager; a RecyclerView with no layout manager lays out no rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        showBackButton();
        setMainTitle("我的团购");
        // The request is sent on every creation, so a recreated activity fetches the list again.
        getBargainList();
    }

    /**
     * Posts an empty JSON object to the bargain-list URL and parses the reply into
     * BuyCarServiceCardBean. A failed header check and a network error both end in
     * showRetryRequestNetwork, so the loading dialog is hidden here only for a reply that passes
     * parseHeadObject.
     */
    private void getBargainList() {
        JsonObject jsonObjec = new JsonObject();
        MCAppRequest<BuyCarServiceCardBean> objRequest = new MCAppRequest<BuyCarServiceCardBean>(
                Request.Method.POST, UrlManager.HOME_BARGAIN_LIST, jsonObjec.toString(),
                new Response.Listener<BuyCarServiceCardBean>() {
                    @Override
                    public void onResponse(BuyCarServiceCardBean response) {
                        if (!parseHeadObject(response)) {
                            showRetryRequestNetwork();
                        } else {
                            hideLoadingDialog();
                            List<BuyCarServiceCardBean.ContentBean> content = response.content;
                            // A null or empty content list shows the empty view and hides the
                            // list.
                            if (content == null || content.size() == 0) {
                                empty_question_view.setVisibility(View.VISIBLE);
                                mRecyclerview.setVisibility(View.GONE);
                            } else {
                                // Only the first card's card_type decides the screen. Type 1 shows
                                // the empty view, type 2 shows the list, and any other value
                                // leaves both views unchanged.
                                BuyCarServiceCardBean.ContentBean buyCarServiceCardBean = content.get(0);
                                if (buyCarServiceCardBean.card_type == 1) {
                                    empty_question_view.setVisibility(View.VISIBLE);
                                    mRecyclerview.setVisibility(View.GONE);
                                } else if (buyCarServiceCardBean.card_type == 2) {
                                    empty_question_view.setVisibility(View.GONE);
                                    mRecyclerview.setVisibility(View.VISIBLE);
                                    if(response.content == null || response.content.isEmpty()){
                                        empty_question_view.setVisibility(View.VISIBLE);
                                        mRecyclerview.setVisibility(View.GONE);
                                    }else {
                                        // The whole content list is handed over, so every card is
                                        // drawn, even one whose own card_type differs from the
                                        // first card's.
                                        setResultData(response.content);
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showRetryRequestNetwork();
            }

        }, BuyCarServiceCardBean.class, false);
        objRequest.doRequest();

    }

    /**
     * Builds the adapter over the given list and attaches a tap listener. Both use this same list,
     * so a row position maps straight to its card.
     */
    private void setResultData(final List<BuyCarServiceCardBean.ContentBean> buyCarServiceCardBeen) {
        CommonAdapter commonAdapter = new CommonAdapter(this, R.layout.item_car_service, buyCarServiceCardBeen) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                // The raw CommonAdapter passes items as Object, so each item is checked and cast
                // before binding, and any other item type is not bound.
                if (item instanceof BuyCarServiceCardBean.ContentBean) {
                    BuyCarServiceCardBean.ContentBean buy = (BuyCarServiceCardBean.ContentBean) item;
                    // The views are looked up on every bind rather than kept in the holder.
                    ImageView ivCarInfo = (ImageView) holder.itemView.findViewById(R.id.ivCarInfo);
                    View viewCline = holder.itemView.findViewById(R.id.viewCline);
                    ImageView ivType = (ImageView) holder.itemView.findViewById(R.id.ivType);
                    TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.tvTitle);
                    TextView tvTime = (TextView) holder.itemView.findViewById(R.id.tvTime);
                    TextView tvAddress = (TextView) holder.itemView.findViewById(R.id.tvAddress);
                    TextView tvName = (TextView) holder.itemView.findViewById(R.id.tvName);
                    TextView tvNotice = (TextView) holder.itemView.findViewById(R.id.tvNotice);
                    TextView tvNoticeContent = (TextView) holder.itemView.findViewById(R.id.tvNoticeContent);
                    TextView tvTimeTitle = (TextView) holder.itemView.findViewById(R.id.tvTimeTitle);

                    // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, which
                    // halves image memory but drops alpha. The placeholder shows until the load
                    // completes.
                    Picasso.with(getApplicationContext())
                            .load(buy.img).config(Bitmap.Config.RGB_565)
                            .placeholder(R.drawable.home_default_default)
                            .into(ivCarInfo);

                    tvTitle.setText(UtilBase.isEmpty(buy.title));
                    // The divider is hidden only on the first row, so separators appear between
                    // cards and not above the top one.
                    viewCline.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                    tvTime.setText(UtilBase.isEmpty(buy.tuan_time));
                    tvAddress.setText("团购地址：" + UtilBase.isEmpty(buy.tuan_address));

                    // The status is compared as a string. "1" and "2" get orange notice text with
                    // dark body text and differ only in the badge image. Any other value, null
                    // included, greys all text and uses the finished background and badge. Each
                    // branch sets the badge, the notice background and all seven text colours, so
                    // a recycled row never keeps the colours of a card in another state.
                    if ("1".equals(buy.regimental_commander_status)) {
                        ivType.setImageResource(R.drawable.ms_open_group);
                        tvNotice.setTextColor(Color.parseColor("#ff8506"));
                        tvTime.setTextColor(Color.parseColor("#D92839"));
                        tvTimeTitle.setTextColor(Color.parseColor("#636363"));
                        tvTitle.setTextColor(Color.parseColor("#333333"));
                        tvNoticeContent.setTextColor(Color.parseColor("#636363"));
                        tvAddress.setTextColor(Color.parseColor("#636363"));
                        tvName.setTextColor(Color.parseColor("#636363"));
                        tvNotice.setBackgroundResource(R.drawable.tuan_info_btn);
                    } else if ("2".equals(buy.regimental_commander_status)) {
                        ivType.setImageResource(R.drawable.ing_opne_group);
                        tvTime.setTextColor(Color.parseColor("#D92839"));
                        tvNotice.setTextColor(Color.parseColor("#ff8506"));
                        tvNotice.setBackgroundResource(R.drawable.tuan_info_btn);
                        tvTimeTitle.setTextColor(Color.parseColor("#636363"));
                        tvTitle.setTextColor(Color.parseColor("#333333"));
                        tvNoticeContent.setTextColor(Color.parseColor("#636363"));
                        tvAddress.setTextColor(Color.parseColor("#636363"));
                        tvName.setTextColor(Color.parseColor("#636363"));
                    } else {
                        tvNotice.setBackgroundResource(R.drawable.tuan_info_btn_over);
                        ivType.setImageResource(R.drawable.over_opne_group);
                        tvTimeTitle.setTextColor(Color.parseColor("#939393"));
                        tvTitle.setTextColor(Color.parseColor("#939393"));
                        tvNoticeContent.setTextColor(Color.parseColor("#939393"));
                        tvTime.setTextColor(Color.parseColor("#939393"));
                        tvAddress.setTextColor(Color.parseColor("#939393"));
                        tvName.setTextColor(Color.parseColor("#939393"));
                        tvNotice.setTextColor(Color.parseColor("#939393"));
                    }

                    // Name and status text are set after the colour branch, so they apply in every
                    // state.
                    tvName.setText("团长：" + UtilBase.isEmpty(buy.regimental_commander_name));
                    tvNoticeContent.setText(UtilBase.isEmpty(buy.regimental_commander_status_desc));


                }
            }
        };

        // Taps are caught by one touch listener on the RecyclerView rather than one per row. The
        // touched holder's adapter position indexes the same list the adapter draws.
        mRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                if (buyCarServiceCardBeen == null || buyCarServiceCardBeen.isEmpty()) {
                } else {
                    BuyCarServiceCardBean.ContentBean cb = buyCarServiceCardBeen.get(viewHolder.getAdapterPosition());
                    // card_type is passed as a string, made by joining it to an empty string.
                    BayCarServiceInfoActivity.intentInto(MeGroupPurchaseActivity.this, cb.card_id, ""+cb.card_type);
                }
            }
        });

        mRecyclerview.setAdapter(commonAdapter);
    }

    /**
     * Returns true, so AppBaseActivity treats this screen as one that has a title; onBaseCreate
     * sets that title.
     */
    @Override
    protected boolean needTitle() {
        return true;
    }


}
