/*
 * Shows the trading-record screen: a TradingListFragment fills the main container, and a tab bar
 * above it opens pop-up filter fragments in a floating layer over the list. onBaseCreate builds
 * the views, then initPopFragment picks a three-tab layout when launched with from=detail, or a
 * four-tab layout with a car chooser otherwise. The two requestScreenData calls then load the
 * purchase-mode and sort options into their pop-ups. Tab clicks arrive in onClickPosition, which
 * either shows one pop-up at a time or toggles expand-all on the list, and each filter callback
 * hands the choice to listFragment and closes the layer. In the detail layout a further request
 * loads the float-bar state and the text the share dialog sends.
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.DetailTradingShareBean;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.bean.IdParentBean;
import com.fenvato.app.fragment.BuyCarWayAndPriceFragment;
import com.fenvato.app.fragment.ChooseCarFragment;
import com.fenvato.app.fragment.SortFragment;
import com.fenvato.app.fragment.TradingListFragment;
import com.fenvato.app.interfaces.ChooseCarBeanCallBackListener;
import com.fenvato.app.interfaces.IdBeanCallBackListener;
import com.fenvato.app.interfaces.LoadPageListener;
import com.fenvato.app.social.SocialService;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.view.DetailFloatBarView;
import com.fenvato.app.view.ScreenTopBar;
import com.fenvato.app.view.ShareDialog;
import com.fenvato.utilities.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 成交记录页
 */
public class TradingListActivity extends SocialService implements ScreenTopBar.OnClickTabListener, ShareDialog.AlertViewClick, LoadPageListener {

	private ChooseCarFragment chooseCarFragment;
	private BuyCarWayAndPriceFragment buyWayFragment;
	private SortFragment sortFragment;
	private ArrayList<Fragment> fragments;
	private ScreenTopBar topBar;
	private FrameLayout choosecarfloatinglayer;
	private TradingListFragment listFragment;
	/**
	 * Expand-all state of the list; false means collapsed, matching the tab's initial 全部展开 label.
	 */
	private boolean isExpandAllView = false;
	boolean isOpen;
	/**
	 * One-based index of the last pop-up tab clicked, starting at the first tab. hideFloatingLayer
	 * resets this tab's look, so it must still hold the old tab until onClickPosition updates it.
	 */
	private int currentPosition = 1;
	/**
	 * Option lists are kept so onRefresh can tell whether a request still has to succeed, and so
	 * reSetBuyWay can change the selection.
	 */
	private List<IdBean> buyWayList;
	private List<IdBean> sortList;

	private DetailFloatBarView baseinfoFloatView;
	private LinearLayout contentview;

	/**
	 * Filled by requestFloatBarAndShareInfo and null until that response arrives.
	 */
	String share_title, share_desc, share_h5_url;

	FragmentTransaction fragmentTransaction;
	Dialog shareDialog;

	/**
	 * Starts this screen in its detail layout. default_open_index is a one-based tab index that
	 * handleDefaultScreen clicks; values outside 1 to the tab count are ignored.
	 */
	public static void intentToFromDetailActivity(Activity context, String spec_id, String area_id, int default_open_index) {
		Intent intent = new Intent(context, TradingListActivity.class);
		intent.putExtra("from", "detail");
		intent.putExtra("spec_id", spec_id);
		intent.putExtra("default_open", default_open_index);
		intent.putExtra("area_id", area_id);
		context.startActivity(intent);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		contentview = (LinearLayout) findViewById(R.id.contentview);
		baseinfoFloatView = (DetailFloatBarView) findViewById(R.id.base_info_btm_ll);
		choosecarfloatinglayer = (FrameLayout) findViewById(R.id.activity_floating_layer);

		// The list fragment replaces whatever is in the content container. State loss is allowed,
		// so the commit does not throw if state was already saved.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		listFragment = new TradingListFragment();
		fragmentTransaction.replace(R.id.activity_content_container, listFragment);
		fragmentTransaction.commitAllowingStateLoss();

		// Registers this activity for load-result callbacks, which doLoadSuccess uses to close an
		// open share dialog.
		loadPageListener = this;

		topBar = new ScreenTopBar(this);
		// Index 0 puts the tab bar above the other children of contentview.
		contentview.addView(topBar, 0);
		showBackButton();

		// initPopFragment calls into topBar and listFragment, so both must exist before this call.
		initPopFragment();

		// Type 1 fills buyWayFragment and type 2 fills sortFragment. Both fragments are
		// created in initPopFragment, so these calls must come after it.
		requestScreenData(UrlManager.SCREEN_TRADING_SELECT_MODE, 1);
		requestScreenData(UrlManager.SCREEN_TRADING_SELECT_SORT, 2);
		AppApplication.zhugeEvent("成交记录页_展示", "");
	}


	private void initPopFragment() {
		fragments = new ArrayList<Fragment>();
		// From detail there are 3 tabs and no choose-car fragment, so fragments is [buyWayFragment,
		// sortFragment] and tab 3 is expand-all. Otherwise there are 4 tabs, fragments is [chooseCarFragment,
		// buyWayFragment, sortFragment] and tab 4 is expand-all.
		if (getIntent().hasExtra("from") && TextUtils.equals(getIntent().getStringExtra("from"), "detail")) {
			topBar.init(3, new String[] { "购车方式", "排序", "全部展开" }, this, this);
			listFragment.setLayout_resource_id(R.layout.item_detail_trading, false);
			setMainTitle("车型详情");
			String area_id = getIntent().getStringExtra("area_id");
			String spec_id = getIntent().getStringExtra("spec_id");
			// The float-bar and share request runs only with a non-empty spec_id; area_id is
			// passed through even if missing.
			if (!TextUtils.isEmpty(spec_id))
				requestFloatBarAndShareInfo(spec_id, area_id);
		} else {
			setMainTitle("30天成交记录");
			topBar.init(4, new String[] { "选车", "购车方式", "排序", "全部展开" }, this, this);
			chooseCarFragment = new ChooseCarFragment();
			chooseCarFragment.init(new ChooseCarBeanCallBackListener() {
				
				@Override
				public void callBack(Car2CBean car_brand) {
					// A null brand adds no label, but the layer still closes.
					if (car_brand != null)
						listFragment.addLabelView(ChooseCarKeyConstant.BRAND_ID, car_brand);
					hideFloatingLayer();
				}
				
				@Override
				public void callBack(Car2CBean car_brand, Car2CBean car_series) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put(ChooseCarKeyConstant.BRAND_ID, car_brand);
					hashMap.put(ChooseCarKeyConstant.SERIES_ID, car_series);
					listFragment.addLabelView(hashMap);
					hideFloatingLayer();
				}
			});
			fragments.add(chooseCarFragment);
		}
		buyWayFragment = new BuyCarWayAndPriceFragment();
		sortFragment = new SortFragment();
		fragments.add(buyWayFragment);
		fragments.add(sortFragment);
		// Each pop-up is added to the floating layer, tagged with its class's simple name, and
		// hidden, so only onClickPosition ever reveals one.
		for (Fragment f : fragments) {
			fragmentTransaction.add(R.id.activity_floating_layer, f, f.getClass().getSimpleName());
			fragmentTransaction.hide(f);
		}
	}

	/**
	 * Opens the tab named by the default_open extra as if it were clicked. A missing extra reads
	 * as 0 and is skipped, as is any value above the bar's child count. Example: default_open 2
	 * from detail opens the sort tab.
	 */
	public void handleDefaultScreen() {
		if (getIntent().hasExtra("default_open")) {
			int position = getIntent().getIntExtra("default_open", 0);
			if (position > 0 && position <= topBar.getChildCount())
				topBar.onClickLabelByPosition(position);
		}
	}

	/**
	 * Handles a one-based tab click and returns whether the tab should now look active. While
	 * listFragment is not ready it does nothing and returns false.
	 */
	@Override
	public boolean onClickPosition(int position) {
		boolean retValue = false;
		if (listFragment.isReadyOk()) {
			if (position == fragments.size() + 1) {
				if (choosecarfloatinglayer.getVisibility() == View.VISIBLE) {
					hideFloatingLayer();
					isOpen = false;
				}
				// The label shows the next action. From the collapsed state (false) it becomes
				// 全部收起, handleExpandView receives false before the flag flips, and true is
				// returned.
				topBar.reSetTabLabel(position, isExpandAllView ? "全部展开" : "全部收起");
				listFragment.handleExpandView(isExpandAllView);
				isExpandAllView = !isExpandAllView;
				retValue = isExpandAllView;
				topBar.setIsExpandAll(isExpandAllView);
			} else {
				if (position == currentPosition) {
					if (choosecarfloatinglayer.getVisibility() == View.GONE) {
						showFloatingLayer();
						isOpen = true;
					} else {
						hideFloatingLayer();
						isOpen = false;
					}
				} else {
					// Hiding and then showing replays the fade. Because currentPosition still
					// names the previous tab here, the hide also resets that tab's look.
					hideFloatingLayer();
					showFloatingLayer();
					isOpen = true;
				}
				currentPosition = position;
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				// The pop-up index is the tab index minus one. In the four-tab layout, tab 3 shows
				// fragments[2] (sortFragment) and hides the rest.
				for (int i = 0; i < fragments.size(); i++) {
					if (i == position - 1)
						fragmentTransaction.show(fragments.get(i));
					else
						fragmentTransaction.hide(fragments.get(i));
				}
				fragmentTransaction.commitAllowingStateLoss();
				retValue = isOpen;
			}

		}
		return retValue;
	}

	/**
	 * 显示浮动屏幕筛选项
	 * 
	 */
	private void showFloatingLayer() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.in_alpha);
		choosecarfloatinglayer.startAnimation(anim);
		choosecarfloatinglayer.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏浮动屏幕筛选项
	 * 
	 */
	private void hideFloatingLayer() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.out_alpha);
		choosecarfloatinglayer.startAnimation(anim);
		choosecarfloatinglayer.setVisibility(View.GONE);
		// Returns the tab at currentPosition to its inactive look.
		topBar.reInitStatus(currentPosition, false);
	}

	/**
	 * 请求浮动栏和分享数据
	 */
	private void requestFloatBarAndShareInfo(String spec_id, final String area_id) {
		JsonObject obj = new JsonObject();
		obj.addProperty("spec_id", spec_id);
		obj.addProperty("area_id", area_id);
		MCAppRequest mRequest = new MCAppRequest<DetailTradingShareBean>(Request.Method.POST, UrlManager.AUTO_SPEC_SHARE, obj.toString(),
				new Response.Listener<DetailTradingShareBean>() {
					@Override
					public void onResponse(DetailTradingShareBean response) {
						if (parseHeadObject(response)) {
							if (response.content == null)
								ToastUtil.show("解析数据失败");
							else {
								// The float bar is driven by the series_id from the response, not
								// by the spec_id that was sent.
								baseinfoFloatView.requestFloatBarStatus(TradingListActivity.this, response.content.series_id, area_id, false);
								share_title = response.content.share_title;
								share_desc = response.content.share_desc;
								share_h5_url = response.content.share_h5_url;
								if (!TextUtils.isEmpty(share_title) && !TextUtils.isEmpty(share_desc)) {//显示分享按钮
									titleBar.showRightImage(R.drawable.detail_topbar_icon_share);
									titleBar.getRightContent().setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											shareDialog = ShareDialog.showDialog(TradingListActivity.this, TradingListActivity.this);
											AppApplication.zhugeEvent("车型详情页_分享_点击","");
										}
									});
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show("请求失败");
					}
				}, DetailTradingShareBean.class);
		mRequest.doRequest();
	}

	/**
	 * 请求screen数据
	 * 
	 * @param url
	 *            请求服务
	 * @param screenType
	 *            请求选项的type,1请求 购车方式数据,2请求排序数据
	 */
	public void requestScreenData(String url, final int screenType) {
		// Posts an empty body; only the URL picks which option set comes back.
		MCAppRequest mRequest = new MCAppRequest<IdParentBean>(Request.Method.POST, url, "", new Response.Listener<IdParentBean>() {
			@Override
			public void onResponse(IdParentBean response) {
				if (parseHeadObject(response)) {
					if (response.content == null) {
						ToastUtil.show("解析数据失败");
					} else {
						if (screenType == 1) {// 设置购车方式
							buyWayList = new ArrayList<IdBean>();
							buyWayList.addAll(response.content);
							buyWayFragment.setIdBeanCallBackListener(new IdBeanCallBackListener() {
								@Override
								public void callBack(IdBean idBean) {
									if (idBean != null) {
										// Stored under the key "mode", the same key reSetBuyWay
										// looks up.
										listFragment.addLabelView("mode", idBean);
									}
									hideFloatingLayer();
								}
							});
							setDefaultSelectedItem(buyWayList);//默认选项
							// init runs after the default selection is set, so the pop-up opens
							// with those items marked.
							buyWayFragment.init(buyWayList, 2);
							
						} else if (screenType == 2) {// 设置排序
							sortList = new ArrayList<IdBean>();
							sortList.addAll(response.content);
							sortFragment.setIdBeanCallBackListener(new IdBeanCallBackListener() {
								@Override
								public void callBack(IdBean idBean) {
									if (idBean != null) {
										// The sort pop-up is open when this fires, so
										// currentPosition is the sort tab and takes the chosen
										// name as its label.
										topBar.reSetTabLabel(currentPosition, idBean.name);
										listFragment.requestTradingBySort(idBean);
									}
									hideFloatingLayer();
								}
							});
							setDefaultSelectedItem(sortList);
							sortFragment.init(sortList, 3);
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show("请求失败");
			}
		}, IdParentBean.class);
		mRequest.doRequest();
	}

	/**
	 * Marks every item whose name contains 不限 or 时间 as selected and clears the rest, so more than
	 * one item can end up selected. A null or empty list is left untouched.
	 */
	private void setDefaultSelectedItem(List<IdBean> buyWayList) {
		if(buyWayList == null || buyWayList.size() == 0)
			return;
		for( IdBean idBean : buyWayList){
			if(idBean.name.contains("不限") || idBean.name.contains("时间")){
				idBean.setSelect(true);
			}else{
				idBean.setSelect(false);
			}
		}
	}

	@Override
	public void onClick(int position, Dialog alert) {
		switch (position) {
			case 1:
				sendWebPage(share_h5_url, share_title, share_desc);
				break;
			case 4:
				alert.dismiss();
				break;
			case 5:
				sendWebPage(share_title, share_desc, "", share_h5_url, 1);
				break;
			case 6:
				sendWebPage(share_title, share_desc, "", share_h5_url, 0);
				break;
		}
	}

	@Override
	public void doLoadSuccess() {
		if(shareDialog != null&&shareDialog.isShowing()){
			shareDialog.dismiss();
		}
	}

	@Override
	public void doLoadFail() {
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		if (buyWayList == null || buyWayList.isEmpty())
			requestScreenData(UrlManager.SCREEN_TRADING_SELECT_MODE, 1);
		if (sortList == null || sortList.isEmpty())
			requestScreenData(UrlManager.SCREEN_TRADING_SELECT_SORT, 2);
		if (listFragment != null)
			listFragment.onRefreshDoRetry();
		
	}
	/**
	 * 添加购车方式的筛选条件
	 * 
	 */
	public void reSetBuyWay(HashMap<String, Object> hashMap) {
		Object object_mode = hashMap.get("mode");
		if (object_mode == null) {
			if (buyWayList != null)
				for (IdBean idBean : buyWayList)
					if("不限".equals(idBean.name.trim()))
					idBean.setSelect(true);
					else idBean.setSelect(false);
		} else {
			IdBean idBean_mode = (IdBean) object_mode;
			if (buyWayList != null)
				for (IdBean idBean : buyWayList)
					if (idBean.name.equals(idBean_mode.name))
						idBean.setSelect(true);
					else
						idBean.setSelect(false);
		}
		buyWayFragment.init(buyWayList, 2);
	}


	@Override
	protected void onBaseResume() {
		super.onBaseResume();
	}

	@Override
	protected void onBasePause() {
		super.onBasePause();
	}
}
