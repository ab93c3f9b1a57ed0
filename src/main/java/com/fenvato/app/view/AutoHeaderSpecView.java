/*
 * Header view for one product spec. Either constructor inflates the layout and caches its image
 * view and three text views. initData then fills them from an AutoInfoBean: it loads the picture
 * through Picasso and shows the MSRP struck through.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.AutoInfoBean;
import com.fenvato.utilities.util.NumberFormat;
import com.squareup.picasso.Picasso;

public class AutoHeaderSpecView extends LinearLayout {
    ImageView picView;
    TextView specView;
    TextView msrpView;
    TextView extractView;
    Context mContext;

    public AutoHeaderSpecView(Context context) {
        super(context);
        init(context);
    }

    public AutoHeaderSpecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.header_product_spec, this);
        picView= (ImageView) findViewById(R.id.item_pic_iv);
        specView= (TextView) findViewById(R.id.item_spec_name_tv);
        msrpView= (TextView) findViewById(R.id.item_msrp_tv);
        extractView= (TextView) findViewById(R.id.item_extract_tv);
        mContext = context;
    }
    public void initData(AutoInfoBean bean) {
        // An empty or null pic_url skips the network load and shows the same icon that Picasso
        // uses as its placeholder.
        if(!TextUtils.isEmpty(bean.pic_url)) {
            Picasso.with(mContext)
                    .load(bean.pic_url)
                    .placeholder(R.drawable.item_spec_icon)
                    .into(picView);
        }else {
            picView.setImageResource(R.drawable.item_spec_icon);
        }
        specView.setText(bean.spec_name);
        // msrp must parse as a double. The long cast drops any fraction, so "189900.8" is
        // formatted from 189900.
        msrpView.setText("￥"+ NumberFormat.format((long)Double.parseDouble(bean.msrp)));
        msrpView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//添加删除线
        // extract_area is dereferenced with no check, so it must be non-null.
        extractView.setText("提车地区："+bean.extract_area.name);
    }
}
