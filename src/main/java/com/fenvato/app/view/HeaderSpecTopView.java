/*
 * Builds and runs the top header of a car model detail screen: it inflates a fixed layout, binds
 * its child views and wires their click listeners in the constructors, but those listeners do
 * nothing until init supplies a model bean. init fills the header in one of two modes chosen by
 * isScreen, sets shared state (infoBean, mActivity, mAreaId, mIsScreen) that every listener reads,
 * and returns a Handler whose message 1 repeats the want-to-buy toggle. The toggle goes through
 * WantBuyDialogHelper, which reports back through success() or cancel(); these update the bean,
 * the count text and the icon. The host activity passed to init must be an AutoDetailActivity,
 * since the login path casts it to that type.
 */
package com.fenvato.app.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.activity.AddOrDeleteCarActivity;
import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.activity.CarInfoActivity;
import com.fenvato.app.activity.FloatingLoginActivity;
import com.fenvato.app.activity.WantBuyDialogHelper;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.AutoDetailBean;
import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.classagent.WebUrlAgent;
import com.fenvato.app.db.CarInfoHelper;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.util.NumberFormat;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.utilities.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the dialog helper's callback so the want-to-buy dialogs can report the outcome
 * straight back to this view.
 */
public class HeaderSpecTopView extends LinearLayout implements WantBuyDialogHelper.WantBuyCallback {

    /**
     * Request code sent with the login screen launch; because the launch goes through the host
     * activity, the result arrives there and not in this view.
     */
    public static final int WANT_BUY_REQUEST_CODE = 12;
    /**
     * Local table helper used only by the parameter click, which stores the spec being opened.
     */
    CarInfoHelper helper;
    /**
     * Null until init receives non-null data; each click listener and the returned handler read
     * it, and all listeners except the colour expander return early while it is null.
     */
    private AutoDetailBean.AutoDetailCarModelBean infoBean;

    private ImageView header_detail_top_pic_iv;
    private TextView header_detail_top_add_tv;
    private TextView header_detail_pics_name_tv;
    private LinearLayout header_detail_buy_layout;
    private TextView header_detail_buy_tv;
    private LinearLayout header_detail_pictures_layout;
    private LinearLayout header_detail_parameter_layout;
    private ColorContainerView header_detail_color_txt_container_layout;
    private LinearLayout header_detail_color_container_layout;
    private ImageButton header_detail_color_expand_iv;
    private LinearLayout header_detail_brand_layout;
    private ImageView header_detail_brand_iv;
    private TextView header_detail_brand_tv;
    private TextView header_detail_msrp_tv;
    private LinearLayout header_detail_msrp_view;
    private LinearLayout header_detail_color_container_layout1;
    private ImageButton header_detail_color_expand_iv1;
    private RelativeLayout header_detail_spec_layout;
    private TextView header_detail_top_spec_tv;
    private LinearLayout header_detail_btm_layout;
    private ImageView header_detail_btm_iv;
    private WantBuyDialogHelper wantBuyHelper;

    /**
     * Debounce flag for the want-to-buy button, set after a logged-in click and cleared 1500 ms
     * later.
     */
    private boolean isClickWantBuy = false;

    /**
     * Area id from init, forwarded to both want-to-buy dialog calls.
     */
    private String mAreaId;
    private Context mContext;
    private Picasso mPicasso;

    /**
     * Chooses which layout mode init fills and decides whether some clicks send an analytics
     * event.
     */
    private boolean mIsScreen = false;
    /**
     * Host activity used to start other screens; init assigns it even when the data is null.
     */
    private Activity mActivity;

    /**
     * All three constructors pass straight to initView, so a view inflated from XML and one built
     * in code are set up the same way.
     */
    public HeaderSpecTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderSpecTopView(Context context) {
        super(context);
        initView(context);
    }

    public HeaderSpecTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Creates the image loader, dialog helper and table helper, inflates the layout and binds
     * listeners; no bean data is read here, so the view is safe to show empty before init runs.
     */
    private void initView(Context context) {
        mContext = context;
        mPicasso = Picasso.with(mContext);

        wantBuyHelper = new WantBuyDialogHelper(mContext);

        helper = new CarInfoHelper(getContext());

        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.header_detail_top_view, this);

        header_detail_top_pic_iv = (ImageView) findViewById(R.id.header_detail_top_pic_iv);
        header_detail_top_add_tv = (TextView) findViewById(R.id.header_detail_top_add_tv);
        header_detail_buy_layout = (LinearLayout) findViewById(R.id.header_detail_buy_layout);
        header_detail_buy_tv = (TextView) findViewById(R.id.header_detail_buy_tv);
        header_detail_spec_layout = (RelativeLayout) findViewById(R.id.header_detail_spec_layout);
        header_detail_top_spec_tv = (TextView) findViewById(R.id.header_detail_top_spec_tv);
        header_detail_color_container_layout = (LinearLayout) findViewById(R.id.header_detail_color_container_layout);
        header_detail_color_expand_iv = (ImageButton) findViewById(R.id.header_detail_color_expand_iv);
        header_detail_color_txt_container_layout = (ColorContainerView) findViewById(R.id.header_detail_color_txt_container_layout);
        header_detail_pics_name_tv = (TextView) findViewById(R.id.header_detail_pics_name_tv);
        header_detail_pictures_layout = (LinearLayout) findViewById(R.id.header_detail_pictures_layout);
        header_detail_parameter_layout = (LinearLayout) findViewById(R.id.header_detail_parameter_layout);
        header_detail_brand_layout = (LinearLayout) findViewById(R.id.header_detail_brand_layout);
        header_detail_msrp_view = (LinearLayout) findViewById(R.id.header_detail_msrp_view);
        header_detail_brand_iv = (ImageView) findViewById(R.id.header_detail_brand_iv);
        header_detail_brand_tv = (TextView) findViewById(R.id.header_detail_brand_tv);
        header_detail_msrp_tv = (TextView) findViewById(R.id.header_detail_msrp_tv);
        header_detail_color_container_layout1 = (LinearLayout) findViewById(R.id.header_detail_color_container_layout1);
        header_detail_color_expand_iv1 = (ImageButton) findViewById(R.id.header_detail_color_expand_iv1);
        header_detail_btm_iv = (ImageView) findViewById(R.id.header_detail_btm_iv);
        header_detail_btm_layout = (LinearLayout) findViewById(R.id.header_detail_btm_layout);

        // Both expand buttons share one listener, so either button toggles the same colour name
        // list.
        header_detail_color_expand_iv.setOnClickListener(expandListener);
        header_detail_color_expand_iv1.setOnClickListener(expandListener);

        // Picture gallery click: with no gallery URL it shows a toast built from the current label
        // text; otherwise it opens the URL in a new web page.
        header_detail_pictures_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (infoBean != null) {
                    if (!mIsScreen) {
                        AppApplication.zhugeEvent("车型详情页_车系图集_点击", "");
                    }
                    if (TextUtils.isEmpty(infoBean.pic_url)) {
                        ToastUtil.show("暂无" + header_detail_pics_name_tv.getText().toString());
                    } else {
                        // The shared agent is given the activity and page title before the request
                        // is made for the gallery URL.
                        WebUrlAgent.getInstance().setPageInfo(mActivity, "图集", true);
                        WebUrlAgent.getInstance().doRequestWebUrlReturnNewPage(infoBean.pic_url, null);
                    }
                }
            }
        });
        // Parameter click: with a spec id it opens the parameter screen for that one spec and
        // saves the spec to the local table; without one it opens the add-or-delete screen with an
        // empty list for the series.
        header_detail_parameter_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (infoBean != null) {

                    if (mIsScreen) {
                        AppApplication.zhugeEvent("车型详情页_参数配置_点击", "");
                    }
                    if (!TextUtils.isEmpty(infoBean.spec_id)) {
                        // One id and one matching bean are built so the parameter screen receives
                        // a single-entry list.
                        List<String> idList = new ArrayList<String>();
                        idList.add(infoBean.spec_id);
                        List<CarSearchList.ContentBean.ArrBean> arrBeens = new ArrayList<CarSearchList.ContentBean.ArrBean>();
                        CarSearchList.ContentBean.ArrBean bean = new CarSearchList.ContentBean.ArrBean();
                        bean.id = infoBean.spec_id;
                        bean.name = infoBean.series_name;
                        bean.price = infoBean.min_price;
                        arrBeens.add(bean);
                        CarInfoActivity.intentInto(mActivity, idList, arrBeens);
                        if (helper != null) {
                            ContentValues values = new ContentValues();
                            values.put("id", infoBean.spec_id);
                            values.put("name", infoBean.title);
                            // The stored price carries the currency sign and formatted number,
                            // while the bean above keeps the raw min_price.
                            values.put("price", "￥" + NumberFormat.format(infoBean.min_price));
                            // The row for this spec id is deleted and then inserted again with the
                            // current values.
                            helper.deleteTable(infoBean.spec_id);
                            helper.insertTotable(infoBean.spec_id, values);
                        }
                    } else {
                        // No spec id, so the screen is opened only with the series name and id.
                        List<CarSearchList.ContentBean.ArrBean> arrBeens = new ArrayList<CarSearchList.ContentBean.ArrBean>();
                        AddOrDeleteCarActivity.intentInto(mActivity, arrBeens, infoBean.series_name, infoBean.series_id);
                    }
                }
            }
        });
        // Want-to-buy click: ignored without data or while the debounce flag is set; a logged-out
        // user is sent to the login screen, a logged-in one to the add or remove dialog.
        header_detail_buy_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (infoBean == null) {
                    return;
                }
                if (isClickWantBuy) {
                    return;
                }
                if (mIsScreen) {
                    AppApplication.zhugeEvent("车型详情页_想买_点击", "");
                }
                // Login state is read from local config, defaulting to false when nothing is
                // stored.
                boolean isLogin = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false);
                if (!isLogin) {
                    Intent intent = new Intent(mContext, FloatingLoginActivity.class);
                    ((AutoDetailActivity) mActivity).startActivityForResult(intent, WANT_BUY_REQUEST_CODE);
                } else {
                    // is_want picks the direction: an already wanted spec gets the removal dialog,
                    // otherwise the add flow.
                    if (infoBean.is_want) {
                        commitRemove();
                    } else {
                        commitWantBuy();
                    }
                    // 防止短时间内重复点击
                    isClickWantBuy = true;
                    // The flag is cleared on the view's own handler 1500 ms later, so taps within
                    // that window are dropped; the login branch above sets no flag.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickWantBuy = false;
                        }
                    }, 1500);
                }
            }
        });
        // Compare click: passes the current spec as one entry when it has an id, or an empty list
        // when it does not, along with the series name and id.
        header_detail_top_add_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CarSearchList.ContentBean.ArrBean> arrBeens = new ArrayList<CarSearchList.ContentBean.ArrBean>();

                if (infoBean == null) {
                    return;
                }
                if (mIsScreen) {
                    AppApplication.zhugeEvent("车型详情页_车型对比_点击", "");
                }
                if (!TextUtils.isEmpty(infoBean.spec_id)) {
                    CarSearchList.ContentBean.ArrBean bean = new CarSearchList.ContentBean.ArrBean();
                    bean.id = infoBean.spec_id;
                    bean.name = infoBean.spec_name;
                    // An empty min_price shows as "￥0" rather than running the formatter on an
                    // empty value.
                    if (!TextUtils.isEmpty(infoBean.min_price)) {
                        bean.price = "￥" + NumberFormat.format(infoBean.min_price);
                    } else {
                        bean.price = "￥0";
                    }
                    arrBeens.add(bean);
                }
                AddOrDeleteCarActivity.intentInto(mActivity, arrBeens, infoBean.series_name, infoBean.series_id);
            }
        });
    }

    /**
     * Hides the colour name list when visible and shows it otherwise, switching the clicked
     * button's icon to down when hidden and up when shown; the cast holds because ImageButton
     * extends ImageView.
     */
    private OnClickListener expandListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (header_detail_color_txt_container_layout.getVisibility() == View.VISIBLE) {
                header_detail_color_txt_container_layout.setVisibility(View.GONE);
                ((ImageView) v).setImageResource(R.drawable.screen_top_bar_down);
            } else {
                header_detail_color_txt_container_layout.setVisibility(View.VISIBLE);
                ((ImageView) v).setImageResource(R.drawable.screen_top_bar_up);
            }
        }
    };

    /**
     * Fills the header from infoData and returns mHandler so the caller can later send message 1;
     * with null data it only stores the activity and returns, leaving any previous content as it
     * was.
     */
    public Handler init(AutoDetailBean.AutoDetailCarModelBean infoData, boolean isScreen, String areaId, Activity activity) {
        mActivity = activity;
        if (infoData == null) {
            return mHandler;
        }
        infoBean = infoData;
        mAreaId = areaId;


        // The placeholder image shows until the model picture loads, and also stays if the load
        // fails.
        mPicasso.load(infoBean.img).placeholder(R.drawable.zwt_xuanche).into(header_detail_top_pic_iv);

        // Reset here on each fill; wantBuyChanged sets it back to true after a confirmed change.
        AppApplication.IS_CHANGE_WANT_BUY = false;
        // The text colour list and the swatch row of the current mode are cleared before
        // refilling, so calling init again does not duplicate entries.
        this.header_detail_color_txt_container_layout.removeAllViews();
        // Screen mode shows the MSRP and brand rows, hides the bottom image and uses the second
        // swatch row; the other mode shows the spec row, title and want-to-buy count and uses the
        // first swatch row.
        mIsScreen = isScreen;
        if (isScreen) {
            header_detail_msrp_view.setVisibility(View.VISIBLE);
            header_detail_brand_layout.setVisibility(View.VISIBLE);
            header_detail_btm_iv.setVisibility(View.GONE);
            // Only the swatch row of the active mode is cleared, since only that row is refilled
            // below.
            this.header_detail_color_container_layout1.removeAllViews();

            header_detail_brand_tv.setText(TextUtils.isEmpty(infoData.title) ? "" : infoData.title);
            mPicasso.load(infoData.brand_url).into(header_detail_brand_iv);
            header_detail_msrp_tv.setText(infoData.msrp);
        } else {
            header_detail_spec_layout.setVisibility(View.VISIBLE);
            this.header_detail_color_container_layout.removeAllViews();
            header_detail_pics_name_tv.setText("车型图集");
            header_detail_top_spec_tv.setText(TextUtils.isEmpty(infoData.title) ? "" : infoData.title);
            // The count text is area_name followed by the number and the suffix; for example
            // wantbuy_num "12" gives area_name + "12" + suffix, and an empty value shows 0.
            header_detail_buy_tv.setText(TextUtils.isEmpty(infoData.wantbuy_num) ? infoData.area_name + "0想买" : infoData.area_name + infoData.wantbuy_num + "想买");
            // Only the selected icon is applied here; when is_want is false the icon is left as it
            // is.
            if (infoBean.is_want) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_detail_taoxin_select);
                // setCompoundDrawables draws a drawable at its own bounds, so bounds must be set
                // or the icon has zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                header_detail_buy_tv.setCompoundDrawables(null, drawable, null, null);
            }
        }

        header_detail_btm_layout.setVisibility(View.VISIBLE);
        // Each colour always adds a named entry to the text list, but adds a swatch to the active
        // row only while that row has fewer than five children; seven colours give five swatches
        // and seven named entries.
        if (infoData.color_list != null && !infoData.color_list.isEmpty()) {
            // Swatches are 14 dp squares with a 6 dp gap to the right.
            LayoutParams params = new LayoutParams(ScreenUtil.dipToPx(mContext, 14.0F), ScreenUtil.dipToPx(mContext, 14.0F));
            params.rightMargin = ScreenUtil.dipToPx(mContext, 6.0F);
            LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.rightMargin = ScreenUtil.dipToPx(mContext, 15.0F);
            for (AutoDetailBean.ColorBean color : infoData.color_list) {
                int childCount;
                if (isScreen) {
                    childCount = this.header_detail_color_container_layout1.getChildCount();
                } else {
                    childCount = this.header_detail_color_container_layout.getChildCount();
                }
                // The child count is read again on every pass, so the row stops growing once its
                // fifth swatch is added.
                if (childCount < 5) {
                    LinearLayout childView = (LinearLayout) LayoutInflater.from(this.mContext).inflate(R.layout.item_bargain_color, null);
                    ImageView colorIv = (ImageView) childView.findViewById(R.id.item_offer_color_iv);
                    // The code is prefixed with "#", so it is expected without one, for example
                    // "FF0000"; an empty code is skipped and a code parseColor rejects is caught,
                    // leaving the default background.
                    try {
                        if (!TextUtils.isEmpty(color.code)) {
                            colorIv.setBackgroundColor(Color.parseColor("#" + color.code));
                        }
                    } catch (Exception e) {

                    }
                    if (isScreen) {
                        this.header_detail_color_container_layout1.addView(childView, params);
                    } else {
                        this.header_detail_color_container_layout.addView(childView, params);
                    }

                }
                // This second inflated item, with its name shown, goes into the expandable list
                // for every colour regardless of the five-swatch cap.
                LinearLayout childView = (LinearLayout) LayoutInflater.from(this.mContext).inflate(R.layout.item_bargain_color, null);
                ImageView colorIv = (ImageView) childView.findViewById(R.id.item_offer_color_iv);
                TextView colorTv = (TextView) childView.findViewById(R.id.item_offer_color_tv);
                colorTv.setVisibility(View.VISIBLE);
                try {
                    if (!TextUtils.isEmpty(color.code)) {
                        colorIv.setBackgroundColor(Color.parseColor("#" + color.code));
                    }
                } catch (Exception e) {

                }
                colorTv.setText(color.name);
                this.header_detail_color_txt_container_layout.addView(childView);
            }
        }
        return mHandler;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the view; message 1 toggles want-to-buy like a click, but without the login check or
     * debounce, and it needs infoBean to be set by init first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 想买
                    if (infoBean.is_want) {
                        commitRemove();
                    } else {
                        commitWantBuy();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Callback for a confirmed add: marks the spec as wanted and raises the count.
     */
    public void success() {
        wantBuyChanged(true);
    }

    /**
     * Callback for a confirmed removal: clears the wanted mark and lowers the count.
     */
    public void cancel() {
        wantBuyChanged(false);
    }

    /**
     * Updates local state and the UI after the server confirms. Marking as wanted adds one to the
     * count, for example "12" becomes "13"; cancelling takes it off again.
     * Integer.parseInt throws if the count is not numeric.
     */
    private void wantBuyChanged(boolean isChecked) {
        infoBean.is_want = isChecked;

        if (isChecked) {// 如果标记成了”想买“后，增加想买人数
            int num = TextUtils.isEmpty(infoBean.wantbuy_num) ? 0 : Integer.parseInt(infoBean.wantbuy_num);
            infoBean.wantbuy_num = String.valueOf(num + 1);
        } else if (!TextUtils.isEmpty(infoBean.wantbuy_num)) {
            infoBean.wantbuy_num = String.valueOf(Integer.parseInt(infoBean.wantbuy_num) - 1);
        }

        header_detail_buy_tv.setText(TextUtils.isEmpty(infoBean.wantbuy_num) ? infoBean.area_name + "0想买" : infoBean.area_name + infoBean.wantbuy_num + "想买");
        // Unlike init, this sets the icon in both directions, selected when wanted and normal
        // otherwise.
        Drawable drawable = mContext.getResources().getDrawable(isChecked ? R.drawable.icon_detail_taoxin_select : R.drawable.icon_detail_taoxin_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        header_detail_buy_tv.setCompoundDrawables(null, drawable, null, null);
        AppApplication.IS_CHANGE_WANT_BUY = true;
    }

    /**
     * Hands on to the want-to-buy dialogs: room in the list, tags, then the commit; success() follows.
     */
    private void commitWantBuy() {
        // Passes this view as the callback so the dialog flow can report its result back here.
        wantBuyHelper.show(infoBean.spec_name, infoBean.spec_id, mAreaId, this);
    }

    /**
     * Asks "no longer want?" and removes this spec in this area from the list; cancel() follows.
     */
    private void commitRemove() {
        // Uses the same spec and area ids as the add flow, with this view as the callback.
        wantBuyHelper.showCancelDialog(infoBean.spec_id, mAreaId, this);
    }

}
