/*
 * Shows one car spec's bargaining page and moves the user through the steps of a bargain, based on
 * the numeric status in an AutoInfoBean handed to initData. onView must run first: it binds the
 * views and reads specId and areaId from the host activity. initData then adds header views to the
 * ListView and sets up the bottom bar for the status. Clicks go through btmClickViewAction, which
 * pays, joins a group purchase, creates a bargain, or reloads the bargain info. The bargain header
 * reports back through the BargainListListener callbacks, and doRefresh starts polling that
 * updates infoBean.
 */
package com.fenvato.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.activity.PayActivity;
import com.fenvato.app.adapter.BargainListAdapter;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.AutoDetailBean;
import com.fenvato.app.bean.AutoInfoBean;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.interfaces.BargainListListener;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.app.view.AutoHeaderBargainView;
import com.fenvato.app.view.AutoHeaderOfferView;
import com.fenvato.app.view.AutoHeaderSpecView;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.utilities.util.NumberFormat;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.utilities.util.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is passed as the listener to AutoHeaderBargainView.initData, which is how
 * callBackShowBargain, doLoadFail and doRefresh reach it.
 */
public class AutoBaseInfoFragment extends BaseBargainFragment implements View.OnClickListener, BargainListListener {

	AutoHeaderBargainView bargainView;
	/**
	 * Stays null until doRefresh creates it. The null check there keeps a single polling timer. It
	 * is cancelled in onDestroy, or when a poll returns a different status.
	 */
	Timer mTimer = null;
	LinearLayout base_info_btm_ll;
	TextView base_info_giveitup_tv;
	Button base_info_click_tv;
	ListView base_info_listview;
	AutoInfoBean infoBean;
	AutoBundleBean paramsBean;
	String specId;
	String areaId;
	Activity mActivity;
	LinearLayout base_info_click_ll;
	TextView base_info_tv;
	/**
	 * Starts as infoBean.bargain_id. It is replaced by the server id after a bargain is added, and
	 * cleared for status 5. An empty value means a new bargain must be created.
	 */
	String bargainId;

	@Override
	public View getView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_base_info, root, false);
	}

	/**
	 * bind views and listeners
	 */
	@Override
	public void onView(View contentView, Bundle savedInstanceState) {
		super.onView(contentView, savedInstanceState);
		base_info_btm_ll = (LinearLayout) contentView.findViewById(R.id.base_info_btm_ll);
		base_info_giveitup_tv = (TextView) contentView.findViewById(R.id.base_info_giveitup_tv);
		base_info_click_tv = (Button) contentView.findViewById(R.id.base_info_click_tv);

		base_info_listview = (ListView) contentView.findViewById(R.id.base_info_listview);
		base_info_click_ll = (LinearLayout) contentView.findViewById(R.id.base_info_click_ll);

		base_info_tv = (TextView) contentView.findViewById(R.id.base_info_tv);

		base_info_listview.setHeaderDividersEnabled(false);

		base_info_click_tv.setOnClickListener(this);
		base_info_giveitup_tv.setOnClickListener(this);
		base_info_click_ll.setOnClickListener(this);

		// The host must be an AutoDetailActivity, or this cast throws ClassCastException.
		paramsBean = ((AutoDetailActivity) getActivity()).getBundleParams();
		specId = paramsBean.specId;
		areaId = paramsBean.areaId;

	}

	/**
	 * The checks run in order: status 7 pays, -1 closes the page, and 1 or 5 with a real group (id
	 * not empty and not "0") signs up. Anything else bargains. Example: status 5 with group id "0"
	 * falls to the last branch, bargainId is cleared, and requestBargainAddData(true) creates a
	 * bargain and then loads its info. infoBean must already be set by initData.
	 */
	public void btmClickViewAction() {
		if (infoBean.getStatus() == 7) { // 7 去支付
			// The pay amount is passed as text, together with the ids and the "autobase" source
			// tag.
			PayActivity.startPayActivity(getActivity(), specId, areaId, bargainId, String.valueOf(infoBean.pay), "autobase");
		} else if (infoBean.getStatus() == -1) {
			ToastUtil.show("请求页面状态报错");
			getActivity().finish();
		} else if ((infoBean.getStatus() == 1 || infoBean.getStatus() == 5)
				&& infoBean.tuan != null && !TextUtils.isEmpty(infoBean.tuan.id) && !"0".equals(infoBean.tuan.id)) {
			requestSignUp();
		} else {
			// A given-up bargain is not reopened. Clearing the id forces a new one to be created.
			if (infoBean.getStatus() == 5) {
				bargainId = "";
			}
			if (TextUtils.isEmpty(bargainId)) {
				requestBargainAddData(true);
			} else {
				// show Dialog
				showLoadingDialog(true);
				requestBargainInfo(infoBean.getStatus(), bargainId, specId);

				setTraceEvent("返回");
			}
		}
	}

	/**
	 * @Title: showGiveitUpDialog
	 * @Description: 放弃讲价确认弹窗
	 * @return void
	 */
	private void showGiveitUpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");

		// Status 6 adds a notice that the payment is refunded automatically after giving up. Other
		// statuses get only the confirmation question.
		if (infoBean.getStatus() == 6) {
			String string = "请确定是否放弃砍价？放弃后将在4个工作日内，自动退款到您的支付账户。";
			builder.setMessage(string);
		} else {
			String string = "请确定是否放弃砍价？";
			builder.setMessage(string);
		}

		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The give-up request is posted only when the user confirms. Cancel does nothing.
				requestGiveUp();
			}
		});
		builder.show();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling and the header countdown so neither keeps running after the fragment
		// is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (bargainView != null) {
			bargainView.stopCountdown();
		}
	}

	@Override
	public void onClick(View v) {
		// The button and the "再砍一点" row run the same action. initOfferData decides which of the
		// two is visible.
		if (v == this.base_info_click_tv) { // 底部按钮
			btmClickViewAction();
		} else if (v == this.base_info_giveitup_tv) { // 放弃讲价
			showGiveitUpDialog();
		} else if (v == this.base_info_click_ll) {// 再砍一点
			btmClickViewAction();
		}
	}

	/**
	 * @Title: initData
	 * @Description: load data init ui 
	 * @param infoBean
	 * @param activity 
	 * void
	 */
	public void initData(AutoInfoBean infoBean, Activity activity) {
		// The activity is stored first because finish and every header view constructor use it. A
		// null bean closes the page.
		mActivity = activity;
		if (infoBean == null) {
			ToastUtil.show("获取失败");
			mActivity.finish();
		} else {
			// This loading dialog is hidden later, by the -1 branch, initOfferData, the status 7
			// branch, callBackShowBargain or doLoadFail.
			showLoadingDialog(true);
			this.infoBean = infoBean;
			bargainId = infoBean.bargain_id;
			// Headers show in the order they are added, so the spec view always comes first and
			// the offer or bargain view comes after it.
			initHeadSpecView();
			initListAdapter();
			// Sold out is checked only for status 1. With status 5, sold out instead skips the
			// offer header in the branch below.
			if (infoBean.is_sold_out == 1
					&& (infoBean.getStatus() == 1 )) { // 已售罄
				showSoldOutDialog();
			} else if (infoBean.getStatus() == -1) { // 状态异常
				ToastUtil.show("状态出错");
				Log.e("fenvato", "get autoinfo status error");
				hideLoadingDialog();
			} else if (infoBean.getStatus() == 1) {
				initOfferData();
			} else {
				// Statuses 3 and 6 show the bottom bar with the give-up link. Status 7 hides that
				// link further down.
				if (infoBean.getStatus() == 3
						|| infoBean.getStatus() == 6) {
					base_info_btm_ll.setVisibility(View.VISIBLE);
				}
				// Every status other than 1 and -1 gets the bargain header, status 5 included. Its
				// offer header is then placed below the bargain header.
				bargainView = new AutoHeaderBargainView(mActivity);
				bargainView.initData(infoBean.getStatus(), bargainId, this);
				base_info_listview.addHeaderView(bargainView, null, false);

				if (infoBean.getStatus() == 5
						&& infoBean.is_sold_out != 1) {
					initOfferData();
				}

				if (infoBean.getStatus() == 7) {
					base_info_giveitup_tv.setVisibility(View.GONE);
					base_info_btm_ll.setVisibility(View.VISIBLE);

					base_info_click_tv.setText("支付￥" + infoBean.pay);
					base_info_click_tv.setBackgroundResource(R.drawable.btn_green1_bg);

					hideLoadingDialog();
				}
			}
			
			//GO关联Trace
			if (infoBean.getStatus() == 4) {
				setTracePageTitle("已成功页面");
			}else if (infoBean.getStatus() == 5) {
				setTracePageTitle("放弃砍价页面");
			}
		}

	}

	/**
	 * 
	 * @Title: initHeadSpecView
	 * @Description: initHeadSpecView
	 * @return: void
	 */
	private void initHeadSpecView() {
		AutoHeaderSpecView specView = new AutoHeaderSpecView(mActivity);
		specView.initData(infoBean);
		base_info_listview.addHeaderView(specView, null, false);
	}

	/**
	 * 
	 * @Title: initOfferData
	 * @Description: initOfferData
	 * @return: void
	 */
	private void initOfferData() {
		// This repeats the status check, so an offer header is only ever added for status 1 or 5.
		if (infoBean.getStatus() == 1
				|| infoBean.getStatus() == 5) { // unbargain
			// init headerView
			AutoHeaderOfferView offerView = new AutoHeaderOfferView(mActivity);
			offerView.initData(infoBean, ScreenUtil.getScreenWidth(mActivity));
			base_info_listview.addHeaderView(offerView, null, false);
			base_info_giveitup_tv.setVisibility(View.GONE);
			base_info_btm_ll.setVisibility(View.VISIBLE);
			hideLoadingDialog();

			// This is the same group test as in btmClickViewAction, so the button label matches
			// what a click will do.
			if (infoBean.tuan != null
					&& !TextUtils.isEmpty(infoBean.tuan.id)
					&& !"0".equals(infoBean.tuan.id)) {
				base_info_click_tv.setText(infoBean.tuan.name + "    一键参团");
			} else {
				// A discount below 1.0 shows the prompt with no amount. Otherwise the cast to long
				// drops the fraction, e.g. "1234.9" shows 1234. With an empty price, the button
				// keeps its layout text.
				if (!TextUtils.isEmpty(infoBean.discount.price) && Double.parseDouble(infoBean.discount.price) < 1.0) {
					base_info_tv.setText("再砍低一点 Go");
					base_info_click_ll.setVisibility(View.VISIBLE);
					base_info_click_tv.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(infoBean.discount.price)) {
					base_info_tv.setText("当前优惠￥" + NumberFormat.format((long) Double.parseDouble(infoBean.discount.price)) + " 再砍低一点 Go");
					base_info_click_ll.setVisibility(View.VISIBLE);
					base_info_click_tv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 
	 * @Title: requestGiveUp
	 * @Description: requestGiveUp
	 * @return: void
	 */
	private void requestGiveUp() {
		JsonObject json = new JsonObject();
		// Only the bargain id is sent. On success, the detail activity is opened again with the
		// same params so the page reloads in its new state.
		json.addProperty("id", bargainId);
		MCAppRequest<BasicResult> request = new MCAppRequest<BasicResult>(Method.POST, UrlManager.AUTO_GIVE_UP, json.toString(),
				new Response.Listener<BasicResult>() {
					@Override
					public void onResponse(final BasicResult response) {
						if (parseHeadObject(response)) {
							if (response.getCode() == UrlManager.CODE_SUCCESS) {
								AutoDetailActivity.startDetailActivity(getActivity(), paramsBean);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}

				}, BasicResult.class);
		request.doRequest();
	}

	/**
	 * 
	 * @Title: requestBargainAddData
	 * @Description: requestBargain
	 * @param isContinue
	 * @return: void
	 */
	private void requestBargainAddData(final boolean isContinue) {
		JsonObject json = new JsonObject();
		json.addProperty("spec_id", specId);
		json.addProperty("area_id", areaId);
		// Creates a bargain for this spec and area. The id in the response becomes bargainId,
		// which later requests use.
		MCAppRequest<AddBargainBean> request = new MCAppRequest<AddBargainBean>(Method.POST, UrlManager.AUTO_BARGAIN_ADDBARGAIN, json.toString(),
				new Response.Listener<AddBargainBean>() {
					@Override
					public void onResponse(final AddBargainBean response) {
						if (parseHeadObject(response)) {
							if (response.content != null) {
								bargainId = String.valueOf(response.content.id);
							}

							// Sets an app-wide flag; the code that reads it is elsewhere.
							AppApplication.ISNEEDSCROLLTOINDEX0 = true;

							// btmClickViewAction passes true, so the new bargain's info is
							// requested right away.
							if (isContinue) {
								showLoadingDialog(true);
								requestBargainInfo(infoBean.getStatus(), bargainId, specId);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}

				}, AddBargainBean.class);
		request.doRequest();
	}

	/**
	 * 
	 * @Title: requestBaseInfoData
	 * @Description: requestBaseInfoData
	 * @return: void
	 */
	private void requestBaseInfoData() {
		JsonObject json = new JsonObject();
		json.addProperty("area_id", areaId);
		// This endpoint takes the spec id under the key "id", while the other requests use
		// "spec_id".
		json.addProperty("id", specId); // 字段不一致

		MCAppRequest<AutoDetailBean> request = new MCAppRequest<AutoDetailBean>(Method.POST, UrlManager.AUTO_BASE_INFO, json.toString(),
				new Response.Listener<AutoDetailBean>() {
					@Override
					public void onResponse(final AutoDetailBean response) {
						// The dialog is hidden on every response, successful or not.
						hideLoadingDialog();
						if (parseHeadObject(response)) {
							// If the polled status differs, polling stops and the page keeps its
							// old state. Otherwise the bean is replaced and the bargain header is
							// set up again. Example: the shown status is 3 and the server returns
							// 4, so the timer is cancelled and the page still shows status 3.
							if (infoBean != null && infoBean.getStatus() != response.content.getStatus()) {
								if (mTimer != null) {
									mTimer.cancel();
								}
							} else {
								infoBean = response.content;
								bargainView.initData(infoBean.getStatus(), bargainId, AutoBaseInfoFragment.this);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoadingDialog();
					}

				}, AutoDetailBean.class);
		request.doRequest();
	}

	/**
	 * @Title: initListAdapter
	 * @Description: clear list adapter
	 * @return void
	 */
	private void initListAdapter() {
		// Clears any earlier adapter before headers are added.
		base_info_listview.setAdapter(null);
	}

	@Override
	public void callBackShowBargain(List list) {
		// mActivity is null until initData runs, so callbacks that arrive before that are ignored.
		if (null != mActivity) { // activity 存在时才显示
			hideLoadingDialog();

			// The list, and the 50 px spacer footer that keeps the last row clear of the bottom
			// bar, are added only when the car is neither given up (status 5) nor sold out; the
			// footer only once, as every refresh reports the list again.
			if (infoBean != null && infoBean.getStatus() != 5
					&& infoBean.is_sold_out != 1) {
				if (base_info_listview.getFooterViewsCount() == 0) {
					TextView view = new TextView(mActivity);
					view.setHeight(50);
					base_info_listview.addFooterView(view, null, false);
				}
				// A new adapter is made on each call and replaces the previous list.
				base_info_listview.setAdapter(new BargainListAdapter(mActivity, list));
			}
		}
	}

	@Override
	public void doLoadFail() {
		ToastUtil.show("数据加载失败");
		hideLoadingDialog();
	}

	@Override
	public void doRefresh() {
		// Only one timer is ever created. The first poll runs at once (delay 0), then every 10,000
		// ms on the Timer's own thread.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					requestBaseInfoData();
				}
			}, 0, 10 * 1000);
		}
	}

	/**
	 * @Title: showSoldOutDialog
	 * @Description: 车型已下线或已售罄的弹窗
	 * @return: void
	 */
	private void showSoldOutDialog() {
		// The dialog needs an attached activity, so nothing is shown once the fragment has been
		// detached.
		if (getActivity() == null) 
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The city name comes from local config, with "" as the default, and is put into the
		// message.
		String cityName = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_NAME, "");
		builder.setMessage("该车型在" + cityName + "已下线或已售罄");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming closes the whole page, not just the dialog.
				if (getActivity() != null) {
					getActivity().finish();
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 
	 * class AddBargainBean
	 * 
	 */
	class AddBargainBean extends BasicResult {
		public IdBean content;
	}

	/**
	 * @Title: showSignUpDialog
	 * @Description: 一键参团结果弹窗
	 * @param message
	 *            void
	 */
	private void showSignUpDialog(String message) {
		// Only shows the result. Dismissing it changes no state.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 
	 * @Title: requestSignUp
	 * @Description: 请求一键参团
	 * @return void
	 */
	private void requestSignUp() {
		JsonObject json = new JsonObject();
		// This uses infoBean.spec_id, not the specId field from the bundle.
		json.addProperty("spec_id", infoBean.spec_id);
		json.addProperty("tuan_id", infoBean.tuan.id);
		MCAppRequest<BasicResult> request = new MCAppRequest<BasicResult>(Method.POST, UrlManager.TUAN_SIGN_UP, json.toString(),
				new Response.Listener<BasicResult>() {
					@Override
					public void onResponse(final BasicResult response) {
						// A null response shows a parse error. A non-success code shows the
						// server's description. Success names the group that was joined.
						if (response == null) {
							ToastUtil.show("解析失败");
							return;
						}
						if (response.getCode() != UrlManager.CODE_SUCCESS) {
							showSignUpDialog("" + response.getDesc());
						} else {
							showSignUpDialog("已成功为您报名【" + infoBean.tuan.name + "】团购，稍后将短信通知您！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors show their message as a toast and hide any loading
						// dialog.
						ToastUtil.show(error.getMessage());
						hideLoadingDialog();
					}

				}, BasicResult.class);
		request.doRequest();
	}
}
