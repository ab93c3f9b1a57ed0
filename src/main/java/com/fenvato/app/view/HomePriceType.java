/*
 * Lays out price ranges as centred, tappable text labels in a FlowBaseLayout, sized so four fit
 * across the screen. setPriceData hides the block for null or empty input. Otherwise it clears and
 * rebuilds the labels, each handing its entry to the CallBack current at tap time.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.HomeBean;
import com.fenvato.app.util.DementionUtil;

import java.util.List;

public class HomePriceType extends LinearLayout {

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	private CallBack callBack;

	public interface CallBack {
		void onTypeClck(HomeBean.ContentBean.PriceListBean model);
	}

	public HomePriceType(Context context) {
		this(context, null);
	}

	public HomePriceType(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomePriceType(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.home_footview_price, this, true);
	}

	/**
	 * The suppression covers Resources.getColorStateList(int), which newer platform levels
	 * deprecate in favour of a theme-aware form.
	 */
	@SuppressWarnings("deprecation")
	public void setPriceData(List<HomeBean.ContentBean.PriceListBean> price_list) {
		FlowBaseLayout flowBaseLayout = (FlowBaseLayout) findViewById(R.id.flowBaseLayout);
		if (price_list == null || price_list.isEmpty()) {
			flowBaseLayout.setVisibility(GONE);
			return;
		}
		flowBaseLayout.setVisibility(VISIBLE);
		flowBaseLayout.removeAllViews();
		int numColumns = 4;
		// On a 360 dp screen each label is (360 - 30) / 4 = 82 dp wide before conversion to
		// pixels, with the half dropped by integer division.
		int width = (DementionUtil.getScreenWidthInDp(getContext()) - 30) / numColumns;
		width = DementionUtil.dip2px(getContext(), width);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < price_list.size(); i++) {
			TextView textView = new TextView(getContext());
			final HomeBean.ContentBean.PriceListBean model = price_list.get(i);
			textView.setText(model.name);
			textView.setTextSize(14);
			textView.setLayoutParams(lp);
			// A colour state list lets the text colour follow the view's state, such as pressed.
			textView.setTextColor(getResources().getColorStateList(R.color.software_textcolor));
			flowBaseLayout.addView(textView);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.onTypeClck(model);
					}
				}
			});
		}
	}
}
