/*
 * Shows car brands grouped by letter with a pinned-header list and a letter sidebar, filling the
 * list from a local table first and then from a network response that also rewrites that table.
 * Tapping a brand stores it in static AppApplication fields and opens a drawer whose SecondView
 * loads that brand's series. When a ThirdViewClickListener is supplied, picking a series opens a
 * second drawer that loads the specs for the current city, and tapping a spec returns it to the
 * host activity as its result and finishes it. init must run before the view is built, because
 * findView reads the listeners it sets.
 */
package com.fenvato.app.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.CarBean;
import com.fenvato.app.bean.CarOriginalBean;
import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.bean.ChooseCarBean;
import com.fenvato.app.db.ChooseCarHelper;
import com.fenvato.app.interfaces.ChooseCarBeanCallBackListener;
import com.fenvato.app.interfaces.ThirdViewClickListener;
import com.fenvato.app.pinnedheader.MySectionIndexer;
import com.fenvato.app.pinnedheader.adapter.Car2CAdapter;
import com.fenvato.app.pinnedheader.view.BladeView;
import com.fenvato.app.pinnedheader.view.PinnedHeaderListView;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.app.view.SecondView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for brand rows, because initFirstData hands it to the brand
 * adapter.
 */
public class ChooseCarFragment extends AppBaseFragment implements View.OnClickListener{
	
	/**
	 * indexOf maps a letter key to its slot in counts and sections, e.g. "C" gives 2.
	 */
	private static final String ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	protected static final String TAG = null;
	
	private PinnedHeaderListView mListView; 
	private CommonAdapter commonAdapter;
	/**
	 * Spec groups from the latest series response; the backing list of commonAdapter.
	 */
	private List<CarSearchList.ContentBean> dataList = new ArrayList<>();
	
	/**
	 * Specs the caller has already picked, matched by id so those rows are marked as added and get
	 * no click handler.
	 */
	private List<CarSearchList.ContentBean.ArrBean> dataListSelect;
	
	private BladeView mLetterListView; 
	private List<Car2CBean> car2CBeanList = new ArrayList<Car2CBean>();
	private String[] sections = {"A","B","C","D","E","F","G","H","I","J",
			"K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	/**
	 * Parallel to sections: counts[i] holds how many brands have sections[i] as their sort key. It
	 * is rebuilt in place by setFirstData and shared with mIndexer.
	 */
	private int[] counts = new int[26];
	
	private Car2CAdapter mAdapter;
	private MySectionIndexer mIndexer;
	
	private ChooseCarBeanCallBackListener listener; 
	private ThirdViewClickListener thirdViewClickListener; 
		
	private Activity mActivity;
	/**
	 * setFirstData compares each loaded brand's trimmed id with this trimmed id and sets the flag
	 * below to true on a match; nothing here resets the flag.
	 */
	private String push_choosecar_carseries_id = "";
	private boolean push_choosecar_carseries_id_ismatch = false;
	private ChooseCarHelper dbHelper;
	
	private PinnedHeaderListView mSecondListView; 
	private TextView fragment_bcw_close;
	
	
	DrawerLayout drawerLayout;
	DrawerLayout drawerlayout2;
	
	private RelativeLayout fenvato_loading_layout;
	private TextView fenvato_loading_text;
	private ImageView fenvato_loading_image;
	private AnimationDrawable animationDrawable;
	
	private boolean isShowSeriesView = false;
	
	FrameLayout third_view;
	
	private SecondView second_view;
	
	TextView tvBrandName;
	
	/**
	 * The last series picked, kept so a tap on the failed loading overlay can repeat
	 * getChooseList.
	 */
	private Car2CBean chooseCarSeriesBean;
	private String refresh_id="";
	/**
	 * Any message, whatever its what value, runs clickBrandFromHome; requestData posts one 500 ms
	 * after each refresh.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			clickBrandFromHome();
			return false;
		}
	});
	
	/**
	 * 对外接口
	 * @param callBackListener 
	 */
	public void init(ChooseCarBeanCallBackListener callBackListener){
		init(callBackListener,true,null,null);
	}
	
	/**
	 * 
	 * @param callBackListener
	 * @param isShowAllSeriesView	是否带车系回调
	 */
	public void init(ChooseCarBeanCallBackListener callBackListener,boolean isShowAllSeriesView,ThirdViewClickListener thirdViewClickListener,List<CarSearchList.ContentBean.ArrBean> dataList){
		this.listener = callBackListener;
		isShowSeriesView = isShowAllSeriesView;
		this.thirdViewClickListener = thirdViewClickListener;
		this.dataListSelect=dataList;
	}
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity=activity;
		// The helper is created here so loadLocalDB, first reached from onResume, can read the
		// cached table.
		dbHelper=new ChooseCarHelper(mActivity.getApplicationContext());
	}
	
	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_car, container, false);
		return view;
	}
	
	
	@Override
	public void onView(View view, Bundle savedInstanceState) {
		super.onView(view, savedInstanceState);
		findView(view);
		// Runs after findView because it needs mListView and mLetterListView to be found.
		initFirstData();
	}
	
	/**
	 * The adapter and indexer are bound once to car2CBeanList and counts. setFirstData later
	 * changes that list and array in place and calls notifyDataSetChanged, so neither object may
	 * be replaced.
	 */
	private void initFirstData() {
		mIndexer = new MySectionIndexer();
		mIndexer.setSelectIndexer(sections,counts);
		mAdapter = new Car2CAdapter(car2CBeanList,mIndexer,mActivity.getApplicationContext());
		mAdapter.set2COnClickListener(this);
		
		mListView.setAdapter(mAdapter); 
		// The adapter is also the scroll listener, so the pinned header can follow the visible
		// section.
		mListView.setOnScrollListener(mAdapter); 
		mListView.setPinnedHeaderView(LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.list_group_item, mListView, false));	
		hideLoadingDialog();
		mLetterListView.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("miaochehome", "onResume----找车:"+FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_NAME, ""));
		// Each resume reloads the brands, so a change of the stored city takes effect when the
		// user returns.
		requestData();
		
	}

	@Override
	protected boolean needTitle() {
		return false;
	}

	private void findView(View view) {
		drawerLayout=(DrawerLayout)view.findViewById(R.id.choose_car_drawerlayout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//不能滑动出来
		drawerlayout2=(DrawerLayout)view.findViewById(R.id.drawerlayout2);
		drawerlayout2.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//不能滑动出来
		second_view=(SecondView)view.findViewById(R.id.second_view);
		third_view=(FrameLayout)view.findViewById(R.id.third_view);
		tvBrandName=(TextView)view.findViewById(R.id.tvBrandName);
		mRecyclerview=(ListView)view.findViewById(R.id.mRecyclerview);
		
		
		
		// The loading views are looked up inside third_view, so the overlay covers only the spec
		// panel.
		findLoadingView(third_view);
		
		drawerEventListener();
		
		callBackListener();
		findFirstView(view);
		findFirstIndex(view);
		
		
	}
	
	/**
	 * Without a third-view listener, SecondView reports directly to the caller's listener.
	 * Otherwise its brand-only callback is ignored, and a brand-plus-series pick opens the spec
	 * drawer. The brand name then becomes a control that closes that drawer, and specs load for
	 * the series; a null series just hides the loading overlay.
	 */
	private void callBackListener() {
		if(thirdViewClickListener==null){
			second_view.initSecondView(mActivity,listener,true);
		}else{
			second_view.initSecondView(mActivity, new ChooseCarBeanCallBackListener() {
				
				
				@Override
				public void callBack(Car2CBean brandBean) {
					
				}

				@Override
				public void callBack(Car2CBean brandBean, Car2CBean seriesBean) {
					drawerlayout2.openDrawer(third_view);
					
					if(brandBean!=null){
						tvBrandName.setText(brandBean.getName());
						tvBrandName.setVisibility(View.VISIBLE);
					}else{
						tvBrandName.setVisibility(View.GONE);
					}
					tvBrandName.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							drawerlayout2.closeDrawer(third_view);
						}
					});
					loading();
					
					if(seriesBean!=null){
						chooseCarSeriesBean=seriesBean;
						// The stored city code defaults to an empty string here, while
						// loadNetworkData defaults to "0".
						getChooseList(FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO,""),seriesBean.getId());
						
					}else{
						loadingSuccess();
					}
				}
			}, false);
		}
	}

	private void drawerEventListener() {
		// Closing the series drawer relocks it and closes the spec drawer. It also resets CAR_ID
		// to "-1" so a later delayed message from requestData does nothing, then redraws the brand
		// list.
		drawerLayout.setDrawerListener(new  DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Both drawers stay locked closed except while open, so they open only from code
                // but can be swiped shut.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                drawerlayout2.closeDrawer(third_view);
                
                AppApplication.CAR_ID = "-1";
    			AppApplication.CAR_NAME = "";
    			AppApplication.CAR_LOGO = "";
    			mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

        });
			drawerlayout2.setDrawerListener(new  DrawerLayout.SimpleDrawerListener() {

				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
					drawerlayout2.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
					
					// Closing the spec drawer also hides its loading overlay, even if a request is
					// still pending.
					loadingSuccess();
				}
				
				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					drawerlayout2.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				}
			});
	}
	
	/**
	 * The overlay is disabled while loading so its retry click cannot fire during a request.
	 */
	private void loading(){
		if(fenvato_loading_layout!=null){			
			fenvato_loading_layout.setVisibility(View.VISIBLE);
			animationDrawable.start();
			fenvato_loading_text.setText("加载中...");
			fenvato_loading_layout.setEnabled(false);
		}
	}
	
	private void loadingSuccess(){
		if(fenvato_loading_layout!=null){			
			fenvato_loading_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * The overlay stays visible. Stopping the animation, showing the retry text and enabling the
	 * layout lets its click listener run getChooseList again.
	 */
	private void loadingFail(){
		if(animationDrawable!=null&&fenvato_loading_text!=null&&fenvato_loading_image!=null){			
			animationDrawable.stop();
			fenvato_loading_text.setText("点击屏幕,重新加载");
			fenvato_loading_layout.setEnabled(true);
		}else if(animationDrawable==null){
			System.out.println("===EEEEE=choosecar=onErrorResponse=-----animationDrawable == null-----");			
		}
	}
	
	private void findLoadingView(View mView){
		fenvato_loading_image=(ImageView)mView.findViewById(R.id.fenvato_loading_image);
		fenvato_loading_text=(TextView)mView.findViewById(R.id.fenvato_loading_text);
		fenvato_loading_layout=(RelativeLayout)mView.findViewById(R.id.fenvato_loading_layout);
		animationDrawable=(AnimationDrawable) fenvato_loading_image.getBackground();
		fenvato_loading_layout.setEnabled(false);
		// A retry re-requests only after a series has been chosen; otherwise the overlay keeps
		// showing the loading text.
		fenvato_loading_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading();
				if(chooseCarSeriesBean!=null){
					getChooseList(FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO,""),chooseCarSeriesBean.getId());
				}
			}
		});
	}

	private void findFirstIndex(View mView) {
		mLetterListView = (BladeView)mView.findViewById(R.id.mLetterListView);
		// Maps the tapped letter to its section, e.g. "B" to 1, and jumps to that section's first
		// row. The jump is skipped when the indexer has no position or no brand uses the letter.
		mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {	
				if(s!=null){
					int section = ALL_CHARACTER.indexOf(s);
					int position = mIndexer.getPositionForSection(section);
					if(position == -1 || counts[section] == 0){
						return;
					}
					mListView.setSelection(position);
				}
			}
		});
	}
	
	/**
	 * Only false has an effect, resetting the sidebar; true leaves it unchanged.
	 */
	public void setBrandIndexEnabled(boolean b){
		if(!b){
			mLetterListView.reSet();
		}
	}
	ListView mRecyclerview;
	private void findFirstView(View mView) {
		mListView = (PinnedHeaderListView)mView.findViewById(R.id.mListView);
		
		
		fragment_bcw_close = (TextView)mView.findViewById(R.id.fragment_bcw_close);
		// The close button reports a null brand to the caller's listener.
		fragment_bcw_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){					
					listener.callBack(null);
				}
			}
		});
		
	}
	

	/**
	 * The cached table is shown first so the list appears at once; the network response replaces
	 * it later. The delayed message then reopens the series drawer if a brand is still stored in
	 * AppApplication.
	 */
	private void requestData() {		
		loadLocalDB();

		loadNetworkData();		
		handler.sendEmptyMessageDelayed(1, 500);
	}

	/**
	 * POSTs the city code, which defaults to "0". A valid response is written to the table and
	 * then shown. Errors are ignored, so the cached list stays on screen.
	 */
	private void loadNetworkData() {
		JsonObject jsonObject=new JsonObject();				
		jsonObject.addProperty("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "0"));		
		
		MCAppRequest<CarOriginalBean> objRequest = new MCAppRequest<CarOriginalBean>(Request.Method.POST, UrlManager.CHOOSE_CAR_LIST, jsonObject.toString(), new Response.Listener<CarOriginalBean>() {
			@Override
			public void onResponse(CarOriginalBean response) {
				if(parseHeadObject(response)){
					
					updateLocalDB(response.getContent());
					setFirstData(response.getContent());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, CarOriginalBean.class,false); 
		objRequest.doRequest();		
	}
	
	/**
	 * Rebuilds the network shape (one CarBean per index_letter) from table rows so setFirstData
	 * can handle both sources. A row whose letter was seen before is added to the most recently
	 * created group, so the grouping relies on rows arriving ordered by letter.
	 */
	private void loadLocalDB() {
		String index_letter;
		Car2CBean car2CBean;
		List<ChooseCarBean> choosecarList = dbHelper.findChoosecarList();
		if(choosecarList!=null){
			List<CarBean> carBeanList = new ArrayList<CarBean>();
			Map<String,String> map = new HashMap<String,String>();
			List<Car2CBean> dataList=null;
			for (ChooseCarBean chooseCarBean : choosecarList) {
				index_letter = chooseCarBean.getIndex_letter();
				
				car2CBean = new Car2CBean();
				car2CBean.setId(chooseCarBean.getId());
				car2CBean.setPyf(index_letter);
				car2CBean.setName(chooseCarBean.getCar_name());
				car2CBean.setLogo(chooseCarBean.getCar_icon());
				
				if(map.get(index_letter)==null){					
					map.put(index_letter, index_letter);
					CarBean carBean = new CarBean();
					dataList = new ArrayList<Car2CBean>();
					
					carBean.setIndex(index_letter);					
					carBean.setArr(dataList);
					
					dataList.add(car2CBean);
					carBeanList.add(carBean);
				}else{					
					dataList.add(car2CBean);
				}
				
			}
			// An empty table leaves the current list as it is.
			if(carBeanList.size()>0){				
				setFirstData(carBeanList);
			}
		}
		
	}
	
	/**
	 * Flattens all groups into car2CBeanList. A one-character index is upper-cased into each
	 * brand's pyf, e.g. "b" becomes "B"; longer indexes leave pyf unchanged. It then sorts by sort
	 * key and counts brands per key; for keys A, A, C this gives counts[0]=2 and counts[2]=1. When
	 * no brands result, counts keep their previous values.
	 */
	private void setFirstData(List<CarBean> content){
			car2CBeanList.clear();
		
		if (null != content) {
			
			for (CarBean carBean : content) {
				String index = carBean.getIndex();
				List<Car2CBean> arr = carBean.getArr();
				if (arr != null && arr.size() != 0) {
					for(Car2CBean car2CBean : arr){
						
						char[] chars = index.toCharArray();
						char index_char_upper=0;
						if(chars.length==1){							
							index_char_upper = Character.toUpperCase(chars[0]);
							car2CBean.setPyf(String.valueOf(index_char_upper));
						}
						
						car2CBeanList.add(car2CBean);
						if(car2CBean.getId().trim().equals(push_choosecar_carseries_id.trim())){							
							push_choosecar_carseries_id_ismatch = true;
						}
					}
				}
			}

			if (car2CBeanList.size() != 0) {
				int length = counts.length;
				for(int k=0;k<length;k++){
					counts[k] = 0;
				}
				Collections.sort(car2CBeanList, new My2Comparator());
				for(Car2CBean cBean : car2CBeanList){				
					String firstCharacter = cBean.getSortKey();
					
					int index = ALL_CHARACTER.indexOf(firstCharacter);
					if(index!=-1){						
						counts[index] ++;
					}
	            }
			}
		}
		mIndexer.setSelectIndexer(sections,counts);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Does nothing while CAR_ID is "-1". Otherwise it reopens the series drawer and loads the
	 * series for the brand saved in AppApplication.
	 */
	private void clickBrandFromHome() {
		if(!"-1".equals(AppApplication.CAR_ID)){
			
			scrollSecondViewFromRight();
			if(mSecondListView != null){
				TextView inflate = (TextView)LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.list_group_item_second, mSecondListView, false);
				mSecondListView.setPinnedHeaderView(inflate);	
			}
			Car2CBean car2CBean = new Car2CBean();
			car2CBean.setId(AppApplication.CAR_ID);
			car2CBean.setName(AppApplication.CAR_NAME);
			car2CBean.setLogo(AppApplication.CAR_LOGO);	
			
			second_view.getSecondViewData(car2CBean);
		}
			
	}
	
	/**
	 * Orders brands with String.compareTo on their sort keys, i.e. by character code.
	 * Collections.sort is stable, so brands with equal keys keep their incoming order.
	 */
	class My2Comparator implements Comparator<Car2CBean>{
		@Override
		public int compare(Car2CBean c1, Car2CBean c2) {
			String letterA = c1.getSortKey();
			String letterB = c2.getSortKey();
			return letterA.compareTo(letterB);
		}
	}
	/**
	 * The table is cleared only when the response has groups, so an empty response keeps the old
	 * cache. Groups with an empty index or a null arr are skipped. The column names must match
	 * what ChooseCarBean reads back in loadLocalDB.
	 */
	private void updateLocalDB(List<CarBean> content) {
		int count = 0;
		
		if (null != content) {
			if(content.size()>0){				
				dbHelper.clearTable();
			}			
			for (CarBean carBean : content) {
				String index = carBean.getIndex();
				List<Car2CBean> arr = carBean.getArr();
				if (!TextUtils.isEmpty(index) && arr != null) {
					for(Car2CBean car2CBean : arr){
						ContentValues contentValues=new ContentValues();
						contentValues.put("id", car2CBean.getId());
						contentValues.put("index_letter",index);
						contentValues.put("car_name", car2CBean.getName());
						contentValues.put("car_icon", car2CBean.getLogo());
						dbHelper.insertTotable("choose_car",contentValues);
						count++;
					}					
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		scrollSecondViewFromRight();
		Object tag = v.getTag();
		if(tag instanceof Car2CBean){			
			Car2CBean cBean = (Car2CBean)tag; 
			AppApplication.CAR_ID = cBean.getId();
			AppApplication.CAR_NAME = cBean.getName();
			AppApplication.CAR_LOGO = cBean.getLogo();	
			mAdapter.notifyDataSetChanged(); //等同刷新事件
			
			if(mSecondListView != null){
				TextView inflate = (TextView)LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.list_group_item_second, mSecondListView, false);
				mSecondListView.setPinnedHeaderView(inflate);	
			}
			second_view.getSecondViewData(cBean);
			
			AppApplication.zhugeEvent("选车页_车系选择_页面访问", cBean.getName());
		}
	}
	
	private void scrollSecondViewFromRight(){
		drawerLayout.openDrawer(drawerlayout2);
	}
	

	/**
	 * POSTs the city and series ids. A valid response with groups builds a fresh adapter over
	 * dataList; an empty response shows the retry state. A network error also calls the base
	 * class's retry prompt.
	 */
	private void getChooseList(String area_id, String series_id) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("area_id", area_id);
		jsonObject.addProperty("series_id", series_id);
		MCAppRequest<CarSearchList> mcAppRequest = new MCAppRequest<CarSearchList>(Request.Method.POST, UrlManager.SEARCH_SPECS, jsonObject.toString(), new Response.Listener<CarSearchList>() {
			@Override
			public void onResponse(CarSearchList response) {
				if(parseHeadObject(response)){ 
					loadingSuccess();
					if (response != null&&response.content!=null&&!response.content.isEmpty()) {
						dataList.clear();
						dataList.addAll(response.content);
						// A new adapter is built for each response, although it reuses the same
						// dataList.
						commonAdapter = new CommonAdapter(mActivity, R.layout.item_car_type, dataList) {
							@Override
							protected void convert(ViewHolder holder, Object o, int position) {
								CarSearchList.ContentBean tb = (CarSearchList.ContentBean) o;
								if (tb != null) {
									holder.setText(R.id.tvType,tb.index);
									LinearLayout linearAddContent=(LinearLayout)holder.getConvertView().findViewById(R.id.linearAddContent);
									// the convert view may be recycled, so drop the rows of its previous group
									linearAddContent.removeAllViews();
									if(tb.arr!=null&&!tb.arr.isEmpty()){
										
										int size = tb.arr.size();
										for (int i = 0; i < size; i++) {
											final CarSearchList.ContentBean.ArrBean arrBean = tb.arr.get(i);
											// Spec rows are inflated anew on every bind and added
											// under the group's title.
											View view = LayoutInflater.from(mActivity).inflate(R.layout.item_car_type_item, null);
											TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
											if(dataList==null||dataList.isEmpty()){
												tvContent.setTextColor(Color.parseColor("#333333"));
												tvContent.setText(arrBean.name + " " + arrBean.price);
												
												view.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														finishBaseActivity(arrBean);
													}
												});
											}else{
												boolean isAdd=false;
												// A spec whose id equals any id in dataListSelect is
												// shown grey with an added prefix and gets no click
												// handler; other specs finish the activity with
												// their data.
												if(dataListSelect!=null&&!dataListSelect.isEmpty()){
													for(CarSearchList.ContentBean.ArrBean ar:dataListSelect){
														if(ar!=null&&arrBean!=null&&ar.id.equals(arrBean.id)){
															isAdd=true;
														}
													}
												}
												if(isAdd){
													tvContent.setText("[已添加] "+arrBean.name + " " + arrBean.price);
													tvContent.setTextColor(Color.parseColor("#939393"));
												}else{
													tvContent.setTextColor(Color.parseColor("#333333"));
													tvContent.setText(arrBean.name + " " + arrBean.price);
													
													view.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															finishBaseActivity(arrBean);
														}
													});
												}
											}
											
											linearAddContent.addView(view);
										}
									}
									
								}
							}
						};
						mRecyclerview.setAdapter(commonAdapter);
					} else {
						loadingFail();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showRetryRequestNetwork();
				loadingFail();
			}
		}, CarSearchList.class, false);
		mcAppRequest.doRequest();
	}

	/**
	 * Puts the spec into the activity's own launch intent under "arrBean", sets RESULT_OK and
	 * finishes the activity, so the caller receives it in its result.
	 */
	private void finishBaseActivity(CarSearchList.ContentBean.ArrBean arrBean) {
			Intent intent = mActivity.getIntent();
			intent.putExtra("arrBean", arrBean);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
	}
}
