/*
 * Backs a list of trading records. Each row shows a title or an image, a phone, a purchase time, a
 * nested list of quote lines, an optional remark and a 给力 thumbs-up button. getCount returns
 * mShowCount, which appendData or setmShowCount sets, rather than mData's size. expandedList holds
 * row positions as strings: getView reads it to size each row's nested list, and handleExpand
 * toggles it on taps. A thumbs-up is saved through an ORMLite DAO into thumbsMaps, which keeps the
 * row selected, and is then posted to the server. While the stored THUMBS_PRESS flag is still
 * true, the first thumbs-up also shows a tip popup.
 */
package com.fenvato.app.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.fenvato.app.R;
import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.TradingBean;
import com.fenvato.app.bean.TradingThumbsBean;
import com.fenvato.app.classagent.WebUrlAgent;
import com.fenvato.app.db.DBHelper;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.utilities.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TradingListAdapter extends BaseAdapter {
	/**
	 * Holds the same list object the constructor received, so appendData and clear change the
	 * caller's list too.
	 */
	ArrayList<TradingBean.QuoationBean> mData;
	/**
	 * Stays 0 after construction until appendData or setmShowCount sets it, so a list passed only
	 * to the constructor shows no rows.
	 */
	int mShowCount;
	Activity mContext;
	/**
	 * Holds positions as strings, for example "2". A listed row shows its full quote list and
	 * footer; an unlisted row shows a nested list three quote lines high with the down arrow.
	 * Entries follow positions, not trading ids.
	 */
	ArrayList<String> expandedList = new ArrayList<String>();
	RuntimeExceptionDao<TradingThumbsBean, Integer> mDbdao;
	/**
	 * Maps trading id to the saved thumbs count for each record thumbed on this device. It is
	 * filled from the database at construction and extended by handleThumbsOnClick.
	 */
	HashMap<String, String> thumbsMaps = new HashMap<String, String>();

	boolean isShowHeaderLabel = false;
	boolean isShowSpecTitle = true;
	/**
	 * Tells appendData how to rebuild expandedList: true leaves it empty, false fills it with
	 * every position.
	 */
	boolean isExpandAll = true;
	/**
	 * The row layout used at inflation; setLayout_resource_id can replace it.
	 */
	int layout_resource_id = R.layout.item_trading_list;
	/**
	 * When non-empty, these override each bean's serivce_url and tips_content in the first-thumbs
	 * popup.
	 */
	String card_url, tips_content;

	Picasso mPicasso;

	public TradingListAdapter(Activity ctx, ArrayList<TradingBean.QuoationBean> data) {
		this.mContext = ctx;
		this.mData = data;
		DBHelper mDbHelper = new DBHelper(ctx);
		mDbdao = mDbHelper
				.getRuntimeExceptionDao(TradingThumbsBean.class);
		// Loads thumbs saved earlier, so rows already thumbed render as selected from the first
		// getView.
		notifyDataSetChangeByThumbs();
		mPicasso = Picasso.with(ctx);
	}

	public void showHeaderLabelView(boolean isShowHeaderLabel) {
		this.isShowHeaderLabel = isShowHeaderLabel;
	}

	/**
	 * Compares sizes only: true when expandedList has as many entries as there are shown rows.
	 */
	private boolean isExpandAllView() {
		return expandedList.size() == mShowCount;
	}

	/**
	 * Discards per-row toggles. With 4 rows, isAll false lists "0" to "3", so every row shows all
	 * its quote lines, and the result is true (4 == 4). isAll true empties the list, every row
	 * shows the three-line height, and the result is false unless there are 0 rows.
	 */
	public boolean handleExpandAllView(boolean isAll) {
		this.isExpandAll = isAll;
		expandedList.clear();
		if (!isAll) {
			for (int i = 0; i < mShowCount; i++) {
				expandedList.add(String.valueOf(i));
			}
		}
		notifyDataSetChanged();
		return isExpandAllView();
	}

	public void appendData(ArrayList<TradingBean.QuoationBean> data) {
		if (mData == null) {
			mData = new ArrayList<TradingBean.QuoationBean>();
		}
		mData.addAll(data);
		// Shows every row now held, old and new together.
		setmShowCount(mData.size());

		// Rebuilding from isExpandAll drops any row toggled by a tap.
		expandedList.clear();
		if (!isExpandAll) {
			for (int i = 0; i < mShowCount; i++) {
				expandedList.add(String.valueOf(i));
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the data and the row count, but does not notify and does not touch expandedList. The
	 * ListView updates only on the next notifyDataSetChanged, such as the one in appendData.
	 */
	public void clear() {
		if (mData != null) {
			mData.clear();
			setmShowCount(0);
		}
	}

	/**
	 * isShowSpecTitle decides which view the holder looks up at inflation and which branch getView
	 * takes, so it should be set before rows are first drawn.
	 */
	public void setLayout_resource_id(int layout_resource_id,
			boolean isShowSpecTitle, String card_url, String tips_content) {
		this.layout_resource_id = layout_resource_id;
		this.isShowSpecTitle = isShowSpecTitle;
		this.card_url = card_url;
		this.tips_content = tips_content;
	}

	/**
	 * Sets the row count directly, independent of mData's size.
	 */
	public void setmShowCount(int mShowCount) {
		this.mShowCount = mShowCount;
	}

	@Override
	public int getCount() {
		return mShowCount;
	}

	@Override
	public Object getItem(int i) {
		return mData != null ? mData.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Here isExpand is true when the row is absent from expandedList. Each quote line counts as
	 * 36dp of height. Absent: the height is 3 × 36 = 108dp, the down arrow shows and the footer
	 * hides. Listed with 5 quotes: 5 × 36 = 180dp, the arrow hides and the footer shows.
	 */
	private void handleQuotoExpand(boolean isExpand, TradingQuotoAdapter quotoAdapter,
			ListView item_trading_quoto_layout, ImageView item_trading_down_iv, View footerRemarkView,
			String discount) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ScreenUtil.dipToPx(
				mContext, (isExpand ? 3 : quotoAdapter.getCount()) * 36));
		item_trading_quoto_layout.setLayoutParams(params);
		item_trading_down_iv.setVisibility(isExpand ? View.VISIBLE : View.GONE);
		footerRemarkView.setVisibility(!isExpand ? View.VISIBLE : View.GONE);
		// Passes false in both cases, so the first quote line always shows the record's discount.
		// This runs before setAdapter in getView, so the first draw already uses it.
		quotoAdapter.setExpand(false, discount);
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Only one of the title TextView and the right ImageView is looked up, matching
		// isShowSpecTitle at inflation; the other field stays null.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(layout_resource_id,
					null);
			if (isShowSpecTitle)
				holder.item_trading_title_tv = (TextView) view
						.findViewById(R.id.item_trading_title_tv);
			else
				holder.item_treading_right_iv = (ImageView) view
						.findViewById(R.id.item_treading_right_iv);
			holder.item_trading_header_lineiv = (ImageView) view
					.findViewById(R.id.item_trading_header_lineiv);

			holder.item_trading_quoto_container_fl = (FrameLayout) view
					.findViewById(R.id.item_trading_quoto_container_fl);
			holder.item_trading_quoto_layout = (ListView) view
					.findViewById(R.id.item_trading_quoto_layout);
			holder.item_trading_phone_tv = (TextView) view
					.findViewById(R.id.item_trading_phone_tv);
			holder.item_trading_time_tv = (TextView) view
					.findViewById(R.id.item_trading_time_tv);
			holder.item_trading_geili_layout = (LinearLayout) view
					.findViewById(R.id.item_trading_geili_layout);
			holder.item_trading_geili_tv = (TextView) view
					.findViewById(R.id.item_trading_geili_tv);

			holder.item_trading_down_iv = (ImageView) view
					.findViewById(R.id.item_trading_down_iv);
			holder.footer_view = view.findViewById(R.id.item_footer_trading_view);
			holder.remarkTv = (TextView) view.findViewById(R.id.item_trading_remark_tv);
			holder.item_trading_up_iv = (ImageView) view.findViewById(R.id.item_trading_up_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Reads mData directly, so i must stay below mData.size() even though the row count comes
		// from mShowCount.
		final TradingBean.QuoationBean bean = mData.get(i);
		if (isShowSpecTitle) {
			if (i == 0) {
				// In title mode, the first row's header line shows only while the header label is
				// off.
				holder.item_trading_header_lineiv
						.setVisibility(!isShowHeaderLabel ? View.VISIBLE
								: View.GONE);
			} else {
				holder.item_trading_header_lineiv.setVisibility(View.GONE);
			}
			holder.item_trading_title_tv.setText(bean.title);
			// Calls AppApplication.zhugeEvent, then opens the detail screen for this spec_id with
			// the city code saved in local config, or "" if none is saved.
			holder.item_trading_title_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppApplication.zhugeEvent("成交记录页_对应单品页链接_点击","");
					AutoBundleBean bund =new AutoBundleBean(bean.spec_id,
							FenvatoConfig.getInstance().getStringInfoFromLocal(
									FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""),"");
					AutoDetailActivity.startDetailActivity(mContext, bund);
				}
			});
		} else {
			holder.item_trading_header_lineiv.setVisibility(i == 0 ? View.VISIBLE
					: View.GONE);
			// Hides the image slot when there is no URL, so a recycled row does not keep a
			// previous record's image.
			if (TextUtils.isEmpty(bean.img)) {
				holder.item_treading_right_iv.setVisibility(View.GONE);
			} else {
				holder.item_treading_right_iv.setVisibility(View.VISIBLE);
				mPicasso.load(bean.img).into(holder.item_treading_right_iv);
			}
		}
		holder.item_trading_phone_tv.setText(bean.phone);
		holder.item_trading_time_tv.setText("购买日期："+bean.time);
		// Replaced below by the saved count when this record was already thumbed.
		holder.item_trading_geili_tv.setText("给力" + bean.thumbs_num);
		// Builds a fresh quote adapter for each bind from the bean's quoto list.
		TradingQuotoAdapter quotoAdapter = new TradingQuotoAdapter(mContext,
				bean.quoto);
		// The row is drawn compact when its position is absent from expandedList.
		handleQuotoExpand(!expandedList.contains(String.valueOf(i)), quotoAdapter,
				holder.item_trading_quoto_layout,holder.item_trading_down_iv,
				holder.footer_view,bean.discount);
		holder.item_trading_quoto_layout.setAdapter(quotoAdapter);
		// Tapping a quote line, the footer or the up arrow toggles this row. Each listener
		// captures i, the position this view was last bound to.
		holder.item_trading_quoto_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
				handleExpand(i);
			}
		});
		holder.footer_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleExpand(i);
			}
		});
		holder.item_trading_up_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleExpand(i);
			}
		});
		if (thumbsMaps.containsKey(bean.trading_id)) {
			// The listener is cleared because a recycled view may still carry one set for an
			// unthumbed row.
			holder.item_trading_geili_layout.setOnClickListener(null);
			holder.item_trading_geili_layout.setSelected(true);
			holder.item_trading_geili_tv.setText("给力"
					+ thumbsMaps.get(bean.trading_id));
		} else {
			// Selection is reset because a recycled view may come from a thumbed row.
			holder.item_trading_geili_layout.setSelected(false);
			holder.item_trading_geili_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handleThumbsOnClick(view, bean);
				}
			});
		}
		if (!TextUtils.isEmpty(bean.remark)) {
			holder.remarkTv.setText("备注:" + bean.remark);
		} else {
			// Clears the text so a recycled row does not keep a previous remark.
			holder.remarkTv.setText("");
		}
		return view;
	}

	/**
	 * Toggles this position and redraws. Tapping row 2 once adds "2" (full quote list); tapping it
	 * again removes it (compact).
	 */
	private void handleExpand(int i) {
		if (!expandedList.contains(String.valueOf(i))) {
			expandedList.add(String.valueOf(i));
		} else {
			expandedList.remove(String.valueOf(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Saves locally first (database, then thumbsMaps) and redraws, so the row turns selected and
	 * loses its click listener. It then posts to the server, whose result is ignored, so the local
	 * count stands whatever the request returns.
	 */
	private void handleThumbsOnClick(View view, TradingBean.QuoationBean bean) {
		TradingThumbsBean thumbsBean = new TradingThumbsBean();
		// The saved count is built from getThumbs_num() + 1 and replaces the bean's thumbs_num in
		// this row from then on.
		thumbsBean.setCount(String.valueOf(bean.getThumbs_num() + 1));
		thumbsBean.setTrading_id(bean.trading_id);
		// The saved row outlives this adapter, and notifyDataSetChangeByThumbs reads it back in
		// later instances.
		mDbdao.createOrUpdate(thumbsBean);
		thumbsMaps.put(bean.trading_id, thumbsBean.getCount());
		notifyDataSetChanged();
		ToastUtil.show("给力+1");
		requestTradingThumbsUp(bean.trading_id);
		// THUMBS_PRESS defaults to true and is set false before the popup is built, so the tip
		// shows once while the stored flag remains false.
		boolean isFirstThumbs = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.THUMBS_PRESS, true);
		if (isFirstThumbs) {
			FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.THUMBS_PRESS, false);
			TextView tv = new TextView(mContext);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			tv.setTextColor(mContext.getResources().getColor(R.color.color_d92839));
			// Uses the adapter's tips_content when set, otherwise the bean's.
			tv.setText((TextUtils.isEmpty(tips_content) ? bean.tips_content : tips_content) + "  >");
			tv.setPadding(ScreenUtil.dipToPx(mContext, 13), 0, 0, 0);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			Paint paint = tv.getPaint();
			// Width is the measured text plus 30dp: the 13dp left padding and 17dp to spare.
			// Height is fixed at 50dp.
			int textWidth = (int) paint.measureText(tv.getText().toString());
			final PopupWindow popupWindow = new PopupWindow(ScreenUtil.dipToPx(mContext, 30) + textWidth,
					ScreenUtil.dipToPx(mContext, 50));
			popupWindow.setContentView(tv);
			popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_thumbs_tips));
			// With the background drawable set, a touch outside the popup dismisses it.
			popupWindow.setOutsideTouchable(true);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// Anchors to the window's top right, 27dp in from the right edge. The top sits 55dp
			// above the button's top on screen, 5dp more than the popup's 50dp height, so the
			// popup ends just above the button.
			popupWindow.showAtLocation(
					view,
					Gravity.RIGHT | Gravity.TOP,
					ScreenUtil.dipToPx(mContext, 27),
					location[1]-ScreenUtil.dipToPx(mContext, 55));
			// Tapping the tip closes it and opens card_url, or the bean's serivce_url when
			// card_url is empty, as a new web page.
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					WebUrlAgent.getInstance().setPageInfo(
							mContext, "",true);
					WebUrlAgent.getInstance().doRequestWebUrlReturnNewPage(
							TextUtils.isEmpty(card_url) ? bean.serivce_url : card_url,null);
				}
			});
			// Closes the tip after 5000 ms if it is still showing. The Handler posts to the looper
			// of the thread that built it, here the thread running the click.
			final Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			},5000);
		}
	}

	/**
	 * Rebuilds thumbsMaps from every stored row without notifying the list. When two rows share a
	 * trading id, the one returned later wins.
	 */
	private void notifyDataSetChangeByThumbs() {
		List<TradingThumbsBean> thumbsDbList = mDbdao.queryForAll();
		thumbsMaps.clear();
		for (TradingThumbsBean b : thumbsDbList) {
			thumbsMaps.put(b.getTrading_id(), b.getCount());
		}
	}

	public void requestTradingThumbsUp(String id) {
		JsonObject obj = new JsonObject();
		// The request body is a JSON object {"id": id}.
		obj.addProperty("id", id);
		MCAppRequest mRequest = new MCAppRequest<BasicResult>(Request.Method.POST,
				UrlManager.TRADING_THUMBS_UP,obj.toString(),
				new Response.Listener<BasicResult>() {
					// Both listeners are empty, so neither success nor failure changes the local
					// count or the row.
					@Override
					public void onResponse(BasicResult result) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				},BasicResult.class);
		mRequest.doRequest();
	}

	/**
	 * Caches a row's child views so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView item_trading_phone_tv, item_trading_time_tv,remarkTv;
		TextView item_trading_title_tv, item_trading_geili_tv;
		LinearLayout item_trading_geili_layout;
		ImageView item_treading_right_iv, item_trading_header_lineiv,
		item_trading_down_iv,item_trading_up_iv;
		FrameLayout item_trading_quoto_container_fl;
		ListView item_trading_quoto_layout;
		View footer_view;
	}
}
