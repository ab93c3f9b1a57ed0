/*
 * Lists car-guide entries as tappable text rows under a header with a more link. The constructor
 * wires the more link once. setPayCarData hides the block for null or empty input and otherwise
 * rebuilds the rows in lineAddCar. Row taps pass that row's entry, and the more link calls more(),
 * on the CallBack current at tap time.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.HomeBean;

import java.util.List;

public class HomePayCar extends LinearLayout {
	private LinearLayout baseView;

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	private CallBack callBack;

	public interface CallBack {
		void onPayClck(HomeBean.ContentBean.CarEncyclopediaBean payCar);

		void more();
	}

	public HomePayCar(Context context) {
		this(context, null);
	}

	public HomePayCar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomePayCar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.home_pay_car_encyclopedia, this, true);
		baseView = (LinearLayout) findViewById(R.id.linearBase);
		TextView tvMore = (TextView) findViewById(R.id.tvMore);
		tvMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics event, with a fixed name, is sent on every tap, even when no
				// callback is set.
				AppApplication.zhugeEvent("购车百科_点击", null);
				if (callBack != null) {
					callBack.more();
				}
			}
		});
	}

	public void setPayCarData(List<HomeBean.ContentBean.CarEncyclopediaBean> car_encyclopedia) {
		if (car_encyclopedia == null || car_encyclopedia.isEmpty()) {
			baseView.setVisibility(GONE);
			return;
		}
		LinearLayout lineAddCar = (LinearLayout) findViewById(R.id.lineAddCar);
		baseView.setVisibility(VISIBLE);
		// Rows from an earlier call are dropped so repeated calls don't stack entries.
		lineAddCar.removeAllViews();
		final int size = car_encyclopedia.size();
		for (int i = 0; i < size; i++) {
			// Declared final so the click listener captures this row's entry, not the one from the
			// loop's last pass.
			final HomeBean.ContentBean.CarEncyclopediaBean carEncyclopediaBean = car_encyclopedia.get(i);
			View inflate = LayoutInflater.from(getContext()).inflate(R.layout.home_pay_car_encyclopedia_item, null);
			TextView tvContent = (TextView) inflate.findViewById(R.id.tvContent);
			tvContent.setText(carEncyclopediaBean.name);
			inflate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.onPayClck(carEncyclopediaBean);
					}
				}
			});
			lineAddCar.addView(inflate);
		}
	}
}
