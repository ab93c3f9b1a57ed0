/*
 * Shows the series list for one car brand. The list groups items under index labels with a pinned
 * header, and an optional row above it selects the whole brand. getSecondViewData clears the list
 * and shows the loading overlay. getSecondViewDataById then debounces requests through a Handler:
 * each id is posted 500ms later with what set to its numeric value, and the message still pending
 * for the previous id is removed. requestBrandIdData POSTs the area and brand ids and drops any
 * answer whose id is no longer refresh_id. On success it fills the brand row and hands the groups
 * to setSecondData, which appends to the list backing the adapter. Taps on a series or the brand
 * row go to the listener. After a failure the overlay becomes tappable to retry.
 */
package com.fenvato.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.activity.MaintenanceActivity;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.CarBean;
import com.fenvato.app.bean.CarOriginalBean;
import com.fenvato.app.interfaces.ChooseCarBeanCallBackListener;
import com.fenvato.app.pinnedheader.MySectionIndexer;
import com.fenvato.app.pinnedheader.adapter.Car2CSecondAdapter;
import com.fenvato.app.pinnedheader.view.PinnedHeaderListView;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.util.ExpandInteger;
import com.fenvato.utilities.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SecondView extends LinearLayout {

	/**
	 * Context from the constructor, replaced by the activity given to initSecondView. It also
	 * starts MaintenanceActivity in parseHeadObject.
	 */
	private Context mActivity;
	private ChooseCarBeanCallBackListener listener;

	private PinnedHeaderListView mSecondListView;

	private LinearLayout choose_car_second_brand_layout;
	private ImageView choose_car_brand_image;
	private TextView choose_car_brand_name;

	private ImageView fenvato_loading_image;
	private TextView fenvato_loading_text;
	private RelativeLayout fenvato_loading_layout;
	private AnimationDrawable animationDrawable;

	/**
	 * The chosen brand (type 1) and series (type 2) handed to the listener.
	 */
	private Car2CBean chooseCarBrandBean;
	private Car2CBean chooseCarSeriesBean;
	// 二级列表数据 搜索用的额字段
	private MySectionIndexer mSecondIndexer;
	/**
	 * Index labels per group and item counts per group, in the same order. They stay null until a
	 * non-empty answer arrives.
	 */
	private String[] secondSelects;
	private int[] secondCounts;
	/**
	 * The one list the adapter reads. It is cleared and appended in place, never replaced.
	 */
	private List<Car2CBean> secondList = new ArrayList<Car2CBean>();
	private Car2CSecondAdapter mSecondAdapter;
	private boolean isShowAllSeriesView = false;

	public SecondView(Context context) {
		super(context);
		mActivity = context;
		// Each constructor inflates and wires the views, so they exist before initSecondView is
		// called.
		initView();
	}

	public SecondView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = context;
		initView();
	}

	public SecondView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActivity = context;
		initView();
	}

	public void initSecondView(Activity context, ChooseCarBeanCallBackListener listener,
	                           boolean isShowAllSeriesView) {
		mActivity = context;
		this.listener = listener;
		this.isShowAllSeriesView = isShowAllSeriesView;

		// The brand row is shown only when the caller asks for the whole-series option.
		if (this.isShowAllSeriesView)
			choose_car_second_brand_layout.setVisibility(View.VISIBLE);
		else
			choose_car_second_brand_layout.setVisibility(View.GONE);
	}

	private void initView() {
		// Inflating with this as root attaches the layout directly to this view.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.view_second_view, this);
		findSecondView(view);
		findLoadingView(view);
		initSecondData();
	}

	private void findSecondView(View view) {
		choose_car_second_brand_layout = (LinearLayout) view.findViewById(R.id.choose_car_second_brand_layout);
		choose_car_brand_image = (ImageView) view.findViewById(R.id.choose_car_brand_image);
		choose_car_brand_name = (TextView) view.findViewById(R.id.choose_car_brand_name);
		mSecondListView = (PinnedHeaderListView) view.findViewById(R.id.mSecondListView);
	}

	private void findLoadingView(View view) {
		fenvato_loading_image = (ImageView) view.findViewById(R.id.fenvato_loading_image);
		fenvato_loading_text = (TextView) view.findViewById(R.id.fenvato_loading_text);
		fenvato_loading_layout = (RelativeLayout) view.findViewById(R.id.fenvato_loading_layout);

		// The cast requires the loading image's background in the layout to be an
		// AnimationDrawable.
		animationDrawable = (AnimationDrawable) fenvato_loading_image.getBackground();
		// Taps on the overlay do nothing while loading. loadingFail enables it so a tap retries.
		fenvato_loading_layout.setEnabled(false);
		fenvato_loading_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (animationDrawable == null || fenvato_loading_text == null || fenvato_loading_image == null)
					return;
				loading();
				// A retry re-requests the last id recorded in refresh_id.
				if (!TextUtils.isEmpty(refresh_id))
					getSecondViewDataById(refresh_id);
			}
		});
	}

	public void getSecondViewData(Car2CBean cBean) {
		if (cBean != null) {
			loading();
			// setSecondData only appends, so the old brand's series are cleared first and the
			// adapter is told at once.
			secondList.clear();
			mSecondAdapter.notifyDataSetChanged();
			chooseCarBrandBean = cBean;
			chooseCarBrandBean.setType(1);
			// A new brand invalidates any series picked under the previous one.
			chooseCarSeriesBean = null;

			getSecondViewDataById(cBean.getId());
		}
	}

	/**
	 * The id of the latest request. Responses for any other id are ignored.
	 */
	private String refresh_id = "";

	/**
	 * Debounces brand changes. Example: ids "12" then "15" within 500ms. The pending message with
	 * what 12 is removed, so only "15" is requested. An id that parses to 0, or whose parse
	 * throws, posts nothing. It still becomes refresh_id, so answers for earlier ids are dropped.
	 */
	public void getSecondViewDataById(String id) {

		if (!TextUtils.isEmpty(refresh_id)) {
			int numericId = 0;
			try {
				numericId = ExpandInteger.parseInt(refresh_id);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// If the previous id failed to parse, numericId stays 0 and removes any messages with
			// what 0.
			requestBrandIdHander.removeMessages(numericId);
		}
		// Set before posting, so the stale-response check in requestBrandIdData compares against
		// this id.
		refresh_id = id;

		int numericId = 0;
		try {
			numericId = ExpandInteger.parseInt(id);
			if (numericId != 0) {
				Message message = Message.obtain();
				message.what = numericId;
				message.obj = id;
				requestBrandIdHander.sendMessageDelayed(message, 500);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with only a callback, so it runs on the looper of the thread that builds the view.
	 * message.obj carries the id string.
	 */
	public Handler  requestBrandIdHander = new Handler( new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg != null){
				String id =(String)msg.obj;
				requestBrandIdData(id);
			}
			return false;
		}
	});
	/**
	 * 更换品牌请求
	 *
	 * @param id
	 */
	public void requestBrandIdData(final String id) {
		final JsonObject jsonObject = new JsonObject();
		// The area comes from the locally stored city code, defaulting to "0".
		jsonObject.addProperty("area_id",
				FenvatoConfig.getInstance().getStringInfoFromLocal(
						FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "0"));
		jsonObject.addProperty("brand_id", id);

		MCAppRequest<CarOriginalBean> objRequest = new MCAppRequest<CarOriginalBean>(Request.Method.POST,
				UrlManager.CHOOSE_CAR_SPECIFIC, jsonObject.toString(), new Response.Listener<CarOriginalBean>() {
			@Override
			public void onResponse(CarOriginalBean response) {
				// The answer for a brand picked before the current one is dropped.
				if (!id.equals(refresh_id))
					return;
				// A null result, a maintenance code or any non-success code shows the retry state.
				if (!parseHeadObject(response)) {
					System.out.println("===EEEEE=choosecar=onResponse=");
					loadingFail();
					return;
				}
				// The overlay is hidden, the brand row is filled from chooseCarBrandBean, and then
				// the groups are appended.
				loadingSuccess();
				brandAllSeriesOnClick();
				List<CarBean> carBeans = response.getContent();
				setSecondData(carBeans);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("===EEEEE=choosecar=onErrorResponse=" + error.getMessage());
				if (!id.equals(refresh_id))
					return;

				loadingFail();
			}
		}, CarOriginalBean.class, false);
		objRequest.doRequest();
	}

	/**
	 * Returns true only for a non-null result with the success code. A null result shows a
	 * parse-failure toast, the maintenance code opens MaintenanceActivity, and any other code
	 * toasts the server's description.
	 */
	private boolean parseHeadObject(BasicResult object) {
		boolean isUserSuccess = false;
		if (object == null) {
			ToastUtil.show("解析失败");
		} else if (object.getCode() == UrlManager.CODE_FIX_SERVER) {
			Intent intent = new Intent(mActivity, MaintenanceActivity.class);
			mActivity.startActivity(intent);
		} else if (object.getCode() != UrlManager.CODE_SUCCESS) {
			ToastUtil.show(object.getDesc());
		} else
			isUserSuccess = true;
		return isUserSuccess;
	}

	/**
	 * Shows the brand name in the row text and loads its logo with Picasso in RGB_565, using the
	 * car icon as placeholder or fallback. A tap on the row reports the brand alone.
	 */
	private void brandAllSeriesOnClick() {
		choose_car_brand_name.setText("查看" + chooseCarBrandBean.getName() + "全系");
		String icon = chooseCarBrandBean.getLogo();
		if (!TextUtils.isEmpty(icon))
			Picasso.with(mActivity).load(icon).config(Bitmap.Config.RGB_565).placeholder(R.drawable.car_icon)
					.into(choose_car_brand_image);
		else
			choose_car_brand_image.setImageResource(R.drawable.car_icon);
		choose_car_second_brand_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.callBack(chooseCarBrandBean);
			}
		});
	}

	/**
	 * Each CarBean becomes one group: its index goes into secondSelects, its item count into
	 * secondCounts, and its items are labeled with the index and appended. Example: groups "A"
	 * with 2 items and "B" with 3 give {"A","B"}, {2,3} and 5 new list items. A null or empty list
	 * skips this, and the indexer and adapter are refreshed either way.
	 */
	private void setSecondData(List<CarBean> carBeans) {
		if (carBeans != null) {
			final int CarsLen = carBeans.size();
			if (CarsLen != 0) {
				if (CarsLen != 0) {
					secondSelects = null;
					secondSelects = new String[CarsLen];
					secondCounts = null;
					secondCounts = new int[secondSelects.length];
					for (int k = 0; k < CarsLen; k++) {
						CarBean carBean = carBeans.get(k);
						String index = carBean.getIndex();
						secondSelects[k] = index;
						List<Car2CBean> arr = carBean.getArr();

						// A group with a null item list counts as 0, so both arrays stay the same
						// length.
						int type_size = arr == null ? 0 : arr.size();
						secondCounts[k] = type_size;
						if (arr != null && type_size != 0) {
							for (Car2CBean car2CBean : arr) {
								car2CBean.setLabel(index);
								secondList.add(car2CBean);
							}
						}
					}
				}

			}
		}
		mSecondIndexer.setSelectIndexer(secondSelects, secondCounts);
		mSecondAdapter.setIndex(mSecondIndexer);
		mSecondAdapter.notifyDataSetChanged();
	}

	private void initSecondData() {
		TextView inflate = (TextView) LayoutInflater.from(mActivity.getApplicationContext()).inflate(
				R.layout.list_group_item_second, mSecondListView, false);

		// The indexer starts with null arrays until setSecondData supplies real ones.
		mSecondIndexer = new MySectionIndexer();
		mSecondIndexer.setSelectIndexer(secondSelects, secondCounts);
		mSecondAdapter = new Car2CSecondAdapter(secondList, mSecondIndexer, mActivity.getApplicationContext());
		mSecondListView.setAdapter(mSecondAdapter);
		// The adapter also serves as the scroll listener that drives the pinned header.
		mSecondListView.setOnScrollListener(mSecondAdapter);
		mSecondListView.setPinnedHeaderView(inflate);
		mSecondAdapter.set2COnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row tag holds the adapter position of the tapped series.
				int position = (Integer) v.getTag();
				Car2CBean cBean = (Car2CBean) mSecondAdapter.getItem(position);
				chooseCarSeriesBean = cBean;
				chooseCarSeriesBean.setType(2);
				if (listener != null) {
					// A series tap reports both the brand and the series.
					listener.callBack(chooseCarBrandBean, chooseCarSeriesBean);
				}
			}
		});
	}

	/**
	 * Restarts the animation and text and disables taps, undoing the retry state left by
	 * loadingFail.
	 */
	private void loading() {
		if (fenvato_loading_layout != null) {
			fenvato_loading_layout.setVisibility(View.VISIBLE);
			animationDrawable.start();
			fenvato_loading_text.setText("加载中...");
			fenvato_loading_layout.setEnabled(false);
		}
	}

	private void loadingSuccess() {
		if (fenvato_loading_layout != null)
			fenvato_loading_layout.setVisibility(View.GONE);
	}

	/**
	 * Stops the animation, shows the retry text and makes the overlay tappable. The overlay stays
	 * visible.
	 */
	private void loadingFail() {
		if (animationDrawable != null && fenvato_loading_text != null && fenvato_loading_image != null) {
			animationDrawable.stop();
			fenvato_loading_text.setText("点击屏幕,重新加载");
			fenvato_loading_layout.setEnabled(true);
		} else if (animationDrawable == null)
			System.out.println("===EEEEE=choosecar=onErrorResponse=-----animationDrawable == null-----");
	}
}
