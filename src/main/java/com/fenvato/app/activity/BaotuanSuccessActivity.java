/*
 * Shows the screen that follows a successful group signup: a dismissible top tip, a link to a
 * service card's details, and a grid of up to two same-price car series. The caller launches it
 * through intentInto with the series id and card as extras. onBaseCreate wires the views and posts
 * the series id and stored city code to the footer endpoint. A successful reply fills the shared
 * data_sameprice list through setSeriesFooter, scrolls back to the top, hides the loading dialog
 * and then animates the top tip in after half a second.
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvato.app.R;
import com.fenvato.app.adapter.SamePriceAdapter;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.SeriesBeanFooter;
import com.fenvato.app.bean.ServiceCard;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.app.view.ShopGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaotuanSuccessActivity extends AppBaseActivity {

	/**
	 * Bound to the main looper, so posted work runs on the UI thread after the callback that posts
	 * it returns.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Backing list given to adapter_sameprice; it is cleared and refilled in place, so the adapter
	 * and the grid click listener index the same items.
	 */
	private List<SeriesBeanFooter.SameSeries> data_sameprice;
	private LinearLayout choose_car_footer_sameprice;
	private RelativeLayout relatTop;
	private ShopGridView choose_car_footer_gridview;
	private SamePriceAdapter adapter_sameprice;
	private ScrollView scrollView1;
	private TextView tvBaoTuanSuccessr;
	private ImageView ivDelete;
	/**
	 * Taken from the launch intent and may be null; then tapping tvBaoTuanSuccessr does nothing.
	 */
	private ServiceCard service_card;
	
	/**
	 * 跳转
	 */
	public static void intentInto(Activity act,final String seriesId,final String tuanID,ServiceCard serviceCard) {
		Intent intent = new Intent(act, BaotuanSuccessActivity.class);
		intent.putExtra("seriesId", seriesId);
		intent.putExtra("tuanID", tuanID);
		intent.putExtra("service_card", serviceCard);
		// Started for a result with request code 898, so the caller's onActivityResult receives
		// that code when this screen closes.
		act.startActivityForResult(intent,898);
	}

	@Override
	protected void onBaseCreate(android.os.Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		setContentView(R.layout.activity_baotuan_success);
		showBackButton();
		setMainTitle("报名团购");
		
		AppApplication.zhugeEvent("报团成功页_展示", null);
		
		data_sameprice = new ArrayList<SeriesBeanFooter.SameSeries>();
		choose_car_footer_sameprice = ((LinearLayout) findViewById(R.id.choose_car_footer_sameprice));
		relatTop = (RelativeLayout) findViewById(R.id.relatTop);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		choose_car_footer_gridview = ((ShopGridView) findViewById(R.id.choose_car_footer_gridview));

		tvBaoTuanSuccessr = (TextView)findViewById(R.id.tvBaoTuanSuccessr);
		ivDelete = (ImageView)findViewById(R.id.ivDelete);
		// Cast from the serializable extra put by intentInto; null when the caller passed no card.
		service_card = (ServiceCard) getIntent().getSerializableExtra("service_card");

		adapter_sameprice = new SamePriceAdapter(this, data_sameprice);
		choose_car_footer_gridview.setAdapter(adapter_sameprice);
		choose_car_footer_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						AppApplication.zhugeEvent("报团成功页_点击同价位车系", null);
						
						// position indexes data_sameprice, the same list the adapter displays.
						SeriesBeanFooter.SameSeries sameSeries = data_sameprice
								.get(position);

						// Brand and series are each wrapped as a Car2CBean id and name pair under
						// the ChooseCarKeyConstant keys, and the map travels to ChooseCarActivity
						// as the "hashMap" extra.
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						Car2CBean car2CBean_brand = new Car2CBean();
						car2CBean_brand.setId(sameSeries.getBrand_id());
						car2CBean_brand.setName(sameSeries.getBrand_name());
						Car2CBean car2CBean_series = new Car2CBean();
						car2CBean_series.setId(sameSeries.getSeries_id());
						car2CBean_series.setName(sameSeries.getSeries_name());
						hashMap.put(ChooseCarKeyConstant.BRAND_ID,
								car2CBean_brand);
						hashMap.put(ChooseCarKeyConstant.SERIES_ID,
								car2CBean_series);

						Intent intent = new Intent(BaotuanSuccessActivity.this,
								ChooseCarActivity.class);
						intent.putExtra("hashMap", hashMap);
						startActivity(intent);
					}
				});
		
		tvBaoTuanSuccessr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(service_card!=null){
					BayCarServiceInfoActivity.intentInto(BaotuanSuccessActivity.this, service_card.card_id, service_card.card_type);
				}
			}
		});
		
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animationWW = AnimationUtils.loadAnimation(BaotuanSuccessActivity.this, R.anim.baotuan_dismiss);
				relatTop.startAnimation(animationWW);
				// The view is set GONE straight after the dismiss animation starts, not when it
				// ends.
				relatTop.setVisibility(View.GONE);
			}
		});
		
		JSONObject jsonObject_footer = new JSONObject();

		String seriesId = getIntent().getStringExtra("seriesId");

		try {
			// Uses "0" as the area when no city code is stored locally.
			jsonObject_footer.put("area_id", FenvatoConfig.getInstance()
					.getStringInfoFromLocal(
							FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "0"));
			jsonObject_footer.put("series_id", seriesId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		getSeriesInfoFooter(jsonObject_footer.toString());
		
	};
	
	/**
	 * 延时500毫秒后播放顶部提示的出现动画
	 */
	private void showTopTipDelayed() {
		// Duration and tick interval are both 500 ms and onTick is empty, so the only work is in
		// onFinish, half a second after start().
		new CountDownTimer(500, 500) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Animation animationWW = AnimationUtils.loadAnimation(BaotuanSuccessActivity.this, R.anim.baotuan_success);
						relatTop.startAnimation(animationWW);
						relatTop.setVisibility(View.VISIBLE);
					}
				});
			}
		}.start();
	}
	
	private void getSeriesInfoFooter(String requestBody) {

		MCAppRequest<SeriesBeanFooter> objRequest = new MCAppRequest<SeriesBeanFooter>(
				Request.Method.POST, UrlManager.CHOOSE_CAR_SERIES_FOOT,
				requestBody, new Response.Listener<SeriesBeanFooter>() {
					@Override
					public void onResponse(SeriesBeanFooter response) {

						// When parseHeadObject returns false, none of the steps below run, so
						// neither the footer nor the top tip changes here.
						if (parseHeadObject(response)) {
							
							SeriesBeanFooter.Content content = response.getContent();

							if (content != null
									&& content.getSame_series() != null
									&& !content.getSame_series().isEmpty()) {

								choose_car_footer_sameprice
										.setVisibility(View.VISIBLE);

								setSeriesFooter(content);
							} else {
								choose_car_footer_sameprice
										.setVisibility(View.GONE);
							}
							
							// Queued on the main handler, so the scroll runs after this callback
							// has finished changing the footer's visibility and the grid's size.
							handler.post(new Runnable() {
								public void run() {
									scrollView1.fullScroll(ScrollView.FOCUS_UP);
								}
							});
							
							hideLoadingDialog();
							// The tip animation is scheduled only once the footer has been filled
							// or hidden.
							showTopTipDelayed();
						}

					}

				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// On a network error the tip is not shown; the retry prompt replaces it.
						showRetryRequestNetwork();
					}
				}, SeriesBeanFooter.class, false);

		objRequest.doRequest();
	}
	
	
	
	private void setSeriesFooter(SeriesBeanFooter.Content content) {
		List<SeriesBeanFooter.SameSeries> scList = content.getSame_series();

		if (scList != null && scList.size() != 0) {

			// Keeps at most the first two series. subList is only a view of the response list, but
			// its items are copied into data_sameprice below.
			scList = scList.subList(0, Math.min(2, scList.size()));

			int rowCount = 0;

			// With at most two items left this branch is the one taken: rowCount becomes 1, so the
			// grid height is 170 dp.
			if (scList.size() <= 2) {

				rowCount = 1;
			} else {

				rowCount = rowCount + scList.size() / 2;

				if (scList.size() % 2 == 1) {
					rowCount = rowCount + 1;
				}
			}

			// Height is 170 dp per row, converted to pixels by ScreenUtil; the width fills the
			// parent.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(this,
							170 * rowCount));
			choose_car_footer_gridview.setLayoutParams(params);

			choose_car_footer_sameprice.setVisibility(View.VISIBLE);
			// Cleared and refilled rather than replaced, because the adapter was constructed with
			// this list instance and notifyDataSetChanged refreshes the grid from it.
			data_sameprice.clear();
			data_sameprice.addAll(scList);
			adapter_sameprice.notifyDataSetChanged();
		} else {
			choose_car_footer_sameprice.setVisibility(View.GONE);
		}

	}

	@Override
	protected boolean needTitle() {
		return true;
	}
}
