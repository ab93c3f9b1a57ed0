/*
 * Shows the predicted success rate of a car-price bargain and the next action it allows: start
 * bargaining, join a group buy, bargain another round, or pay. On each resume the fragment first
 * replays saved-info request bodies held by the application one at a time. Only when that queue is
 * empty does it fetch the result. The result response sets which bottom control is shown and fills
 * fields such as signDialogMsg, lazy_pay and isAgainBargain. The click handlers read those fields
 * later to pick the follow-up request. Each row of the settings list opens an edit page for one
 * bargain attribute.
 */
package com.fenvato.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.activity.EnterModelActivity;
import com.fenvato.app.activity.PayActivity;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.BaragainResultBean;
import com.fenvato.app.bean.BargainInfoBean;
import com.fenvato.app.bean.BargainListBean;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.utilities.util.NumberFormat;
import com.fenvato.utilities.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @文件描述: 砍价成功率的界面
 */
@EFragment
public class EnterResultFragment extends BaseBargainFragment {
    /**
     * Text for the dialog shown after a successful group-buy sign-up; only the group-buy branch of
     * the result response makes it non-empty, so the bottom-button handler also uses its emptiness
     * to decide whether to offer sign-up.
     */
    String signDialogMsg = "";
    /**
     * Confirmation question shown before the sign-up request is sent.
     */
    String signDialogTipsMsg = "";
    String mBargainId = "";
    String mSpecId = "";
    /**
     * Amount string from the result response, passed unchanged to the pay screen.
     */
    String payStr = "";
    /**
     * Set to 1 when the result response reports lazy_pay == 1; the bottom button then takes
     * priority over every other action and sends AUTO_BARGAIN_AGAIN.
     */
    int lazy_pay = 0;
    /**
     * Set by the next-round branch of the result response; the bottom button checks it last, after
     * lazy_pay and signDialogMsg.
     */
    boolean isAgainBargain = false;
    /**
     * Group-buy id from the result response, sent as tuan_id in the sign-up request body.
     */
    String tuanId;
    @ViewById
    TextView bargain_rote_tv;
    @ViewById
    TextView bargain_sale_tv;
    @ViewById
    TextView bargain_spec_tv;
    @ViewById
    TextView bargain_msrp_tv;
    @ViewById
    TextView bargain_price_tv;
    @ViewById
    RelativeLayout bargain_sale_rl;
    @ViewById
    LinearLayout bargain_list_vv;
    @ViewById
    LinearLayout bargain_top_view;
    @ViewById
    TextView bargain_tips_tv;
    @ViewById
    TextView bargain_discount_tv2;

    /**
     * Value text views of the settings rows, indexed in layout order; initListViewData writes
     * indices 0 to 7, so the list needs at least eight rows.
     */
    LinkedList<TextView> infoList;
    /**
     * Whole row layouts, each given a ChangeListener with its row index.
     */
    LinkedList<RelativeLayout> changeList;
    /**
     * Per-row adjust labels, recoloured red or green to match the header after each result
     * response.
     */
    LinkedList<TextView> tzList;
    @ViewById
    Button bargain_pay_btn;
    @ViewById
    LinearLayout bargain_pay_info_ll;
    @ViewById
    LinearLayout bargain_pay_ll;
    @ViewById
    TextView bargain_pay_tv;
    @ViewById
    ScrollView bargain_scrollView;

    /**
     * Bargain data taken from the application in onView; the row texts, price, discount and
     * request ids are all read from it.
     */
    BargainInfoBean.BargainBean bargainBean;

    /**
     * 失败请求列表
     */
    ArrayList<String> failList;

    @Override
    protected boolean needTitle() {
        return true;
    }

    @AfterViews
    public void initViews() {
        // Uses the base class back-trace listener; the right-side icon sends a menu key press
        // through the hosting activity.
        showBackButton(backTraceListener);
        setMainTitle("砍价成功率");
        titleBar.showRightImage(R.drawable.icon_more);
        titleBar.getRightContent().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((EnterModelActivity) getActivity())
                        .simulateKey(KeyEvent.KEYCODE_MENU);
            }
        });
        // Adds to the lists created in onView, so onView must already have run. Each child must be
        // a RelativeLayout whose child 1 holds the value text and child 2 holds the adjust label.
        // A child's index becomes its ChangeListener position, which selects one of the switch
        // cases below.
        for (int i = 0; i < bargain_list_vv.getChildCount(); i++) {
            RelativeLayout view = (RelativeLayout) bargain_list_vv
                    .getChildAt(i);
            infoList.add((TextView) view.getChildAt(1));
            tzList.add((TextView) view.getChildAt(2));
            changeList.add(view);
            changeList.get(i).setOnClickListener(new ChangeListener(i));
        }
    }

    /**
     * Opens the edit page for the row it was created for. Row 0 (discount) uses EnterEditFragment;
     * rows 1 to 7 use EnterListFragment with a type label. Any other index leaves the page name
     * empty but still calls openEnterPage.
     */
    private class ChangeListener implements View.OnClickListener {

        int position;

        public ChangeListener(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            String nextFragment = "";
            String nextType = "";
            String flag = "result";
            switch (position) {
                case 0:
                    nextType = "优惠";
                    nextFragment = EnterEditFragment.class.getName();
                    break;
                case 1:
                    nextType = "库存类型";
                    nextFragment = EnterListFragment.class.getName();
                    break;
                case 2:
                    nextType = "置换";
                    nextFragment = EnterListFragment.class.getName();
                    break;
                case 3:
                    nextType = "购买装饰";
                    nextFragment = EnterListFragment.class.getName();
                    break;
                case 4:
                    nextType = "外观颜色";
                    nextFragment = EnterListFragment.class.getName();
                    break;
                case 5:
                    nextType = "提车地区";
                    nextFragment = EnterListFragment.class.getName();
                    // Copies the current pickup city into temp_city before the list page opens.
                    bargainBean.temp_city.id = bargainBean.extract_city.id;
                    bargainBean.temp_city.name = bargainBean.extract_city.name;
                    break;
                case 6:
                    nextType = "上牌地区";
                    nextFragment = EnterListFragment.class.getName();
                    // Copies card_province, not card_city, into temp_city, even though row 6
                    // displays card_city.
                    bargainBean.temp_city.id = bargainBean.card_province.id;
                    bargainBean.temp_city.name = bargainBean.card_province.name;
                    break;
                case 7:
                    nextType = "去过的店";
                    nextFragment = EnterListFragment.class.getName();
                    break;
                default:
                    break;
            }
            setTraceEvent("调整");
            ((EnterModelActivity) getActivity()).openEnterPage(nextFragment,
                    122, nextType, flag, true);
        }
    }

    /**
     * Replays one saved request body; an out-of-range index or a null list does nothing, so the
     * loading dialog from onResume stays up.
     */
    private void doSaveFailRequest(int index) {
        if (failList != null && index < failList.size()) {
            String failBody = failList.get(index);
            saveBargainInfo(failBody);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            showLoadingDialog(true);
            // Replaying starts at the head of the list. saveBargainInfo removes each body once it
            // succeeds and moves on to the next one. The result is requested only after the list
            // runs out. Because requests are asynchronous, initListViewData fills the rows before
            // any response arrives.
            failList = ((AppApplication) getActivity().getApplication())
                    .getFailRequestList();
            if (!failList.isEmpty()) {
                doSaveFailRequest(0);
            } else {
                requestBargainResult();
            }
            initListViewData();
        }
    }

    /**
     * Fills each row from bargainBean. For rows 1, 2, 3 and 7, a non-empty text field (stock_str,
     * replace2, decorate2, shop2) wins. Otherwise the code field, defaulted to "0" when empty,
     * indexes a string array resource. For example, an empty stock and empty stock_str show
     * stock_array[0]. A code outside the array throws. After filling, every row text is sent to
     * setTraceInitData.
     */
    private void initListViewData() {
        if (bargainBean != null) {
            Resources mRe = getActivity().getResources();
            // Discount is parsed as a double and truncated to a long before formatting; for
            // example, "3500.8" is shown as "￥" followed by the formatted 3500.
            infoList.get(0)
                    .setText(
                            TextUtils.isEmpty(bargainBean.discount) ? ""
                                    : "￥"
                                    + NumberFormat.format((long) Double
                                    .parseDouble(bargainBean.discount)));
            if (TextUtils.isEmpty(bargainBean.stock)) {
                bargainBean.stock = "0";
            }
            infoList.get(1)
                    .setText(
                            TextUtils.isEmpty(bargainBean.stock_str) ? mRe
                                    .getStringArray(R.array.stock_array)[Integer
                                    .parseInt(bargainBean.stock)]
                                    : bargainBean.stock_str);
            if (TextUtils.isEmpty(bargainBean.replace1)) {
                bargainBean.replace1 = "0";
            }
            infoList.get(2)
                    .setText(
                            TextUtils.isEmpty(bargainBean.replace2) ? mRe
                                    .getStringArray(R.array.replace_array)[Integer
                                    .parseInt(bargainBean.replace1)]
                                    : bargainBean.replace2);
            if (TextUtils.isEmpty(bargainBean.decorate1)) {
                bargainBean.decorate1 = "0";
            }
            infoList.get(3)
                    .setText(
                            TextUtils.isEmpty(bargainBean.decorate2) ? mRe
                                    .getStringArray(R.array.decorate_array)[Integer
                                    .parseInt(bargainBean.decorate1)]
                                    : bargainBean.decorate2);
            // Rows 4 to 6 keep their previous text when the needed objects are null; row 5 joins
            // city and county as "city-county".
            if (bargainBean.outter != null && bargainBean.outter.name != null) {
                infoList.get(4).setText(bargainBean.outter.name);
            }
            if (bargainBean.extract_city != null && bargainBean.extract_county != null) {
                infoList.get(5).setText(bargainBean.extract_city.name + "-" + bargainBean.extract_county.name);
            }
            if (bargainBean.card_city != null) {
                infoList.get(6).setText(bargainBean.card_city.name);
            }
            if (TextUtils.isEmpty(bargainBean.shop1)) {
                bargainBean.shop1 = "0";
            }
            infoList.get(7)
                    .setText(
                            TextUtils.isEmpty(bargainBean.shop2) ? mRe
                                    .getStringArray(R.array.shop_array)[Integer
                                    .parseInt(bargainBean.shop1)]
                                    : bargainBean.shop2);
            setTracePageTitle("砍价成功率");
            for (TextView tv : infoList) {
                setTraceInitData(tv.getText().toString());
            }
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bargain, container, false);
    }

    @Override
    public void onView(View view, Bundle savedInstanceState) {
        super.onView(view, savedInstanceState);
        // Reads bargain_id and spec.id straight away, so the application's bargain bean and its
        // spec must be non-null by the time the view is created.
        bargainBean = ((AppApplication) getActivity().getApplication()).getBargainBean();
        mBargainId = bargainBean.bargain_id;
        mSpecId = bargainBean.spec.id;
        infoList = new LinkedList<TextView>();
        changeList = new LinkedList<RelativeLayout>();
        tzList = new LinkedList<TextView>();
    }

    /**
     * Enlarges characters start to end of the text to 36 dip, leaving the rest at the view's size;
     * the color and isAllString arguments are not read.
     */
    private SpannedString getSpannableString(String original, int start,
                                             int end, int color, boolean isAllString) {
        SpannableString ss = new SpannableString(original);
        // AbsoluteSizeSpan(int size, boolean dip) 当 dip 为 false 字体以 px 单位
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(36, true);
        ss.setSpan(ass, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannedString(ss);
    }

    /**
     * Posts the bargain id and rebuilds the screen from the reply. Each successful reply first
     * resets it: scroll view visible, pay areas and button hidden, header red.
     */
    private void requestBargainResult() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", mBargainId);
        MCAppRequest<BaragainResultBean> request = new MCAppRequest<BaragainResultBean>(
                Method.POST, UrlManager.AUTO_BARGAIN_RESULT, obj.toString(),
                new Listener<BaragainResultBean>() {

                    @Override
                    public void onResponse(BaragainResultBean response) {
                        hideLoadingDialog();
                        // parseHeadObject decides success; when it fails, the loading dialog is
                        // already hidden but the views are left as they were.
                        if (parseHeadObject(response)) {
                            bargain_scrollView.setVisibility(View.VISIBLE);
                            bargain_pay_info_ll.setVisibility(View.GONE);
                            bargain_pay_ll.setVisibility(View.GONE);
                            bargain_pay_btn.setVisibility(View.GONE);
                            bargain_top_view.setBackgroundColor(getResources().getColor(R.color.red_color));
                            if (response.content != null) {
                                bargain_discount_tv2.setText("调整");
                                for(TextView tv : tzList) {
                                    tv.setTextColor(getResources().getColor(R.color.red_color));
                                }
                                // lazy_pay takes priority: green header and a "start bargaining"
                                // button, whatever the group-buy, next-round or pay fields say.
                                if (response.content.lazy_pay == 1) {
                                    lazy_pay = 1;
                                    signDialogMsg = "";
                                    bargain_top_view.setBackgroundColor(getResources().getColor(R.color.bargain_top_green_color));
                                    bargain_pay_btn.setText("开始砍价");
                                    bargain_pay_btn.setVisibility(View.VISIBLE);
                                    bargain_pay_btn.setBackgroundResource(R.drawable.btn_green1_bg);
                                    for(TextView tv : tzList) {
                                        tv.setTextColor(getResources().getColor(R.color.bargain_top_green_color));
                                    }
                                } else {
                                    boolean isShowBtn = false;
                                    // The other cases are checked in order, and only the first
                                    // match applies: a named group buy, then a next_round greater
                                    // than zero, then a pay amount that is neither empty nor "0".
                                    // When none match, the button stays hidden and the header
                                    // stays red.
                                    if (response.content.tuan != null
                                            && !TextUtils.isEmpty(response.content.tuan.name)) {

                                        bargain_top_view.setBackgroundColor(getResources().getColor(R.color.red_color));
                                        bargain_pay_btn.setText("报名" + response.content.tuan.name);
                                        bargain_discount_tv2.setText("建议调低");
                                        signDialogTipsMsg = "您确定要报名【" + response.content.tuan.name + "】吗？";
                                        signDialogMsg = "已成功为您报名【" + response.content.tuan.name + "】团购，稍后将短信通知您！";
                                        bargain_pay_btn.setBackgroundResource(R.drawable.btn_rg_bg);
                                        tuanId = response.content.tuan.id;
                                        isShowBtn = true;
                                    } else if (!TextUtils.isEmpty(response.content.next_round)
                                            && Integer.parseInt(response.content.next_round) > 0) {
                                        signDialogMsg = "";
                                        bargain_top_view.setBackgroundColor(getResources().getColor(R.color.bargain_top_green_color));
                                        bargain_pay_btn.setText("再砍一轮");
                                        bargain_pay_btn.setBackgroundResource(R.drawable.btn_green1_bg);
                                        isShowBtn = true;
                                        isAgainBargain = true;
                                        for(TextView tv : tzList) {
                                            tv.setTextColor(getResources().getColor(R.color.bargain_top_green_color));
                                        }
                                    } else if (!TextUtils.isEmpty(response.content.pay)
                                            && !TextUtils.equals("0", response.content.pay)) {
                                        signDialogMsg = "";
                                        payStr = response.content.pay;
                                        bargain_top_view.setBackgroundColor(getResources().getColor(R.color.bargain_top_green_color));
                                        bargain_pay_ll.setVisibility(View.VISIBLE);
                                        bargain_pay_tv.setText("支付￥" + response.content.pay);
                                        bargain_pay_ll.setBackgroundResource(R.drawable.btn_green1_bg);
                                        bargain_pay_info_ll.setVisibility(View.VISIBLE);
                                        for(TextView tv : tzList) {
                                            tv.setTextColor(getResources().getColor(R.color.bargain_top_green_color));
                                        }
                                        isShowBtn = false;
                                    }
                                    if (isShowBtn) {
                                        bargain_pay_btn.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The remaining views are filled whenever content is present,
                                // whichever case matched above.
                                bargain_tips_tv.setText(response.content.desc);
                                // "成功率" is three characters, so the span covers exactly the rate
                                // digits; for example, rate "85" gives "成功率85%" with characters 3
                                // to 5 enlarged.
                                bargain_rote_tv.setText(getSpannableString("成功率"
                                                + response.content.rate + "%", 3,
                                        response.content.rate.length() + 3,
                                        Color.WHITE, false));
                                if (bargainBean.spec != null) {
                                    bargain_spec_tv.setText(bargainBean.spec.name);
                                    bargain_msrp_tv
                                            .setText("￥"
                                                    + NumberFormat
                                                    .format((long) Double
                                                            .parseDouble(String.valueOf(bargainBean.spec.msrp))));
                                    // Strikes through the list price to show it as the original
                                    // price.
                                    bargain_msrp_tv.getPaint().setFlags(
                                            Paint.STRIKE_THRU_TEXT_FLAG);
                                    // Final price is the list price minus the discount, with an
                                    // empty discount counted as 0; for example, msrp 200000 with
                                    // discount "25000" gives 175000.
                                    double price = bargainBean.spec.msrp
                                            - (TextUtils.isEmpty(bargainBean.discount) ? 0
                                            : Double.parseDouble(bargainBean.discount));
                                    bargain_price_tv
                                            .setText("￥"
                                                    + NumberFormat
                                                    .format((long) Double
                                                            .parseDouble(String
                                                                    .valueOf(price))));
                                    // Discount expressed in tenths: 175000 / 200000 * 10 gives
                                    // 8.75, whose string "8.75" is cut to "8.7". A string of
                                    // length 3 or less, such as "9.0", leaves the label and its
                                    // visibility unchanged. With no discount, s is 10.0, so the
                                    // label text is "10." and the badge is hidden.
                                    float s = ((float) price / bargainBean.spec.msrp) * 10;
                                    if (String.valueOf(s).length() > 3) {
                                        String sale = String.valueOf(s).substring(0, 3);
                                        bargain_sale_tv.setText(sale);
                                        bargain_sale_rl
                                                .setVisibility(s == 10 ? View.GONE
                                                        : View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                // Network errors only hide the dialog and toast the message; no field or view is
                // reset.
                ToastUtil.show("错误： " + error.getMessage());
            }
        }, BaragainResultBean.class);
        request.doRequest();
    }

    /**
     * 下方按钮
     */
    @Click(R.id.bargain_pay_btn)
    public void clickBtmButtonAction() {
        // Order matters: lazy_pay first, then a pending sign-up, then another round. With none of
        // them set, the tap does nothing. Only the another-round path shows the loading dialog.
        if (lazy_pay == 1) {
            requestAgainBargain(UrlManager.AUTO_BARGAIN_AGAIN);
        } else if (!TextUtils.isEmpty(signDialogMsg)) {
            showSignUpDialog(signDialogTipsMsg, true);
        } else if (isAgainBargain) {
            showLoadingDialog(false);
            requestAgainBargain(UrlManager.AUTO_BARGAIN_AGAIN);
        }
    }

    /**
     * 下方布局
     */
    @Click(R.id.bargain_pay_ll)
    public void clickBtmLinearAction() {
        // Hands spec id, pickup city id (null when the city is missing), bargain id and the pay
        // amount to the pay screen.
        setTraceEvent("支付");
        PayActivity.startPayActivity(getActivity(), mSpecId,
                bargainBean.extract_city == null ? null : bargainBean.extract_city.id,
                mBargainId, payStr, "bargain");
    }

    /**
     * With start true, the dialog asks for confirmation, has a cancel button, and confirming sends
     * the sign-up request. With start false, it is the success notice, whose only button closes
     * the activity.
     */
    private void showSignUpDialog(String message, final boolean start) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (start) {
                            requestAgainBargain(UrlManager.TUAN_SIGN_UP);
                            setTraceEvent("报名团购");
                        } else {
                            EnterModelActivity activity = (EnterModelActivity) getActivity();
                            activity.finishSelf(activity);
                        }
                    }
                });
        if (start) {

            dialog.setNeutralButton("取消", null);
        }
        dialog.show();
    }

    /**
     * Sign-up sends spec_id, tuan_id and bargain_id. Every other URL gets only the bargain id as
     * "id".
     */
    private void requestAgainBargain(final String url) {
        JsonObject obj = new JsonObject();
        if (url.equals(UrlManager.TUAN_SIGN_UP)) {
            obj.addProperty("spec_id", mSpecId);
            obj.addProperty("tuan_id", tuanId);
            obj.addProperty("bargain_id", mBargainId);
        } else {
            obj.addProperty("id", mBargainId);
        }
        MCAppRequest<BasicResult> request = new MCAppRequest<BasicResult>(
                Method.POST, url, obj.toString(),
                new Listener<BasicResult>() {

                    @Override
                    public void onResponse(BasicResult response) {
                        hideLoadingDialog();
                        if (parseHeadObject(response)) {
                            // A successful sign-up shows the success dialog; closing the activity
                            // is left to that dialog's button.
                            if (url.equals(UrlManager.TUAN_SIGN_UP)) {
                                showSignUpDialog(signDialogMsg, false);
                            } else {
                                // Other URLs close the activity only when the code equals
                                // CODE_SUCCESS; any other code passing the header check leaves the
                                // screen open without a message.
                                if (response.getCode() == UrlManager.CODE_SUCCESS) {
                                    ToastUtil.show(response.getDesc());
                                    EnterModelActivity activity = (EnterModelActivity) getActivity();
                                    activity.finishSelf(activity);
                                }
                            }
                        }
                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(error.getMessage());
                hideLoadingDialog();
            }
        }, BasicResult.class);
        request.doRequest();
    }

    /**
     * Posts a stored body unchanged to AUTO_SAVE_INFO and drives the replay queue from onResume. A
     * failure at any step stops the chain with a toast, leaving the failed body at the head of the
     * list. A success with an empty or null list goes straight to the result request.
     */
    public void saveBargainInfo(String body) {
        MCAppRequest<BargainListBean> request = new MCAppRequest<BargainListBean>(
                Method.POST, UrlManager.AUTO_SAVE_INFO, body,
                new Listener<BargainListBean>() {

                    @Override
                    public void onResponse(BargainListBean response) {
                        if (!parseHeadObject(response)) {
                            hideLoadingDialog();
                            ToastUtil.show("请求失败");
                        } else {
                            if (failList == null || failList.isEmpty()) {
                                requestBargainResult();
                                return;
                            }
                            // Removes the body just saved before deciding whether to continue, so
                            // each body is sent once per successful pass and the next call again
                            // uses index 0.
                            failList.remove(0);
                            if (failList.isEmpty()) {
                                requestBargainResult();
                            } else {
                                doSaveFailRequest(0);
                            }
                        }
                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                ToastUtil.show("请求失败");
            }
        }, BargainListBean.class);
        request.doRequest();
    }
}
