/*
 * Builds the home screen: it makes sure a city code is stored, fetches home content for that city
 * and fills the card views and top banner with it. getView either calls initView at once or first
 * resolves a city through location and checkLocation. initView binds the views and calls
 * getHomeData, whose response feeds setHomeData and starts two ad requests, getHome and
 * getHomeFous. The city code kept in FenvatoConfig is shared state: each request reads it, and
 * city choice, relocation and the active-city check overwrite it. Clicks either open other
 * activities or go through the FragmentCallBack the host activity implements.
 */
package com.fenvato.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.activity.AddOrDeleteCarActivity;
import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.activity.ChooseCarActivity;
import com.fenvato.app.activity.ChooseCityActivity;
import com.fenvato.app.activity.FloatingLoginActivity;
import com.fenvato.app.activity.FreeCallActivity;
import com.fenvato.app.activity.SearchActivity_;
import com.fenvato.app.activity.TradingListActivity;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.AreaCheckBean;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.CityBean;
import com.fenvato.app.bean.HomeBean;
import com.fenvato.app.bean.HomeInfo;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.bean.LocationBean;
import com.fenvato.app.classagent.DetailQuestionCommitAgent;
import com.fenvato.app.classagent.WebUrlAgent;
import com.fenvato.app.location.LocationUtil;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.util.DementionUtil;
import com.fenvato.app.util.JsonSinaUitl;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.app.util.TimeUtil;
import com.fenvato.app.view.HomeBrandType;
import com.fenvato.app.view.HomeCarType;
import com.fenvato.app.view.HomeHot;
import com.fenvato.app.view.HomePayCar;
import com.fenvato.app.view.HomePriceType;
import com.fenvato.app.view.HomeSinaPromise;
import com.fenvato.app.view.HomeTransactionRecord;
import com.fenvato.app.view.HomeWantBuy;
import com.fenvato.app.view.ObservableScrollView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header, tabs and tools, and as the scroll listener that
 * swaps the header bar. Every view field stays null until initView runs, which may be after an
 * asynchronous location lookup.
 */
public class HomeFragment extends AppBaseFragment implements
		View.OnClickListener, ObservableScrollView.ScrollViewListener {
	private static String TAG = HomeFragment.class.getSimpleName();
	private TextView tvBrand;
	private TextView tvPrice;
	private TextView tvModels;
	private TextView tvCarType;
	private FrameLayout frameCity;
	private FrameLayout framePhone;
	private FrameLayout loadLayout;
	private TextView tvCarTiwen;
	public ImageView ivFocusSerch;
	public ImageView ivSerch;
	public ImageView ivTopBg;
	private RelativeLayout frameCharge;
	private LinearLayout linearCharge;
	private TextView tvCity;
	private TextView tvCityBase;
	private TextView tvSerch;
	private HomeCarType carType;
	private HomePayCar payCarType;
	private HomePriceType priceType;
	private HomeBrandType homeBrandType;
	private HomeSinaPromise sinaPromise;
	private HomeTransactionRecord homeTransaction;
	private HomeHot homeHot;
	private HomeWantBuy homeWantBuy;
	private ObservableScrollView scrollView;
	/**
	 * Scroll offset in pixels at which the compact bar appears. It stays 0 until initView sets it,
	 * and onScrollChanged does nothing before then because linearCharge is still null.
	 */
	private float heihtBase = 0;
	/**
	 * Set in onAttach by casting the host activity, so a host that does not implement
	 * FragmentCallBack fails there with a ClassCastException.
	 */
	private FragmentCallBack callBack;
	/**
	 * Starts true and becomes false after the first home response that passes parseHeadObject;
	 * getHomeDataByEmpty reads it to decide whether to fetch again.
	 */
	public boolean isHomeDataEmpty = true;
	/**
	 * Bound to the looper of the thread that creates the fragment. It is used to post the delayed
	 * bell callback and is handed to the question dialog.
	 */
	private Handler handler = new Handler(Looper.myLooper());

	/**
	 * Returns the inflated view at once. When a location lookup is needed, the view stays empty
	 * until that lookup and the server call that follows it finish.
	 */
	@Override
	public View getView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_home, container, false);
		String currentCityId = FenvatoConfig.getInstance().getStringInfoFromLocal(
				FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "-1");
		// "-1" means no city has been saved yet. In that case the views are not built here;
		// the phone is located, checkLocation resolves a city and then calls initView, so the rest
		// of the fragment assumes a city code is already stored.
		if ("-1".equals(currentCityId)) {
			// The Baidu city code is saved before checkLocation runs, because checkLocation reads
			// it back from storage to build its request.
			LocationUtil.addLocationListener(new LocationUtil.OnGetLocationListener() {
				@Override
				public void onLocation(BDLocation bdLocation) {
					FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_CITY_CODE_BAIDU, bdLocation.getCityCode());
					checkLocation(view);
				}
			});
		} else {
			initView(view);
		}
		return view;
	}

	/**
	 * The cast runs on every attach, so callBack always refers to the current host activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null) {
			callBack = (FragmentCallBack) activity;
		}
	}

	/**
	 * Needs a city name and code already in storage: the name goes into both city labels, and
	 * getHomeData posts the code.
	 */
	private void initView(View view) {
		// Converts 74 dp to pixels with DementionUtil.dip2px; if that gives 148, the compact bar
		// appears once the page has scrolled at least 148 pixels.
		heihtBase = DementionUtil.dip2px(getActivity(), 74);
		frameCharge = (RelativeLayout) view.findViewById(R.id.relat_home_top_change);
		linearCharge = (LinearLayout) view.findViewById(R.id.linear_home_top_change);
		ivTopBg = (ImageView) view.findViewById(R.id.slideshowView);
		framePhone = (FrameLayout) view.findViewById(R.id.framePhone);
		loadLayout= (FrameLayout) view.findViewById(R.id.loadLayout);
		ivFocusSerch = (ImageView) view.findViewById(R.id.ivFocusSerch);
		ivSerch = (ImageView) view.findViewById(R.id.ivSerch);
		tvCityBase = (TextView) view.findViewById(R.id.tvCityBase);
		tvSerch = (TextView) view.findViewById(R.id.tvSerch);
		tvCarType = (TextView) view.findViewById(R.id.tvCarType);
		frameCity = (FrameLayout) view.findViewById(R.id.frameCity);
		tvCity = (TextView) view.findViewById(R.id.tvCity);
		String city=FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_NAME, "");
		tvCity.setText(city);
		tvCityBase.setText(city);
		tvCityBase.setOnClickListener(this);
		scrollView = (ObservableScrollView) view
				.findViewById(R.id.scrollView);
		scrollView.setScrollViewListener(this);
		tvBrand = (TextView) view.findViewById(R.id.tvBrand);
		tvPrice = (TextView) view.findViewById(R.id.tvPrice);
		tvCarTiwen = (TextView) view.findViewById(R.id.tvCarTiwen);
		tvModels = (TextView) view.findViewById(R.id.tvModels);
		carType = (HomeCarType) view.findViewById(R.id.carType);
		priceType = (HomePriceType) view.findViewById(R.id.priceType);
		homeBrandType = (HomeBrandType) view.findViewById(R.id.brandType);
		payCarType = (HomePayCar) view.findViewById(R.id.payCarType);
		homeTransaction = (HomeTransactionRecord) view
				.findViewById(R.id.homeTransaction);
		sinaPromise = (HomeSinaPromise) view.findViewById(R.id.sinaPromise);
		homeHot = (HomeHot) view.findViewById(R.id.homeHot);
		homeWantBuy = (HomeWantBuy) view.findViewById(R.id.homeWantBuy);
		tvBrand.setOnClickListener(this);
		tvPrice.setOnClickListener(this);
		tvModels.setOnClickListener(this);
		tvCarType.setOnClickListener(this);
		framePhone.setOnClickListener(this);
		tvCarTiwen.setOnClickListener(this);
		tvSerch.setOnClickListener(this);
		ivSerch.setOnClickListener(this);
		frameCity.setOnClickListener(this);
		// The brand tab is highlighted first, using the same styling call as the brand case in
		// onClick.
		setTypeBg(tvBrand, R.drawable.name_selected_one);
		// The flag is cleared before the first load, so onResume does not fetch again straight
		// after this request.
		AppApplication.IS_CHANGE_WANT_BUY = false;
		getHomeData();
	}

	/**
	 * Fetches only while no successful home response has arrived yet, so callers can use it as a
	 * retry without reloading data already shown.
	 */
	public void getHomeDataByEmpty() {
		if (isHomeDataEmpty) {
			getHomeData();
		}
	}

	/**
	 * Posts the stored city code as area_id, or an empty string if none is stored. A network error
	 * shows the base class retry view, and a response that fails parseHeadObject is dropped.
	 */
	public void getHomeData() {
		final String area_id = FenvatoConfig.getInstance()
				.getStringInfoFromLocal(
						FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "");
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("area_id", area_id);
		MCAppRequest<HomeBean> mcAppRequest = new MCAppRequest<>(
				Request.Method.POST, UrlManager.HOME_INDEX,
				jsonObject.toString(), new Response.Listener<HomeBean>() {

					@Override
					public void onResponse(HomeBean bean) {
						// parseHeadObject comes from AppBaseFragment and decides whether the
						// response is usable; only then are the flags cleared and the views
						// filled.
						if (parseHeadObject(bean)) {
							isHomeDataEmpty = false;
							setHomeData(bean);
							AppApplication.IS_CHANGE_WANT_BUY = false;
							setPush();
							if (bean.content != null
									&& bean.content.ad_pids != null) {
								// hot_activity ids go to getHome and the banner id goes to
								// getHomeFous. Both reuse the area_id captured when this request
								// was built, not the one stored when the reply arrives.
								getHome(area_id, bean.content.ad_pids.hot_activity);
							}
							if (bean.content != null&& bean.content.ad_pids != null) {
								getHomeFous(area_id,bean.content.ad_pids.banner);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showRetryRequestNetwork();
					}
				}, HomeBean.class,false);
		mcAppRequest.doRequest();
	}

	/**
	 * Requests the hot-activity ads for an area. The pids array is added only when the list is
	 * non-empty, so a null or empty list sends area_id alone.
	 */
	private void getHome(String centerId, List<Object> admodular) {
		JSONObject param = new JSONObject();
		try {
			param.put("area_id", centerId);
			if(admodular!=null&&!admodular.isEmpty()){
				param.put("pids", JsonSinaUitl.getJsonArrayByString(admodular));
			}
		} catch (JSONException e1) {
			// If building the JSON fails, the error is only printed and the request is still sent
			// with whatever fields were already set.
			e1.printStackTrace();
		}
		MCAppRequest<HomeInfo> mcAppRequest = new MCAppRequest<>(
				Request.Method.POST, UrlManager.HOME_AD_INFO, param.toString(),
				new Response.Listener<HomeInfo>() {
					@Override
					public void onResponse(HomeInfo response) {
						if (parseHeadObject(response)) {
							homeHot.setHotData(response.content);
							homeHot
									.setCallBack(new HomeHot.CallBack() {
										@Override
										public void onHomeSina(
												final HomeInfo.ContentBean hotBean) {
											if (hotBean != null) {
												WebUrlAgent webUrlAgent = WebUrlAgent.getInstance();
												// WebUrlAgent is a shared instance, so page info is
												// set again before each page request; here the title
												// is null.
												webUrlAgent.setPageInfo(getActivity(), null, true);
												AppApplication.zhugeEvent("热门活动_点击",null);
												webUrlAgent.doRequestWebUrlReturnNewPage(hotBean.url, null);
											}
										}
									});
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showRetryRequestNetwork();
					}
				}, HomeInfo.class,false);
		mcAppRequest.doRequest();
	}

	/**
	 * Hands a brand id left in storage under PUSH_BRAND_ID to the host, then clears it so it is
	 * handled once. For example, a stored "12" reaches carTypeList as a Car2CBean with only its id
	 * set, and the key is then reset to "".
	 */
	private void setPush() {
		String brandId = FenvatoConfig.getInstance().getStringInfoFromLocal(
				FenvatoConfig.PUSH_BRAND_ID, "");
		if (!TextUtils.isEmpty(brandId)) {
			Car2CBean brand = new Car2CBean();
			brand.setId(brandId);
			callBack.carTypeList(brand);
			FenvatoConfig.getInstance().saveStringInfoToLocal(
					FenvatoConfig.PUSH_BRAND_ID, "");
		}
	}

	/**
	 * A null or empty banner id sends no request at all. From the reply, only the first item's
	 * image and link are used to drive the bell icon.
	 */
	private void getHomeFous(final String centerId, String adbannerId) {
		if(!TextUtils.isEmpty(adbannerId)){
			JSONObject param = new JSONObject();
			try {
				param.put("area_id", centerId);
				param.put("pids", JsonSinaUitl.getJsonArrayByString(adbannerId));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			MCAppRequest<HomeInfo> mcAppRequest = new MCAppRequest<>(
					Request.Method.POST, UrlManager.HOME_AD_INFO, param.toString(),
					new Response.Listener<HomeInfo>() {
						@Override
						public void onResponse(HomeInfo response) {
							if (parseHeadObject(response) ) {
								if (response.content != null&&!response.content.isEmpty()) {
									final String uri=response.content.get(0).img;
									final  String uriH5=response.content.get(0).url;
									ivFocusSerch.setVisibility(View.VISIBLE);
									// When TimeUtil.isSameDayOfMillis() is true, the banner opens
									// by itself through activityIntent after the delay, without a
									// tap on the bell.
									if(TimeUtil.isSameDayOfMillis()){
										activityIntent(uri, uriH5);
									}
									// A tap hides the bell and forwards the same image and link to
									// the host, just as the automatic path does.
									ivFocusSerch.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (callBack != null) {
												ivFocusSerch.setVisibility(View.GONE);
												callBack.fousCallBack(uri,uriH5);
												AppApplication.zhugeEvent("铃铛_点击",null);
											}
										}
									});
								} else {
									ivFocusSerch.setVisibility(View.GONE);
								}
								// loadLayout is shown whenever the reply passes parseHeadObject,
								// whether or not it holds any items.
								loadLayout.setVisibility(View.VISIBLE);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showRetryRequestNetwork();
						}
					}, HomeInfo.class,false);
			mcAppRequest.doRequest();
		}
	}

	/**
	 * Gives each card view its part of the content and a click callback. Nothing happens when
	 * content is null, and scrollView becomes visible only at the end of this block.
	 */
	private void setHomeData(final HomeBean bean) {
		if (bean.content != null) {
			carType.setHomeCarData(bean.content.style_list);
			carType
					.setCallBack(new HomeCarType.CallBack() {
						@Override
						public void onModelsClick(
								HomeBean.ContentBean.StyleListBean bean) {
							if (bean != null) {
								AppApplication.zhugeEvent("选车card_通过车型选车",null);
								Intent intent = new Intent(getActivity(),
										ChooseCarActivity.class);
								// ChooseCarActivity gets its filter as a map under the extra
								// "hashMap"; a style choice is stored under
								// ChooseCarKeyConstant.STYLE.
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								IdBean idBean = new IdBean();
								idBean.name = bean.name;
								idBean.id = bean.id;
								idBean.img = bean.img;
								hashMap.put(ChooseCarKeyConstant.STYLE, idBean);
								intent.putExtra("hashMap", hashMap);
								getActivity().startActivity(intent);
							}
						}
					});
			priceType.setPriceData(bean.content.price_list);
			priceType.setCallBack(new HomePriceType.CallBack() {
				@Override
				public void onTypeClck(HomeBean.ContentBean.PriceListBean s) {
					if (s != null) {
						AppApplication.zhugeEvent("选车card_通过价格选车",null);
						Intent intent = new Intent(getActivity(),
								ChooseCarActivity.class);
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						IdBean idBean = new IdBean();
						idBean.name = s.name;
						// A price choice carries the pt and pf bounds from the list item, stored
						// under ChooseCarKeyConstant.PRICE instead of STYLE.
						idBean.pt = s.pt;
						idBean.pf = s.pf;
						hashMap.put(ChooseCarKeyConstant.PRICE, idBean);
						intent.putExtra("hashMap", hashMap);
						getActivity().startActivity(intent);
					}
				}
			});
			homeBrandType.setBrandData(bean.content.brand_list);
			homeBrandType
					.setCallBack(new HomeBrandType.CallBack() {

						@Override
						public void onTypeClck(final HomeBean.ContentBean.BrandListBean bean) {
							// A brand choice does not start an activity here; it goes to the host
							// through carTypeList, which is the same route setPush uses.
							if (callBack != null) {
								AppApplication.zhugeEvent("选车card_通过品牌选车", null);
								Car2CBean brand = new Car2CBean();
								brand.setId(bean.id);
								brand.setName(bean.name);
								brand.setLogo(bean.img);
								callBack.carTypeList(brand);
							}
						}
					});
			payCarType.setPayCarData(bean.content.car_encyclopedia);
			payCarType
					.setCallBack(new HomePayCar.CallBack() {

						@Override
						public void onPayClck(final HomeBean.ContentBean.CarEncyclopediaBean bean) {
							if (bean != null) {
								AppApplication.zhugeEvent("购车百科_点击",null);
								WebUrlAgent webUrlAgent = WebUrlAgent.getInstance();
								webUrlAgent.setPageInfo(getActivity(),bean.name, true);
								webUrlAgent.doRequestWebUrlReturnNewPage(bean.h5_url, null);
							}
						}

						// The encyclopedia card's more action is passed to the host through the
						// plain callBack method.
						@Override
						public void more() {
							if (callBack != null) {
								callBack.callBack();
							}
						}
					});
			sinaPromise
					.setSinaData(bean.content.promise_list);
			sinaPromise.setCallBack(new HomeSinaPromise.CallBack() {

				@Override
				public void onHomeSina(final HomeBean.ContentBean.PromiseListBean bean) {
					if (bean != null) {
						AppApplication.zhugeEvent("秒车承诺_点击",null);
						WebUrlAgent webUrlAgent = WebUrlAgent.getInstance();
						webUrlAgent.setPageInfo(getActivity(), bean.name, true);
						webUrlAgent.doRequestWebUrlReturnNewPage(bean.h5_url, null);
					}
				}
			});
			homeTransaction
					.setTransactionRecord(bean.content.trading);
			homeTransaction
					.setCallBack(new HomeTransactionRecord.CallBack(){

						@Override
						public void onTransactionRecordClck(
								HomeBean.ContentBean.TradingBean.TopBean bean) {
							if (bean != null) {
								AppApplication.zhugeEvent("30天行情_点击查看单条记录",null);
								Intent intent = new Intent(getActivity(),TradingListActivity.class);
								// TradingListActivity gets "data_map" holding brand_id and
								// series_id, each wrapped in a Car2CBean that carries only its id.
								HashMap<String, Object> data = new HashMap<String, Object>();
								Car2CBean brand = new Car2CBean();
								brand.setId(bean.brand_id);
								Car2CBean series = new Car2CBean();
								series.setId(bean.series_id);
								data.put("brand_id", brand);
								data.put("series_id", series);
								intent.putExtra("data_map", data);
								getActivity().startActivity(intent);
							}
						}
					});
			// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and NO_CACHE with
			// NO_STORE skips both reading and writing Picasso's memory cache. The placeholder
			// shows until the image arrives.
			if (bean.content != null&& bean.content.img != null) {
				Picasso.with(getContext())
				.load(bean.content.img.url)
				.config(Bitmap.Config.RGB_565)
				.memoryPolicy(MemoryPolicy.NO_CACHE,
						MemoryPolicy.NO_STORE)
						.placeholder(R.drawable.zwt_shouyebanner)
						.into(ivTopBg);
				ivTopBg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppApplication.zhugeEvent("焦点图_点击",null);
						WebUrlAgent webUrlAgent = WebUrlAgent.getInstance();
						webUrlAgent.setPageInfo(getActivity(),"", true);
						// The link is read from the captured bean when the tap happens, so it
						// belongs to the response that set this listener.
						webUrlAgent.doRequestWebUrlReturnNewPage(bean.content.img.h5_url, null);
					}
				});
			}
			homeWantBuy.setWantBay(bean.content.list);
			homeWantBuy
					.setCallBack(new HomeWantBuy.CallBack() {
						@Override
						public void onHomeSina(HomeBean.ContentBean.ListBean bean) {
							AppApplication.zhugeEvent("我想买card_点击图片",null);
							Intent intent = new Intent(getActivity(),
									AutoDetailActivity.class);
							// The area code is read again at click time, so a city changed after
							// the cards loaded is the one sent to AutoDetailActivity.
							String area_id = FenvatoConfig.getInstance()
									.getStringInfoFromLocal(
											FenvatoConfig.CURRENT_CITY_CODE_FENVATO,
											"");
							AutoBundleBean params = new AutoBundleBean(bean.spec_id,
									area_id, null);
							intent.putExtra("params", params);
							startActivity(intent);
						}
					});
			scrollView.setVisibility(View.VISIBLE);
			setPush();
		}
	}

	/**
	 * Waits 1500 ms, ticking every 500 ms with nothing to do on each tick. It then posts to the
	 * handler, which hides the bell and forwards the banner to the host if one is attached.
	 */
	private void activityIntent(final String uri, final String h5uri){
		new CountDownTimer(1500,500){
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							ivFocusSerch.setVisibility(View.GONE);
							callBack.fousCallBack(uri,h5uri);
						}
					}
				});

			}
		}.start();
	}
	/**
	 * Tapping either city control opens the city chooser with request code 687, and
	 * onActivityResult applies the result. The three tab cases each show one card view, hide the
	 * other two and restyle the tabs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCityBase:
		case R.id.frameCity:
			AppApplication.zhugeEvent("城市切换_点击", null);
			Intent intentChooseCity = new Intent(mActivity,
					ChooseCityActivity.class);
			startActivityForResult(intentChooseCity,
					687);
			break;
		case R.id.tvSerch:
		case R.id.ivSerch:
			AppApplication.zhugeEvent("搜索_点击",null);
			startActivity(new Intent(getActivity(), SearchActivity_.class));
			break;
		case R.id.tvBrand:
			carType.setVisibility(View.GONE);
			priceType.setVisibility(View.GONE);
			homeBrandType.setVisibility(View.VISIBLE);
			setTypeBg(tvBrand, R.drawable.name_selected_one);
			break;
		case R.id.tvPrice:
			setTypeBg(tvPrice, R.drawable.name_selected_two);
			priceType.setVisibility(View.VISIBLE);
			carType.setVisibility(View.GONE);
			homeBrandType.setVisibility(View.GONE);
			break;
		case R.id.tvModels:
			priceType.setVisibility(View.GONE);
			carType.setVisibility(View.VISIBLE);
			homeBrandType.setVisibility(View.GONE);
			setTypeBg(tvModels, R.drawable.name_selected_three);
			break;
		case R.id.tvCarType:
			AppApplication.zhugeEvent("常用工具_点击", null);
			AddOrDeleteCarActivity.intentInto(getActivity(), null, null,null);
			break;
		case R.id.framePhone:
			AppApplication.zhugeEvent("常用工具_点击", null);
			Intent intent = new Intent(getActivity(),FreeCallActivity.class);
			// This two-argument startActivity takes an animation resource id, not a Bundle, so it
			// is the overload from the base class.
			startActivity(intent,R.anim.in_from_top);
			break;
		case R.id.tvCarTiwen:
			AppApplication.zhugeEvent("常用工具_点击", null);
			// 判断登录
			boolean isLogin = FenvatoConfig.getInstance().getBooleanInfoFromLocal(
					FenvatoConfig.IS_LOGIN, false);
			// When the user is not logged in, login opens with request code 999. After a
			// successful login, onActivityResult opens the question dialog and reloads the home
			// data.
			if (!isLogin) {
				// 进入登陆页面
				Intent intentLogin = new Intent(getContext(),
						FloatingLoginActivity.class);
				startActivityForResult(intentLogin, 999);
			} else {
				DetailQuestionCommitAgent.getInstance()
						.showCommitQuestionDialog(getActivity(), null, handler);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Only RESULT_OK results are acted on. A 687 result with a CityBean switches city and reloads,
	 * a 999 result opens the question dialog and reloads, and any other OK result just reloads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mActivity != null) {
			if (requestCode == 687
					&& resultCode == Activity.RESULT_OK) {
				// If a 687 result has no CityBean, nothing changes and no reload happens, because
				// the reload branches sit in the else.
				CityBean bean = (CityBean) data
						.getSerializableExtra("data");
				if (bean != null) {
					tvCity.setText(bean.getName());
					tvCityBase.setText(bean.getName());
					FenvatoConfig.getInstance().saveStringInfoToLocal(
							FenvatoConfig.CURRENT_CITY_NAME, bean.getName());
					FenvatoConfig.getInstance().saveStringInfoToLocal(
							FenvatoConfig.CURRENT_CITY_CODE_FENVATO,
							bean.getId());
					getHomeData();
				}
			} else {
				// The dialog and the reload run only after a successful login, since a cancelled
				// login is not RESULT_OK.
				if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
					DetailQuestionCommitAgent.getInstance()
							.showCommitQuestionDialog(getActivity(), null,
									handler);
					getHomeData();
				} else if (resultCode == Activity.RESULT_OK) {
					getHomeData();
				}
			}
		}
	}

	/**
	 * First resets all three tabs to the plain look (grey background, normal weight, dark text),
	 * then styles the chosen tab. The reset must come first, since the chosen tab is one of the
	 * three and would otherwise lose its highlight.
	 */
	private void setTypeBg(TextView tvBrandBase, int bgId) {
		tvBrand.setBackgroundColor(Color.parseColor("#f5f5f5"));
		tvPrice.setBackgroundColor(Color.parseColor("#f5f5f5"));
		tvModels.setBackgroundColor(Color.parseColor("#f5f5f5"));
		TextPaint tpPrice = tvPrice.getPaint();
		TextPaint tpBrand = tvBrand.getPaint();
		TextPaint tpModels = tvModels.getPaint();
		tpBrand.setFakeBoldText(false);
		tpPrice.setFakeBoldText(false);
		tpModels.setFakeBoldText(false);
		tvBrand.setTextColor(Color.parseColor("#333333"));
		tvPrice.setTextColor(Color.parseColor("#333333"));
		tvModels.setTextColor(Color.parseColor("#333333"));
		tvBrandBase.setBackgroundResource(bgId);
		tvBrandBase.setTextColor(Color.parseColor("#d92839"));
		tvBrandBase.getPaint().setFakeBoldText(true);
	}

	/**
	 * ViewPropertyAnimator needs API 12. The view starts at alpha 0 and is made visible before the
	 * 500 ms fade-in.
	 */
	@TargetApi(12)
	private void crossfade(final View viewDialog) {
		if (viewDialog != null) {
			viewDialog.setAlpha(0f);
			viewDialog.setVisibility(View.VISIBLE);
			// The listener is cleared because the animator keeps the one set by crossfadeGone;
			// without this, the fade-in would end by hiding the view.
			viewDialog.animate().alpha(1f).setDuration(500).setListener(null);
		}
	}

	/**
	 * Fades to alpha 0 over 500 ms and sets GONE only in onAnimationEnd, so the view still counts
	 * as shown during the fade.
	 */
	@TargetApi(12)
	private void crossfadeGone(final View viewDialog) {
		if (viewDialog != null) {
			viewDialog.animate().alpha(0f).setDuration(500)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							viewDialog.setVisibility(View.GONE);
						}
					});
		}
	}

	/**
	 * Uses scrollView.getScrollY() rather than the y argument. With heihtBase at 148, a scroll to
	 * 150 hides the search icon and fades the bar in, and a scroll back to 100 shows the icon and
	 * fades the bar out.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		if (linearCharge != null && ivSerch != null) {
			if (scrollView.getScrollY() >= heihtBase) {
				// The isShown checks stop the animation from restarting on every scroll event
				// while the page stays on one side of the threshold.
				if (!linearCharge.isShown()) {
					ivSerch.setVisibility(View.GONE);
					crossfade(linearCharge);
				}
			} else {
				if (linearCharge.isShown()) {
					ivSerch.setVisibility(View.VISIBLE);
					crossfadeGone(linearCharge);
				}
			}
		}
	}

	/**
	 * Implemented by the host activity: fousCallBack gets the banner image and its H5 link,
	 * carTypeList gets a chosen brand, and callBack handles the encyclopedia more action.
	 */
	public interface FragmentCallBack {
		void fousCallBack(String url,String urlH5);

		void carTypeList(Car2CBean bean);

		void callBack();
	}

	/**
	 * Asks the server for a city from the stored Baidu code. A reply with the success code goes to
	 * setLocation; a null reply, another code or a network error falls back to setDefaultLocation.
	 * Both paths end in initView when they have content.
	 */
	private void checkLocation(final View view) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("os_name","android");
		String baidu_code = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_BAIDU, "-1");
		//只有当Baidu城市代码获取成功才传
		if (!"-1".equals(baidu_code)) {
			jsonObject.addProperty("baidu_id",baidu_code);
		}
		MCAppRequest<LocationBean> objRequest = new MCAppRequest<LocationBean>(Request.Method.POST, UrlManager.RELOCATION,jsonObject.toString(),
				new Response.Listener<LocationBean>() {
					@Override
					public void onResponse(LocationBean response) {
						if (response != null && response.getCode() == UrlManager.CODE_SUCCESS) {
							setLocation(response.getContent(),view);
						} else {
							setDefaultLocation(view);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						setDefaultLocation(view); //网络请求失败将默认城市设置为北京
					}
				},LocationBean.class,false);
		objRequest.doRequest();
	}

	/**
	 * Builds content with a fixed city code and name and sends it down the same path as a server
	 * reply.
	 */
	private void setDefaultLocation(View view) {
		LocationBean.Content content = new LocationBean.Content();
		content.setCitycode("110100");
		content.setCityname("北京");
		setLocation(content, view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// IS_CHANGE_WANT_BUY is cleared by initView and by each successful home response, so this
		// reload runs only if it is set to true again after those.
		if (AppApplication.IS_CHANGE_WANT_BUY) {
			getHomeData();
		}
		// The city labels exist only after initView, so the active-city check is skipped while the
		// first location lookup is still pending.
		if (tvCity != null && tvCityBase != null) {
			checkCurrentCityIsActive();
		}
	}

	/**
	 * Null content skips both saving and initView.
	 */
	private void setLocation(LocationBean.Content content, View view) {
		if (content != null) {
			saveLocationAndInit(content, view);
		}
	}

	/**
	 * The name and code must be saved before initView, because initView reads the city name back
	 * from storage for its labels and getHomeData reads the code.
	 */
	private void saveLocationAndInit(LocationBean.Content content, View view) {
		FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_CITY_NAME,content.getCityname());
		FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO,content.getCitycode());
		System.out.println("===========================重新定位成功==========================="+content.getCitycode());
		Log.d("location---","登录页地域识别成功!!!:citycode=" + content.getCitycode()+",name="+content.getCityname());
		initView(view);
	}

	/**
	 * 校验当前城市是否被禁用，被禁用时切换到服务端返回的城市
	 */
	private void checkCurrentCityIsActive() {
		final String current_city = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "-1");
		JsonObject jsonObject =  new JsonObject();
		jsonObject.addProperty("area_id",current_city);
		MCAppRequest<AreaCheckBean> objRequest = new MCAppRequest<AreaCheckBean>(Request.Method.POST, UrlManager.AREA_CHECK,jsonObject.toString(),
					new Response.Listener<AreaCheckBean>() {
						@Override
						public void onResponse(AreaCheckBean response) {
							// The city is switched only when the server marks the stored area as
							// inactive. The replacement code and name are saved, both labels are
							// updated and AREA_IS_CHANGE is set, but getHomeData is not called
							// here.
							if (response != null && response.getCode() == UrlManager.CODE_SUCCESS && response.content != null && !response.content.is_active) {
								FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO,response.content.citycode);
								FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_CITY_NAME,response.content.cityname);
								tvCity.setText(response.content.cityname);
								tvCityBase.setText(response.content.cityname);
								AppApplication.AREA_IS_CHANGE = true;
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed check is only logged, and the stored city stays as it was.
							Log.d("location---","地域识别失败!!!"+error.getMessage());
						}
					},AreaCheckBean.class,false);
		objRequest.doRequest();
	}
}
