/*
 * Shows the buy-car-service screen: a carousel of server-provided cards whose side pages shrink as
 * they scroll, or, when there are no real cards, a small placeholder carousel with a button that
 * opens car selection. onView builds the views and adapters, and each onResume posts the list
 * request; the card type of the first returned card decides which layout is shown. Card views go
 * into list, which backs the ViewPager adapter, while bargainList holds the matching beans at the
 * same indexes. current_index ties together the page listener, the indicator dots, the area label
 * and deletion. Deleting runs through a confirmation dialog, a server call and in-memory removal,
 * and the list is fetched again when the last card goes. updateHandler takes delayed messages that
 * re-fetch one card, plus the countdown text posted by MyThread.
 */
package com.fenvato.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.activity.ChooseCarActivity;
import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.adapter.HomeViewPagerAdapter;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.BuyCarServiceBean;
import com.fenvato.app.bean.BuyCarServiceCardBean;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.TimeBean;
import com.fenvato.app.interfaces.ChooseCarListener;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.utilities.base.BasicResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyCarServiceFragment extends AppBaseFragment implements View.OnClickListener{
	String TAG = "BuyCarServiceFragment";
	private Activity mActivity;
	private LinearLayout home_108_data_layout,home_108_empty_layout;
	private ViewPager home_viewpager,home_108_empty_viewpager;
	private FrameLayout home_index_layout;
	private TextView home_city_name,home_index_textview;
	private LinearLayout home_choose_city;
	private ChooseCarListener chooseCarListener;
	private RadioGroup home_index_radiogroup,home_108_empty_radiogroup;
	private View current_view;
	private List<View> data_empty;
	private HomeViewPagerAdapter adapter_empty;
	private RelativeLayout fenvato_loading_layout;
	private ImageView fenvato_loading_image;
	private TextView fenvato_loading_text;
	private AnimationDrawable animationDrawable;
	private Button home_108_empty_button;
	
	/**
	 * Page currently shown in the data carousel. The page listener, setIndex, setViewPagerScale
	 * and updateViewPager all read or change it, so it must stay within list and bargainList.
	 */
	private int current_index = 0;
	private HomeViewPagerAdapter adapter;
	/**
	 * Card views backing adapter, kept index-aligned with bargainList; setCardScale and
	 * setViewPagerScale scale these views directly.
	 */
	private List<View> list;
	
	/** 服务器返回的列表*/
	private List<BuyCarServiceCardBean> bargainList;
	Picasso picasso = null;
	/**
	 * Card id read from local config in getView; setBargainList uses it once to jump to the
	 * matching card, then clears it both here and in storage.
	 */
	private String push_bargain_id = "";
	private int push_index = 0;
	private float MIN_SCALE = 0.85f;
	/**
	 * Offset from the previous onPageScrolled call, compared with the new one to tell scroll
	 * direction. setViewPagerScale resets it to 1.0, so the first scroll event after a reset
	 * counts as a falling offset.
	 */
	float last_positionOffset = 1.0f;
	/**
	 * Selected page of the placeholder carousel, kept across reloads so the same dot is checked
	 * again after setEmptyList rebuilds the pages.
	 */
	private int empty_postion = 0;//空数据时,viewPager的列表位置
	private int lastPosition = 0;

	private Map<String, Thread> timeMap = new HashMap<String, Thread>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "getView");
		View view = inflater.inflate(R.layout.fragment_home108, container, false);
		current_view = view;
		push_bargain_id = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.PUSH_HOME_BARGAIN_ID, "");
		
		return view;
	}
	
	@Override
	public void onView(View view, Bundle savedInstanceState) {
		super.onView(view, savedInstanceState);
		Log.d(TAG, "onView");
		
		picasso = Picasso.with(AppApplication.getInstance().getApplicationContext());
		
		Bundle arguments = getArguments();
		if(arguments != null){
			// The listener arrives as a Serializable argument under the key "interface"; without
			// arguments it stays null.
			chooseCarListener = (ChooseCarListener) arguments.getSerializable("interface");
		}
		
		findView(view);
		setMainTitle("购车服务");
		initDialog();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume----current_index="+current_index+", list.size()="+list.size());
		// Shows the area text saved by setCurrentViewData; a successful list load overwrites it.
		home_city_name.setText(FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_TAKE_CAR_AREA, ""));
		
		//需要时自动滑动到第一页
		if(AppApplication.ISNEEDSCROLLTOINDEX0){
			home_viewpager.setCurrentItem(0);
			AppApplication.ISNEEDSCROLLTOINDEX0 = false;
		}
		getData(current_view);
	}
	
	//设置viewPager的item的缩放(当前项原尺寸,其余缩小)
	private void setViewPagerScale() {
		this.last_positionOffset = 1.0f;
		int size = list.size();
		if(size > 1){
			for(int i = 0; i <= size-1; i++){
				View view = list.get(i);
				if(current_index == i){
					view.setScaleX(1.0f);
					view.setScaleY(1.0f);
				}else{
					view.setScaleX(MIN_SCALE);
					view.setScaleY(MIN_SCALE);
				}
			}
		}else if(size == 1){
			//只有一个时,保持原尺寸大小
			View view = list.get(0);
			view.setScaleX(1.0f);
			view.setScaleY(1.0f);
		}
	}

	/**
	 * 获取数据
	 */
	private void getData(View view) {
		getBargainList(view);
	}

	/**
	 * 获取“开团”列表
	 */
	private void getBargainList(final View view) {
		JsonObject jsonObjec = new JsonObject();
		MCAppRequest<BuyCarServiceBean> objRequest = new MCAppRequest<BuyCarServiceBean>(Request.Method.POST, UrlManager.HOME_BARGAIN_LIST,
				jsonObjec.toString(), new Response.Listener<BuyCarServiceBean>() {
					@Override
					public void onResponse(BuyCarServiceBean response) {
						boolean parseHeadObject = parseHeadObject(response);
						if (!parseHeadObject) {
							loadingFail();
						}else{
							List<BuyCarServiceCardBean> content = response.getContent();
							if (content == null || content.size() == 0) {
								home_108_data_layout.setVisibility(View.GONE);
								home_108_empty_layout.setVisibility(View.VISIBLE);
							} else {
								BuyCarServiceCardBean buyCarServiceCardBean = content.get(0);
								if(buyCarServiceCardBean.getCard_type() == 1){
									//空数据状况
									home_108_data_layout.setVisibility(View.GONE);
									home_108_empty_layout.setVisibility(View.VISIBLE);
									setEmptyList(content);
								}else if(buyCarServiceCardBean.getCard_type() == 2){
									//有数据状况
									home_108_data_layout.setVisibility(View.VISIBLE);
									home_108_empty_layout.setVisibility(View.GONE);
									setBargainList(content, view);
									// Scaling must run after setBargainList, because only then
									// does list hold the new views and current_index its final
									// value.
									setViewPagerScale();//设置ViewPager子View的scale
								}
							}
							loadingSuccess();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingFail();
					}
				}, BuyCarServiceBean.class, false);
		objRequest.doRequest();
	}
	
	/**
	 * 设置首页空视图
	 */
	private void setEmptyList(List<BuyCarServiceCardBean> content) {
		data_empty.clear();
		home_108_empty_viewpager.removeAllViews();
		adapter_empty.notifyDataSetChanged();
		
		int size = content.size();
		if(size != 0){
			// Caps the page count at three.
			size = size >= 3 ? 3:size;
			
			int childCount = home_108_empty_radiogroup.getChildCount();
			//如果已存在的小圆点个数不等于最新的列表size,则移除相应个数的小圆点
			if(size != childCount){
				int delta = childCount - size;
				for(int i = 0; i < delta ;i++){
					home_108_empty_radiogroup.removeViewAt(i);
				}
			}
			
			for (int j = 0; j < size; j++) {
				BuyCarServiceCardBean buyCarServiceCardBean = content.get(j);
				
				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_buycar_sevice_empty, null);
				ImageView empty_image = (ImageView) linearLayout.findViewById(R.id.buycar_service_empty_image);
				
				String img = buyCarServiceCardBean.getImg();
				if(!TextUtils.isEmpty(img)){
					picasso.load(img).config(Bitmap.Config.RGB_565).placeholder(R.drawable.zwt_buycar_service).into(empty_image);
				}
				
				data_empty.add(linearLayout);
			}
			
			adapter_empty.notifyDataSetChanged();
			// Re-checks the dot of the last selected page; getChildAt returns null when that index
			// has no dot, and the check is skipped.
			RadioButton checkedButton = (RadioButton) home_108_empty_radiogroup.getChildAt(empty_postion);
			if(checkedButton != null){
				checkedButton.setChecked(true);
			}
			home_108_empty_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					empty_postion = position;
					RadioButton radioButton = (RadioButton) home_108_empty_radiogroup.getChildAt(position);
					if(radioButton != null){
						radioButton.setChecked(true);
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				@Override
				public void onPageScrollStateChanged(int state) {}
			});
		}
	}
	
	/**
	 * 开始加载
	 */
	private void loading() {
		if (fenvato_loading_layout != null) {
			fenvato_loading_layout.setVisibility(View.VISIBLE);
			animationDrawable.start();
			fenvato_loading_text.setText("加载中...");
			fenvato_loading_layout.setEnabled(false);
		}
	}
	
	/**
	 * 加载完成
	 */
	private void loadingSuccess() {
		// Hides the overlay and resets its text for the next load.
		if (fenvato_loading_layout != null) {
			animationDrawable.stop();
			fenvato_loading_text.setText("加载中...");
			fenvato_loading_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载失败
	 */
	private void loadingFail() {
		// Leaves the overlay visible with a retry message and enables it, so a tap reaches onClick
		// and loads again.
		if (animationDrawable != null && fenvato_loading_text != null && fenvato_loading_image != null) {
			animationDrawable.stop();
			fenvato_loading_text.setText("点击屏幕,重新加载");
			fenvato_loading_layout.setEnabled(true);
		}
	}
	
	/**
	 * 点击屏幕,重新加载
	 */
	@Override
	public void onClick(View v) {
		// Only the loading overlay registers this fragment as click listener, so any click here is
		// a retry. The null checks guard against clicks before findView has bound the overlay
		// views.
		if (animationDrawable != null && fenvato_loading_text != null && fenvato_loading_image != null) {
			loading();
			getData(current_view);
		}
	}
	
	/**
	 * 设置开团列表
	 */
	private void setBargainList(List<BuyCarServiceCardBean> content, View view) {
		if(content == null){
			return;
		}
		
		try{
			int length = content.size();
			this.bargainList.clear();
			this.bargainList.addAll(content);
			//不为0时清空旧视图
		    if(length != 0){
		    	this.list.clear();
		    	home_viewpager.removeAllViews();
		    	adapter.notifyDataSetChanged();
		    }
		    
		    for (int i = 0; i < length; i++) {
		    	BuyCarServiceCardBean buyCarServiceCardBean = content.get(i);
		    	// Remembers the index of the card whose id matches the pending id; when no card
		    	// matches, push_index stays 0.
		    	if(this.push_bargain_id.equals(buyCarServiceCardBean.getCard_id())){
		    		this.push_index = i;
		    	}
		    	setItemData(buyCarServiceCardBean, view, -1, null);
		    	home_city_name.setText("提车地区"+buyCarServiceCardBean.getArea_name());
			}
		    //只有一个item时隐藏提车地区
		    if(length == 1){
		    	home_city_name.setText("");
		    }
		    //按当前位置更新提车地区
		    if(this.current_index <= this.bargainList.size()-1){
		    	BuyCarServiceCardBean buyCarServiceCardBean = this.bargainList.get(this.current_index);
		    	if(buyCarServiceCardBean != null){
		    		home_city_name.setText("提车地区"+buyCarServiceCardBean.getArea_name());
		    	}
		    }
		    
			adapter.notifyDataSetChanged();
			setIndex(length);
			// Jumps to the matched card only when an id was pending. The id is then cleared in
			// memory and in storage, so later reloads keep the user's page.
			if(!TextUtils.isEmpty(this.push_bargain_id)){
				home_viewpager.setCurrentItem(this.push_index);
			}
			this.push_bargain_id = "";
			this.push_index = 0;
			FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.PUSH_HOME_BARGAIN_ID, "");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps view binding so one bad card logs its exception and the loop goes on to the next card.
	 */
	private void setItemData(BuyCarServiceCardBean buyCarServiceCardBean, View view, int n, View except_view) {
		try{
			setDataTypeCommon(buyCarServiceCardBean, view, n, except_view);
		}catch(Exception e){
			e.printStackTrace();
		} 
	}
	
	/**
	 * Returns quietly when the fragment is not attached to an activity, since inflation needs
	 * mActivity. A null except_view means inflate a new card, using view as parent for layout
	 * params without attaching it; a given except_view is rebound in place.
	 */
	private void setDataTypeCommon(BuyCarServiceCardBean buyCarServiceCardBean, View view, int n, View except_view) {
		int type = buyCarServiceCardBean.getCard_type();
		if(judgeEmptyActivity()){
			return;
		}
		FrameLayout type_default = null;
		if(except_view == null){
			type_default =  (FrameLayout) LayoutInflater.from(mActivity)
					.inflate(R.layout.home_type_other, (ViewGroup) view, false);
		}else{
			type_default = (FrameLayout) except_view;
		}
		dealCardTypeCommon(buyCarServiceCardBean, n, type_default, type);
	}

	/**
	 * n == -1 appends the view to list as a new page; any other n means the view is already in
	 * list at that index and is only refreshed.
	 */
	private void dealCardTypeCommon(final BuyCarServiceCardBean buyCarServiceCardBean, int n, FrameLayout type_default, final int type) {
		if(n == -1){
			list.add(type_default);
		}
		setHomeTitle(buyCarServiceCardBean, type_default, type);
		setHomeImageInfo(buyCarServiceCardBean , type_default, type);
		setHomeButtonInfo(buyCarServiceCardBean, type_default, type);
	}

	/**
	 * 设置开团title信息
	 */
	private void setHomeTitle(final BuyCarServiceCardBean buyCarServiceCardBean, View type_default, final int type) {
		TextView home_title = (TextView) type_default.findViewById(R.id.home_108_title);
		home_title.setText(buyCarServiceCardBean.getTitle());
		
		TextView home_sub_title = (TextView) type_default.findViewById(R.id.home_108_sub_title);
		home_sub_title.setText(buyCarServiceCardBean.getDesc());
		
		ImageView home_delete = (ImageView) type_default.findViewById(R.id.home_108_delete);
		if(type == 2){
			home_delete.setVisibility(View.VISIBLE);
			home_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppApplication.zhugeEvent("购车服务_删除按钮点击", buyCarServiceCardBean.getTitle());
					updateViewPager(buyCarServiceCardBean);
				}
			});
		}else{
			home_delete.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置开团大小照片信息
	 */
	private void setHomeImageInfo(final BuyCarServiceCardBean buyCarServiceCardBean, FrameLayout type_default, final int type) {
		ImageView home_big_image = (ImageView) type_default.findViewById(R.id.home_108_big_car);
		String car_image = buyCarServiceCardBean.getImg();
		if(!TextUtils.isEmpty(car_image)){
			picasso.load(car_image).config(Bitmap.Config.RGB_565).placeholder(R.drawable.home_default_default).into(home_big_image);
		}
		home_big_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppApplication.zhugeEvent("购车服务_团购card点击", buyCarServiceCardBean.getTitle());
				startSeriesActivity(buyCarServiceCardBean);
			}
		});
		
		ImageView home_small_image = (ImageView) type_default.findViewById(R.id.home_108_small_car);
		if(type == 1){
			home_small_image.setVisibility(View.INVISIBLE);
		}else{
			String car_small_image = buyCarServiceCardBean.getLogo();
			if(!TextUtils.isEmpty(car_small_image)){
				picasso.load(car_small_image).config(Bitmap.Config.RGB_565).into(home_small_image);
			}
		}
	}
	
	/**
	 * 设置开团底部按钮信息
	 */
	private void setHomeButtonInfo(final BuyCarServiceCardBean buyCarServiceCardBean, View type_default, final int type) {
		Button home_108_button = (Button) type_default.findViewById(R.id.home_108_button);
		home_108_button.setText(buyCarServiceCardBean.getBtn_name());
		home_108_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type == 2){
					AppApplication.zhugeEvent("购车服务_查看开团信息点击", buyCarServiceCardBean.getTitle());
					CommonH5Activity.intentInto(mActivity, buyCarServiceCardBean.getBtn_url(), buyCarServiceCardBean.getTitle());
				}
			}
		});
	}
	
	/**
	 * True when the fragment has no activity, letting callers skip work that needs a Context.
	 */
	private boolean judgeEmptyActivity() {
		if(mActivity == null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 将秒数转换成x天x小时x分
	 */
	private String calWaitingTime(long timer){
		String result = "";
		
		int hh = (int)(timer/3600);  //小时
		int mm = (int) ((timer-hh*3600)/60);  //分钟
		int dd = 0;
		if(hh >= 24){
			dd = hh/24;
			hh -= dd*24;
		}
		
		if(dd == 0){
			result = hh+"小时"+mm+"分";
		}else{
			result = dd+"天"+hh+"小时"+mm+"分";
		}
		
		
		return result;
		
	}
	
	/**
	 * Does nothing when the card has no Other data. Otherwise it puts brand and series, each as an
	 * id and name bean, into a HashMap under the ChooseCarKeyConstant keys and passes it to
	 * ChooseCarActivity as the "hashMap" extra.
	 */
	private void startSeriesActivity(BuyCarServiceCardBean buyCarServiceCardBean) {
		BuyCarServiceCardBean.Other other = buyCarServiceCardBean.getOther();
		if (other != null) {
			// 传品牌、车系
			HashMap<String, Object> map = new HashMap<String, Object>();
			Car2CBean car2CBean_brand = new Car2CBean();
			car2CBean_brand.setId(other.getBrand_id());
			car2CBean_brand.setName(other.getBrand_name());
			Car2CBean car2CBean_series = new Car2CBean();
			car2CBean_series.setId(other.getSeries_id());
			car2CBean_series.setName(other.getSeries_name());
			map.put(ChooseCarKeyConstant.BRAND_ID, car2CBean_brand);
			map.put(ChooseCarKeyConstant.SERIES_ID, car2CBean_series);
			Intent intent = new Intent(mActivity, ChooseCarActivity.class);
			intent.putExtra("hashMap", map);
			startActivity(intent);

		}
	}
	
	@Override
	protected boolean needTitle() {
		return true;
	}
	
	private void findView(View view) {
		// Both lists are created here, before initHomeAdapter wraps list, because the adapter and
		// every later method share these same instances.
		list = new ArrayList<View>();
		bargainList = new ArrayList<BuyCarServiceCardBean>();
		home_108_data_layout = (LinearLayout) view.findViewById(R.id.home_108_data_layout);
		
		//空数据
		data_empty = new ArrayList<View>();
		adapter_empty = new HomeViewPagerAdapter(data_empty);
		home_108_empty_layout = (LinearLayout) view.findViewById(R.id.home_108_empty_layout);
		home_108_empty_viewpager = (ViewPager) view.findViewById(R.id.home_108_empty_viewpager);
		home_108_empty_viewpager.setAdapter(adapter_empty);
		home_108_empty_radiogroup = (RadioGroup) view.findViewById(R.id.home_108_empty_radiogroup);
		home_108_empty_button = (Button) view.findViewById(R.id.home_108_empty_button);
		home_108_empty_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppApplication.zhugeEvent("购车服务-去选车点击", null);
				Intent intent = new Intent(mActivity, ChooseCarActivity.class);
				startActivity(intent);
			}
		});
		
		home_choose_city = (LinearLayout) view.findViewById(R.id.home_choose_city);
		home_city_name = (TextView) view.findViewById(R.id.home_city_name);
		// Starts with the saved city name; onResume and the list load replace it with area text.
		home_city_name.setText(FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_NAME, ""));
		
		//有数据
		home_viewpager = (ViewPager) view.findViewById(R.id.home_viewpager);
		setVPParams();
		home_index_layout = (FrameLayout) view.findViewById(R.id.home_index_layout);
		home_index_radiogroup = (RadioGroup) view.findViewById(R.id.home_index_radiogroup);
		home_index_textview = (TextView) view.findViewById(R.id.home_index_textview);
		
		fenvato_loading_image = (ImageView) view.findViewById(R.id.fenvato_loading_image);
		fenvato_loading_text = (TextView) view.findViewById(R.id.fenvato_loading_text);
		fenvato_loading_layout = (RelativeLayout) view.findViewById(R.id.fenvato_loading_layout);
		// Disabled until a load fails, so taps during the first load do nothing; loading() then
		// starts the animation before the request is even posted.
		fenvato_loading_layout.setEnabled(false);
		animationDrawable = (AnimationDrawable) fenvato_loading_image.getBackground();
		fenvato_loading_layout.setOnClickListener(this);
		loading();
		initHomeAdapter();
	}
	
	/**
	 * 设置ViewPager的layout参数
	 */
	private void setVPParams() {
		// Keeps up to ten off-screen pages alive so scaled neighbours are not destroyed while
		// scrolling. The pager is 80% of the display width, for example 864 px on a 1080 px
		// screen, and with clipping off the neighbouring cards show at both sides.
		if(home_viewpager != null){
			home_viewpager.setOffscreenPageLimit(10);
			int viewpager_width = (int) (AppApplication.DISPLAY_WIDTH * 0.8);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewpager_width,LinearLayout.LayoutParams.MATCH_PARENT);
			home_viewpager.setLayoutParams(layoutParams);
			//让两侧子项露出一部分
			home_viewpager.setClipChildren(false);
		}
	}

	/**
	 * 初始化首页viewPager的adapter
	 */
	private void initHomeAdapter() {
		adapter = new HomeViewPagerAdapter(list);
		home_viewpager.setAdapter(adapter);
		// addOnPageChangeListener is called once per findView, so one listener exists per view
		// creation.
		home_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try{
					// Cancels any pending single-card refresh posted by sendUpdateRequest for the
					// page being left; those messages use the page index as their what code.
					updateHandler.removeMessages(current_index);
					
					current_index = position;
					int childCount = home_index_radiogroup.getChildCount();
					if(childCount > 0){
						RadioButton radioButton = (RadioButton) home_index_radiogroup.getChildAt(current_index);
						if(radioButton != null){
							radioButton.setChecked(true);
						}
					}
					// The "n/total" text only shows when setIndex chose text mode, that is six or
					// more cards, but it is updated on every page change anyway.
					home_index_textview.setText((current_index+1)+"/"+list.size());
					// The bounds check keeps a page without a matching bean from throwing.
					if(position < bargainList.size()){
						BuyCarServiceCardBean buyCarServiceCardBean = bargainList.get(position);
						home_city_name.setText("提车地区"+buyCarServiceCardBean.getArea_name());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				setCardScale(position, positionOffset);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Scroll offsets seldom land exactly on 0 or 1, so once scrolling stops the
				// current page is forced back to full size.
				if(state == ViewPager.SCROLL_STATE_IDLE){
					//滑动停止时,当前项恢复原尺寸
					int size = list.size();
					if(size != 0){
						if(current_index < size){
							View current_list = list.get(current_index);
							if(current_list != null){
								current_list.setScaleX(1.0f);
								current_list.setScaleY(1.0f);
							}
						}
					}
				}
			}
		});
	}
	
	//设置viewPager滑动时子view的缩放比例
	private void setCardScale(int position,float positionOffset){
		if((positionOffset > 0)){
			int size = list.size();
			if(size != 0){
				//右滑
				if((positionOffset - this.last_positionOffset) > 0){
					//中间项缩小
					View currentView = list.get(position);
					if(currentView != null){
						currentView.setScaleX(Math.max(1.0f - positionOffset, MIN_SCALE));
						currentView.setScaleY(Math.max(1.0f - positionOffset, MIN_SCALE));
					}
					
					//右侧项放大
					if(position+1 <= size-1){
						View next_currentView = list.get(position+1);
						if(next_currentView != null){
							next_currentView.setScaleX(Math.max(positionOffset, MIN_SCALE));
							next_currentView.setScaleY(Math.max(positionOffset, MIN_SCALE));
						}
					}
				//左滑
				}else if((positionOffset - this.last_positionOffset) < 0){
					//右侧项缩小
					if(position+1 <= size-1){
						View currentView = list.get(position+1);
						if(currentView != null){
							currentView.setScaleX(Math.max(positionOffset, MIN_SCALE));
							currentView.setScaleY(Math.max(positionOffset, MIN_SCALE));
						}
					
						//左侧项放大
						View last_currentView = list.get(position);
						if(last_currentView != null){
							last_currentView.setScaleX(Math.max(1.0f - positionOffset, MIN_SCALE));
							last_currentView.setScaleY(Math.max(1.0f - positionOffset, MIN_SCALE));
						}
					}
				}
				this.last_positionOffset = positionOffset;
			}
		}
	}
	
	/**
	 * 发送子view请求数据消息
	 */
	private void sendUpdateRequest(int n) {
		// Uses the page index as both what and arg1, so onPageSelected can cancel it with
		// removeMessages; it fires after 1000 ms.
		Message message = Message.obtain();
		message.what = n;
		message.arg1 = n;
		updateHandler.sendMessageDelayed(message,((1*1000)));
	}

	/**
	 * Runs on the Looper of the thread that creates the fragment. what 784 writes "0小时0分" into the
	 * TextView in obj; what 1230000 writes a TimeBean's text into its view; any other what treats
	 * arg1 as a page index and re-fetches that card. Exceptions are logged, and the method always
	 * returns false.
	 */
	Handler updateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg != null) {
				try {
					if(msg.what == 784){
						TextView countdownview = (TextView) msg.obj;
						countdownview.setText("0小时0分");
					}else if(msg.what == 1230000){
						TimeBean timeBean = (TimeBean) msg.obj;
						timeBean.getTextView().setText(timeBean.getTime());
					}else{
						int n = msg.arg1;
						// Rejects indexes missing from either list, since a delete may have shrunk
						// them after the message was posted.
						if(list == null || list.size() == 0 || n > list.size()-1 || n > bargainList.size()-1){
							return false;
						}
						View currentNeedUpdateView = list.get(n);
						BuyCarServiceCardBean buyCarServiceCardBean = bargainList.get(n);
						if (buyCarServiceCardBean != null) {
							getCurrentViewData(buyCarServiceCardBean, currentNeedUpdateView, n);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	});

	//更新子view数据
	private void getCurrentViewData(BuyCarServiceCardBean buyCarServiceCardBean, final View view, final int n) {
		JsonObject jsonObjec = new JsonObject();
		jsonObjec.addProperty("id", buyCarServiceCardBean.getCard_id());
		jsonObjec.addProperty("session_key",FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.SESSION_KEY, ""));
		MCAppRequest<BuyCarServiceBean> objRequest = new MCAppRequest<BuyCarServiceBean>(Request.Method.POST, UrlManager.HOME_BARGAIN_LIST,
				jsonObjec.toString(), new Response.Listener<BuyCarServiceBean>() {
					@Override
					public void onResponse(BuyCarServiceBean response) {
						boolean parseHeadObject = parseHeadObject(response);
						if (parseHeadObject) {
							setCurrentViewData(response.getContent(), view, n);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, BuyCarServiceBean.class, false);
		objRequest.doRequest();
	}
	
	//设置当前子view数据(移除bargain列表对应位置的数据,然后在该位置添加新数据)
	private void setCurrentViewData(List<BuyCarServiceCardBean> content, View view, int n) {
		if(content == null){
			return;
		}
		
		try{
			BuyCarServiceCardBean buyCarServiceCardBean = content.get(0);
			if(buyCarServiceCardBean != null && n < list.size()){
				this.bargainList.remove(n);
				setItemData(buyCarServiceCardBean, current_view, n, view);
				this.bargainList.add(n, buyCarServiceCardBean);
				this.adapter.notifyDataSetChanged();
				
				String take_car_area_name = "提车地区"+buyCarServiceCardBean.getArea_name();
				FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_TAKE_CAR_AREA, take_car_area_name);
				home_city_name.setText(take_car_area_name);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/********************以下是删除相关********************************************************/
	
	private BuyCarServiceCardBean homeBargainBeanDelete = null;
	private AlertDialog delete_dialog;
	
	@SuppressWarnings({ "unchecked", "unused" })
	private void updateViewPager(final BuyCarServiceCardBean buyCarServiceCardBean) {
		this.homeBargainBeanDelete = buyCarServiceCardBean;//删除的对象
		delete_dialog.show();
	}
	
	/**
	 * 删除车源弹框
	 */
	private void initDialog() {
		// Built with mActivity, so it needs onAttach to have run first. Not cancelable: the user
		// must pick one of the two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("删除").setMessage("确定将该车从首页删除吗?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete_dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete_dialog.dismiss();
						deleteView();
					}
				}).setCancelable(false);
		delete_dialog = builder.create();
	}

	/**
	 * Sends card_id and card_type of the recorded card; when none is recorded the body is an empty
	 * object. Only a successful header removes the page, while errors leave the carousel
	 * unchanged.
	 */
	private void deleteView() {
		JsonObject jsonObject = new JsonObject();
		if(homeBargainBeanDelete != null){
			jsonObject.addProperty("card_id", homeBargainBeanDelete.getCard_id());
			jsonObject.addProperty("card_type", homeBargainBeanDelete.getCard_type());
		}
		MCAppRequest<BasicResult> objRequest = new MCAppRequest<BasicResult>(Request.Method.POST, UrlManager.BUYCAR_SERVICE_DELETE,
				jsonObject.toString(), new Response.Listener<BasicResult>() {
					@Override
					public void onResponse(BasicResult response) {
						boolean parseHeadObject = parseHeadObject(response);
						if (parseHeadObject) {
							updateViewPager();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, BasicResult.class, false);
		objRequest.doRequest();
	}
	
	//从内存中移除当前项,全部删除后重新拉取列表
	private void updateViewPager() {
		try{
			if(current_index < list.size() && current_index < this.bargainList.size()){
				View current_view = list.get(current_index);
				list.remove(current_index);
				this.bargainList.remove(current_index);
				home_viewpager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				home_viewpager.removeView(current_view);
				
				int size = list.size();
				if(size == 0){
					home_index_radiogroup.removeAllViews();
					current_index = 0; //页面清空,列表需重新拉取一次
					home_city_name.setText("");
					getData(current_view);
				}else{
					//删除的是最后一项时,索引前移
					if(current_index >= size){
						current_index = size-1;
					}
					setIndex(size);
					home_viewpager.setCurrentItem(current_index);
					BuyCarServiceCardBean buyCarServiceCardBean = this.bargainList.get(current_index);
					home_city_name.setText("提车地区"+buyCarServiceCardBean.getArea_name());
					setViewPagerScale();//设置ViewPager子View的scale
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Fewer than six cards get one 5 dp dot each with a 5 dp right margin, and the group is hidden
	 * when there is just one; six or more use "current/total" text instead, for example "3/8". It
	 * ends by scrolling the pager to current_index.
	 */
	private void setIndex(int length) {
		try{
			if(length < 6){
				home_index_radiogroup.setVisibility(View.VISIBLE);
				home_index_textview.setVisibility(View.INVISIBLE);
				home_index_radiogroup.removeAllViews();
				for(int i = 0; i < length ;i++){
					RadioButton radioButton = (RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.index_radiobutton, null, false);
					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ScreenUtil.dipToPx(mActivity, 5f), ScreenUtil.dipToPx(mActivity, 5f));
					layoutParams.setMargins(0, 0, ScreenUtil.dipToPx(mActivity, 5f), 0);
					home_index_radiogroup.addView(radioButton,layoutParams);
					if(length == 1){
						home_index_radiogroup.setVisibility(View.INVISIBLE);
					}
				}
				RadioButton radioButton = (RadioButton) home_index_radiogroup.getChildAt(current_index);
				if(radioButton != null){
					radioButton.setChecked(true);
				}
			}else if(length >= 6){
				home_index_radiogroup.setVisibility(View.INVISIBLE);
				home_index_textview.setVisibility(View.VISIBLE);
				home_index_textview.setText((current_index+1)+"/"+length);
			}
			home_viewpager.setCurrentItem(current_index);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/************************************	
	 * 倒计时线程
	 * 
	 *************/
	
	class MyThread extends Thread{
		private TextView textView;
		private long time;
		private TimeBean timeBean;
		
		public MyThread(TextView textView, long time, TimeBean timeBean) {
			this.textView = textView;
			this.time = time;
			this.timeBean = timeBean;
		}

		public TextView getTextView() {
			return textView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public TimeBean getTimeBean() {
			return timeBean;
		}

		public void setTimeBean(TimeBean timeBean) {
			this.timeBean = timeBean;
		}
		
		@Override
		public void run() {
			super.run();
				while(time >= 60){
					Message msg = Message.obtain();
					msg.what = 1230000;
					timeBean.setTime(calWaitingTime(time));
					timeBean.setTextView(textView);
					msg.obj = timeBean;
					updateHandler.sendMessage(msg);
					
					try {
						sleep(1*60*1000);  //1分钟刷新一次
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Decrementing after the sleep keeps each posted text in step with one real
					// minute; an interrupted sleep still subtracts a full minute.
					time = time-60;
				}
				Message msg = Message.obtain();
				msg.what = 784;
				msg.obj = textView;
				int delay = (int) time;
				updateHandler.sendMessageDelayed(msg, delay*1000);
		}
		
	}
}
