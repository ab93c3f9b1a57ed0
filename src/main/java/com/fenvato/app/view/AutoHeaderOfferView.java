/*
 * Shows a quote header for a car purchase described by an AutoInfoBean. initData stores the bean
 * and screen width, drops the top margin for status 5, and writes the title line, pickup area,
 * plate area and colour. It then sends a quote request and a colour-list request, and loads a
 * banner scaled to the screen width. The change text opens OfferDialog with the bean, the latest
 * colour list and this view as LoadPageListener; dismissing the dialog redraws the title from the
 * bean, and doLoadSuccess repeats both requests. Quote results rebuild the list through
 * AutoQuoationAdapter, and colour results are kept for the next dialog.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.adapter.AutoQuoationAdapter;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.bean.AutoInfoBean;
import com.fenvato.app.bean.AutoQuoationBean;
import com.fenvato.app.bean.ColorListBean;
import com.fenvato.app.interfaces.LoadPageListener;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.utilities.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class AutoHeaderOfferView extends LinearLayout implements LoadPageListener{

    Context mContext;
    TextView offer_title_tv;
    TextView offer_change_tv;
    TextView offer_gw_tv;
    TextView offer_card_tv;
    TextView offer_outter_tv;
    RelativeLayout offer_top_rl;
    ImageView offer_banner_iv;
    LinearLayoutForListView offer_list_layout;
    /**
     * Width set by initData and used for banner scaling, the transformation cache key and the
     * dialog size; it is 0 until initData runs.
     */
    int mScreenWidth;
    /**
     * Indexed by buy_way - 1, so buy_way 1 to 4 maps to these entries in order; a value of 0 or
     * less adds no purchase text.
     */
    private String[] buy_ways = {"分期置换", "分期", "置换", "全款"};

    public AutoHeaderOfferView(Context context) {
        super(context);
        init(context);
    }

    public AutoHeaderOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.header_product_offer_list, this);
        offer_title_tv = (TextView)findViewById(R.id.offer_title_tv);
        offer_change_tv = (TextView)findViewById(R.id.offer_change_tv);
        offer_gw_tv = (TextView)findViewById(R.id.offer_gw_tv);
        offer_card_tv = (TextView)findViewById(R.id.offer_card_tv);
        offer_outter_tv = (TextView)findViewById(R.id.offer_outter_tv);
        offer_list_layout = (LinearLayoutForListView)findViewById(R.id.offer_list_layout);
        offer_top_rl = (RelativeLayout)findViewById(R.id.offer_top_rl);
        offer_banner_iv = (ImageView)findViewById(R.id.offer_banner_iv);
        // showChangeDialog reads infoBean and the screen width, both of which initData sets.
        offer_change_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeDialog();
            }
        });
    }

    /**
     * Example: buy_way 2, is_insurance "1" and is_decorate "0" give "分期 + 保险".
     */
    private void initOfferTitle(TextView titleTv,TextView gwTv,TextView cardTv){

        StringBuffer sbf = new StringBuffer();
        if(infoBean.getBuy_way() > 0){
            sbf.append(buy_ways[infoBean.getBuy_way() - 1]);
        }
        // A flag counts as set when it is non-empty and not "0".
        if(infoBean.is_insurance != null && !TextUtils.isEmpty(infoBean.is_insurance) && !"0".equals(infoBean.is_insurance)){
            sbf.append(" + ").append("保险");
        }
        if(infoBean.is_decorate != null && !TextUtils.isEmpty(infoBean.is_decorate) && !"0".equals(infoBean.is_decorate)){
            sbf.append(" + ").append("装饰");
        }
        titleTv.setText(sbf.toString());
        // extract_area and card_area are read without checks, so the bean must carry both.
        gwTv.setText(infoBean.extract_area.name+"提车");
        cardTv.setText(infoBean.card_area.name+"上牌");
        // An empty colour name leaves the previously shown text in place.
        if(!TextUtils.isEmpty(infoBean.out_color_name)){
            offer_outter_tv.setText(infoBean.out_color_name);
        }
    }
    /**
     * Set by initData and also handed to OfferDialog; the dismiss listener reads it again to
     * redraw the title.
     */
    AutoInfoBean infoBean;
    Transformation transformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth = mScreenWidth;
            try {
                // A 1000x400 source on a 1080-wide screen gives a ratio of 0.4 and a target of
                // 1080x432.
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }catch (Exception e){
                // On any failure the unscaled source is returned.
                return source;
            }
        }

        @Override
        public String key() {
            // The width is in the cache key, so a result cached for one screen width is not reused
            // for another.
            return "transformation" + " desiredWidth" + mScreenWidth;
        }
    };
    public void initData(AutoInfoBean infoBean,int screenWidth) {
        mScreenWidth = screenWidth;
        this.infoBean = infoBean;
        // Only status 5 removes the top margin; other statuses keep the margin from the layout.
        if(infoBean.getStatus() == 5){
            LayoutParams params = (LayoutParams)offer_top_rl.getLayoutParams();
            params.topMargin = 0;
            offer_top_rl.setLayoutParams(params);
        }
        initOfferTitle(offer_title_tv, offer_gw_tv, offer_card_tv);
        // Both requests use the pickup area and spec from the bean; the quote request also sends
        // the insurance, decorate and purchase values.
        requestQuoationData(infoBean.getIs_insurance(),infoBean.getIs_decorate(),infoBean.getBuy_way(),infoBean.spec_id);
        requestColorListData();
        if(!TextUtils.isEmpty(infoBean.url_banner)){
            Picasso.with(mContext).load(infoBean.url_banner).placeholder(R.drawable.banner_icon).transform(transformation).into(offer_banner_iv);
        }
        // The banner click is wired only when there is no tuan id; otherwise this method sets no
        // listener on it.
        if(infoBean.tuan == null || TextUtils.isEmpty(infoBean.tuan.id)){
            offer_banner_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommonH5Activity.class);
                    intent.putExtra("url", infoBean.url_banner_jump);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    ColorListBean colorListBean;
    private void showChangeDialog() {
        OfferDialog offerDialog = new OfferDialog(mContext, R.style.Dialog);
        offerDialog.init(mContext,infoBean,colorListBean,this);
        Window window = offerDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.width = mScreenWidth;    //宽度全屏
        // The height is also the screen width, so the dialog is as tall as the screen is wide.
        p.height = mScreenWidth;
        window.setAttributes(p);     //设置生效
        window.setWindowAnimations(R.style.DialogWindowAnim);
        // Redraws the title from infoBean whenever the dialog closes.
        offerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initOfferTitle(offer_title_tv, offer_gw_tv, offer_card_tv);
            }
        });
        offerDialog.show();
    }

    private void requestColorListData() {
        JsonObject obj = new JsonObject();
        // The colour list is keyed by the pickup area id and the spec id.
        obj.addProperty("area_id",infoBean.extract_area.id);
        obj.addProperty("id",infoBean.spec_id);
        MCAppRequest request = new MCAppRequest<ColorListBean>(
                Request.Method.POST,
                UrlManager.AUTO_OUT_COLOR,
                obj.toString(),
                new Response.Listener<ColorListBean>() {
                    @Override
                    public void onResponse(ColorListBean response) {
                        if(response == null){
                            ToastUtil.show("解析失败");
                        }else if (response.getCode() != UrlManager.CODE_SUCCESS){
                            ToastUtil.show(response.getDesc());
                        }else {
                            // Until a successful response arrives, colorListBean is null when it
                            // is passed to the dialog.
                            colorListBean = response;
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored, and colorListBean keeps its earlier value.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                },
                ColorListBean.class
        );
        request.doRequest();
    }

    /**
     * The keys de, in and pu carry decorate, insurance and buyway.
     */
    private void requestQuoationData(int insurance,int decorate,int buyway,String specId) {
        JsonObject obj = new JsonObject();
        obj.addProperty("area_id",infoBean.extract_area.id);
        obj.addProperty("spec_id",specId);
        obj.addProperty("de",decorate);
        obj.addProperty("in",insurance);
        obj.addProperty("pu",buyway);
        MCAppRequest request = new MCAppRequest<AutoQuoationBean>(
                Request.Method.POST,
                UrlManager.AUTO_QUOATION,
                obj.toString(),
                new Response.Listener<AutoQuoationBean>() {
                    @Override
                    public void onResponse(AutoQuoationBean response) {
                        if(parseHeadObject(response)){
                            offer_list_layout.removeAllViews();
                            // The list is rebuilt only when parseHeadObject accepts the response.
                            AutoQuoationAdapter adapter = new AutoQuoationAdapter(mContext,response.content.quoto);
                            offer_list_layout.setAdapter(adapter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                },
                AutoQuoationBean.class
        );
        request.doRequest();
    }

    /**
     * Returns true only for a non-null response with the success code; otherwise it shows a toast
     * and returns false.
     */
    public boolean parseHeadObject(BasicResult object) {
        if (object == null) {
            ToastUtil.show("解析失败");
        } else if (object.getCode() != UrlManager.CODE_SUCCESS) {
            ToastUtil.show(object.getDesc());
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void doLoadSuccess() {
        // Fetches the quote and colours again from the bean's current values.
        requestQuoationData(infoBean.getIs_insurance(),infoBean.getIs_decorate(),infoBean.getBuy_way(),infoBean.spec_id);
        requestColorListData();
    }

    @Override
    public void doLoadFail() {

    }
}
