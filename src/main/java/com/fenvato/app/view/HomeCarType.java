/*
 * Fills a FlowBaseLayout with one tappable image-and-name cell per car style, sized so three fit
 * across the screen. setHomeCarData hides the block for null or empty input and otherwise rebuilds
 * it from scratch. Each tap hands that cell's style to the CallBack current at tap time.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.HomeBean;
import com.fenvato.app.util.DementionUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeCarType extends LinearLayout {

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	private CallBack callBack;

	public interface CallBack {
		void onModelsClick(HomeBean.ContentBean.StyleListBean model);
	}

	public HomeCarType(Context context) {
		this(context, null);
	}

	public HomeCarType(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeCarType(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.home_footview_models, this, true);
	}

	public void setHomeCarData(List<HomeBean.ContentBean.StyleListBean> styleListBeen) {
		FlowBaseLayout flowBaseLayout = (FlowBaseLayout) findViewById(R.id.flowBaseLayout);
		if (styleListBeen == null || styleListBeen.isEmpty()) {
			flowBaseLayout.setVisibility(GONE);
			return;
		}
		flowBaseLayout.setVisibility(VISIBLE);
		// Clearing first lets a later call replace the cells instead of appending to them.
		flowBaseLayout.removeAllViews();
		int numColumns = 3;
		// Cell width in dp before conversion: on a 360 dp screen, (360 - 40) / 3 = 106, with the
		// fraction dropped by integer division.
		int width = (DementionUtil.getScreenWidthInDp(getContext()) - 40) / numColumns;
		width = DementionUtil.dip2px(getContext(), width);
		// One LayoutParams object is shared by every cell, so all cells get the same width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < styleListBeen.size(); i++) {
			final HomeBean.ContentBean.StyleListBean mode = styleListBeen.get(i);
			View inflate = LayoutInflater.from(getContext()).inflate(R.layout.home_footview_models_item, null);
			ImageView ivCar = (ImageView) inflate.findViewById(R.id.ivCar);
			TextView tvJiao = (TextView) inflate.findViewById(R.id.tvJiao);
			tvJiao.setText(mode.name);
			// Images skip Picasso's memory cache for both reading and storing, and decode as
			// RGB_565, which uses half the memory per pixel of ARGB_8888. The placeholder shows
			// until loading finishes.
			Picasso.with(getContext()).load(mode.img).config(Bitmap.Config.RGB_565)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.placeholder(R.drawable.car_second).into(ivCar);
			inflate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.onModelsClick(mode);
					}
				}
			});
			inflate.setLayoutParams(lp);
			flowBaseLayout.addView(inflate);
		}
	}
}
