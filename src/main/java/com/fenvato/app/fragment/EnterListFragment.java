/*
 * Drives one step of a multi-page bargain entry flow: the `type` argument chooses which list to
 * show, and a tap writes the chosen row into the shared `bargainBean`, saves it and moves to the
 * next page. Rows come from fixed pairs, string arrays, server requests or the local city
 * database, and are collected in `gdata` before being handed to `enterModelAdapter`. `onView` must
 * run before `onResume`, because `onView` sets `pageType` and `onResume` uses it to fill the list.
 * `doData` also sets `nextType`, `nextFragment` and `pageTaget`, and `handleItemClick` and
 * `doGoNextPage` read them later. The `flag` argument changes the title bar and decides whether a
 * choice finishes this page or opens another.
 */
package com.fenvato.app.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.activity.EnterModelActivity;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.BargainListBean;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.db.CityHelper;
import com.fenvato.app.interfaces.CityChoiceListener;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.app.view.BargainHeaderView;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.utilities.util.ToastUtil;

import java.util.ArrayList;

/**
 * 
 * 登记页面中间集合页面
 *
 */
public class EnterListFragment extends BaseEnterFragment implements CityChoiceListener {
	/**
	 * 页面容器所有的字段地址[path]
	 */
	String nextFragment;
	/**
	 * 页面容器所有的标题内容
	 */
	String nextType;
	/**
	 * 当前页面类型
	 */
	String pageType;
	/**
	 * 当前选中位置
	 */
	int mPosition;
	/**
	 * 当前页面提交选定的字段id
	 */
	int mSelectId;
	
	/**
	 * 头部view
	 */
	BargainHeaderView headerView;

	/**
	 * 列表数据
	 */
	ArrayList<IdBean> gdata = new ArrayList<IdBean>();
	/**
	 * 是否有第二个Page
	 */
	boolean hasSecondPage = false;
	
	/**
	 * Copies `temp_city` into the pickup city or the plate-province field, depending on
	 * `pageType`, but only when the ids differ. On any other page type the bean is left unchanged.
	 * `temp_city.id` must be non-null because `equals` is called on it.
	 */
	@Override
	public void abTest() {
		if("提车地区".equals(pageType)){
			if(!bargainBean.temp_city.id.equals(bargainBean.extract_city.id)){
				bargainBean.extract_city.id = bargainBean.temp_city.id;
				bargainBean.extract_city.name = bargainBean.temp_city.name;
			}
		}else if("上牌地区".equals(pageType)){
			if(!bargainBean.temp_city.id.equals(bargainBean.card_province.id)){
				bargainBean.card_province.id = bargainBean.temp_city.id;
				bargainBean.card_province.name = bargainBean.temp_city.name;
			}
		}
	}
	
	@Override
	public void onView(View view, Bundle savedInstanceState) {
		super.onView(view, savedInstanceState);
		// The `flag` argument picks the title bar. "result" shows a cancel button and "secondcity"
		// shows only a back button. Any other flag shows a back button, sets `finshAnimType` to 0
		// and adds a right-hand icon that sends a menu key to the activity.
		if("result".equals(getArguments().getString("flag"))){
			showCancelButton(cancelListener);
		}else if("secondcity".equals(getArguments().getString("flag"))){
			showBackButton(backTraceListener);
		}else{
			showBackButton(backTraceListener);
			// With `finshAnimType` at 0, `doGoNextPage` opens the next page instead of finishing
			// this one.
			this.finshAnimType=0;
			titleBar.showRightImage(R.drawable.icon_more);
			titleBar.getRightContent().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((EnterModelActivity)getActivity()).simulateKey(KeyEvent.KEYCODE_MENU);
				}
			});
		}
	
		this.showListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position counts header views, so 1 is subtracted when a header is
				// present. For example, with the city header shown, tapping position 3 reads
				// adapter row 2.
				IdBean bean=(IdBean) enterModelAdapter.getItem(listView
						.getHeaderViewsCount() > 0 ? position - 1 : position);

				// The current rows are copied, the adapter is cleared, and the rows are rebuilt
				// with the tapped id as the selection, so the mark moves to the tapped row.
				ArrayList<IdBean> data=new ArrayList<IdBean>();
				data.addAll(enterModelAdapter.getData());
				enterModelAdapter.clear();			
				enterModelAdapter.buildData(data,bean.id);

				// `bean.id` is parsed as an int, so a non-numeric id would throw
				// `NumberFormatException` here.
				handleItemClick(listView
						.getHeaderViewsCount() > 0 ? position - 1 : position,Integer.parseInt(bean.id));
			}
		});
		pageType=getArguments().getString("type");
		this.setMainTitle(pageType);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// `doData` runs on every resume, so the list is rebuilt whenever this page returns to the
		// front. It empties `gdata` first.
		if(!TextUtils.isEmpty(pageType)){
			doData(pageType);
		}
	}
	
	/**
	 * Adds the array items in reverse order, each keeping its original index as its id. For
	 * example, {"A","B","C"} becomes rows C(2), B(1), A(0). So id 1 is always the second array
	 * entry, which `handleItemClick` treats specially.
	 */
	private void addDataToList(int resId){
		String[] arr=getActivity().getResources().getStringArray(resId);
		for(int i=arr.length-1;i>=0;i--){
			IdBean bean=new IdBean(i, arr[i]);
			gdata.add(bean);
		}
	}
	
	private void doData(String data){
		// -1 leaves no row preselected in `buildData`.
		int choiceId=-1;
		gdata.clear();
		if("性别".equals(data)){
			gdata.add(new IdBean(1, "先生"));
			gdata.add(new IdBean(0, "女士"));
			
			nextType="提车地区";
			nextFragment=EnterListFragment.class.getName();
			pageTaget="gender";

		}else if("库存类型".equals(data)){
			addDataToList(R.array.stock_array);
			addFootView("在途车即预定，价格通常稍低些！");
			
			choiceId= bargainBean.getStock();
			
			nextType="置换";
			nextFragment=EnterListFragment.class.getName();
			pageTaget="stock";
	
		}else if("去过的店".equals(data)){
			addDataToList(R.array.shop_array);
			addFootView("亲，一定努力砍到比他们更低哦！");
			
			choiceId=bargainBean.getShop1();
			
			nextType="砍价成功率";
			nextFragment=EnterResultFragment_.class.getName();
			
			pageTaget="shop1";
		}else if("置换".equals(data)){
			addDataToList(R.array.replace_array);
			addFootView("置换就是以旧换新，首次买车请忽略！");
			
			choiceId=bargainBean.getReplace1();
			
			nextType="购买装饰";
			nextFragment=EnterListFragment.class.getName();
			
			pageTaget="replace1";
		}else if("购买装饰".equals(data)){
			addDataToList(R.array.decorate_array);
			addFootView("额外购买店内装饰，车价优惠力度往往更大！");
			
			choiceId=bargainBean.getDecorate1();
			
			nextType="外观颜色";
			nextFragment=EnterListFragment.class.getName();
			
			pageTaget="decorate1";
		}else if("外观颜色".equals(data)){
			// The request is asynchronous, so the code at the end of `doData` first builds an
			// empty list. The response later appends the colors to `gdata` and rebuilds it.
			requestOutterColor();
			
			// An empty stored color means no selection; otherwise the stored value is parsed as
			// the selected id.
			if(TextUtils.isEmpty(bargainBean.getOutter())){
				choiceId=-1;
			}else{
				choiceId=Integer.parseInt(bargainBean.getOutter());
			}
			
			nextType="上牌地区";
			nextFragment=EnterListFragment.class.getName();

			
			pageTaget="outter";
		}else if("提车地区".equals(data)){
			/**
			 * 开启城市细分页面
			 */
			if("change".equals(getArguments().getString("flag"))){
				requestAreaList();
				addFootView("目前仅提供在以上城市提车！");
				nextType="提车地区";
				nextFragment=EnterListFragment.class.getName();
				pageTaget="extract_city2";
				return;
			}
			
			// The old header is removed before a new one is added, because this branch runs on
			// every resume and would otherwise stack headers.
			if(listView.getHeaderViewsCount()>=1){
				listView.removeHeaderView(headerView);
			}
			headerView=new BargainHeaderView(getActivity());
			// With no pickup city yet, the pickup city falls back to the bargain area.
			if(bargainBean.extract_city==null||TextUtils.isEmpty(bargainBean.extract_city.id)){
				bargainBean.extract_city.id=bargainBean.bargain_area.id;
				bargainBean.extract_city.name=bargainBean.bargain_area.name;
			}
			headerView.initData(false, bargainBean.extract_city, null, this);
			listView.addHeaderView(headerView, null, false);
			getCityList(3);
			addFootView("选择所属城区，我们将优先在该区域开始砍价！");
			
			nextType="优惠";
			nextFragment=EnterEditFragment.class.getName();
			
			pageTaget="extract_city";
			return;

		}else if("上牌地区".equals(data)){

			// A flag containing "city" (either "city" or "secondcity") lists the cities under the
			// chosen province (type 2). Otherwise the provinces are listed (type 1) under a
			// header.
			if(getArguments().getString("flag")!=null&&getArguments().getString("flag").contains("city")){
				getCityList(2);
				
				nextType="去过的店";
				nextFragment=EnterListFragment.class.getName();
				
				pageTaget="card_city";
			}else{
				if(listView.getHeaderViewsCount()>=1){
					listView.removeHeaderView(headerView);
				}
				headerView=new BargainHeaderView(getActivity());
				headerView.initData(true, bargainBean.card_city, bargainBean.extract_city, this);
				listView.addHeaderView(headerView, null, false);
				getCityList(1);
				
				nextType="去过的店";
				
				// No `nextFragment` is set here, because a province tap is handled in
				// `doGoNextPage`, which reopens this fragment for the city list.
				pageTaget="card_provience";
			}
			return;
			
		}
		
		// Only the fixed-list pages and the color page reach this point; the city pages return
		// earlier.
		enterModelAdapter.clear();			
		enterModelAdapter.buildData(gdata,String.valueOf(choiceId));
		setTracePageTitle(this.pageType);
		setTraceInitData(enterModelAdapter.getCurrentName());
	}
	
	/**
	 * 当前页面item点击
	 * @param position
	 * @param id
	 */
	@Override
	protected void handleItemClick(int position,int id){
		super.handleItemClick(position, id);
		mSelectId = id;
		this.mPosition=position;
		
		// Id 1 on these pages opens an extra edit page; hasSecondPage then keeps doGoNextPage from
		// finishing this page when finshAnimType is set. Any other choice clears it again.
		hasSecondPage = false;
		// Choosing id 1 on the trade-in, decoration or visited-shop page opens an edit page for
		// details instead of the usual next page.
		if("置换".equals(pageType)&&id==1){
			nextType="置换";
			nextFragment=EnterEditFragment.class.getName();
			hasSecondPage = true;
		}else if("购买装饰".equals(pageType)&&id==1){
			nextType="购买装饰";
			nextFragment=EnterEditFragment.class.getName();
			hasSecondPage = true;
		}else if("去过的店".equals(pageType)&&id==1){
			nextType="去过的店";
			nextFragment=EnterEditFragment.class.getName();
			hasSecondPage = true;
		}else if("去过的店".equals(pageType)&&id!=1){
			// Any other visited-shop choice goes straight to the result page.
			nextFragment=EnterResultFragment_.class.getName();
		}
		
		/**
		 * 城市分级点击
		 */
		if("extract_city2".equals(pageTaget)||"card_provience".equals(pageTaget)){
			doGoNextPage(pageTaget);
			return;
		}
		
		this.setTraceEndData(enterModelAdapter.getCurrentName());
		this.setTraceEvent("");
		
		// In "result" mode only the save runs here, and `saveSuccessCallBack` navigates once the
		// save succeeds. Otherwise navigation and saving start together.
		if(TextUtils.equals("result", getArguments().getString("flag"))){
			saveBargainInfo(pageTaget, String.valueOf(mSelectId));
		}else{
			doGoNextPage(pageTaget);
			saveBargainInfo(pageTaget, String.valueOf(mSelectId));
		}
	}
	
	/**
	 * 请求外观颜色
	 */
	private void requestOutterColor(){
		// Posts `spec_id`. On success it appends the colors to `gdata` and marks the stored color.
		// The error listener is empty, so a failed request leaves the list as it was built.
		if(bargainBean == null||bargainBean.spec == null){
			ToastUtil.show("请求参数有误");
		}else{
			JsonObject obj = new JsonObject();
			obj.addProperty("spec_id", bargainBean.spec.id);
			
			MCAppRequest<BargainListBean>  mRequest= new MCAppRequest<BargainListBean>(Request.Method.POST, UrlManager.AUTO_BARGAIN_OUT_COLOR, obj.toString(), new Response.Listener<BargainListBean>() {
				
				@Override
				public void onResponse(BargainListBean response) {
					if(parseHeadObject(response)){
						gdata.addAll(response.content);
						
						enterModelAdapter.buildData(gdata, bargainBean.getOutter());	
						setTracePageTitle(pageType);
						setTraceInitDataByClear(enterModelAdapter.getCurrentName());
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}, BargainListBean.class);
			mRequest.doRequest();
		}
		
	}
	
	/**
	 * Posts `id` "0" and `bargain_id`, and marks `extract_county.id`. A missing `spec` still
	 * blocks the request even though `spec` is not sent.
	 */
	private void requestAreaList(){
		if(bargainBean == null||bargainBean.spec == null){
			ToastUtil.show("请求参数有误");
		}else{
			JsonObject obj = new JsonObject();
			obj.addProperty("id", "0");
			obj.addProperty("bargain_id", bargainBean.bargain_id);
			
			MCAppRequest<BargainListBean>  mRequest= new MCAppRequest<BargainListBean>(Request.Method.POST, UrlManager.AUTO_BARGAIN_AREA_LIST, obj.toString(), new Response.Listener<BargainListBean>() {
				
				@Override
				public void onResponse(BargainListBean response) {
					if(parseHeadObject(response)){
						gdata.addAll(response.content);
						enterModelAdapter.buildData(gdata, bargainBean.extract_county.id);	
						setTracePageTitle(pageType);
						setTraceInitDataByClear(enterModelAdapter.getCurrentName());
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}, BargainListBean.class);
			mRequest.doRequest();
		}
		
	}
	
	/**
	 * 读数据库城市数据
	 * @param parent_id
	 */
	private void readDbData(String parent_id) {
		// Selects the `area` rows whose `parent_id` equals the argument and appends each row's id
		// and name to `gdata`. The argument is concatenated straight into the where clause.
		CityHelper cityHelper = new CityHelper(getActivity()).open();
		Cursor cursor = cityHelper.findList(true, "area", new String[] { "id",
				"name", "type", "parent_id" }, " parent_id = " + parent_id, null,
				null, null, null, null);
		// The cursor is read to the end and then closed.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				IdBean bean=new IdBean(cursor.getInt(0), cursor.getString(1));				
				this.gdata.add(bean);
			}
			cursor.close();
		}
	}

	/**
	 * 城区分级
	 * @param type
	 */
	private void getCityList(int type) {
		// Type 1 lists the children of parent "0". Type 2 lists children of the plate province,
		// and type 3 children of the pickup city; both fall back to the locally stored current
		// city code. The selection shown is -1, the plate city or the pickup county respectively.
		if(bargainBean == null){
			ToastUtil.show("请求参数有误");
		}else{
			if(type==1){
				readDbData("0");
			}else if(type==2){
				String pid="";
				/**
				 * 上牌
				 */
				if(TextUtils.isEmpty(bargainBean.card_province.id)){
					pid=FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "");
				}else{
					pid=bargainBean.card_province.id;
				}
				readDbData(pid);
			}else if(type==3){
				String pid="";
				/**
				 * 提车
				 */
				if(TextUtils.isEmpty(bargainBean.extract_city.id)){
					pid=FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "");
				}else{
					pid=bargainBean.extract_city.id;
				}
				readDbData(pid);
			}
			enterModelAdapter.clear();
			if(type==1){
				enterModelAdapter.buildData(gdata, "-1");
			}else if(type==2){
				enterModelAdapter.buildData(gdata, bargainBean.card_city.id);
			}else if(type==3){
				enterModelAdapter.buildData(gdata, bargainBean.extract_county.id);
			}
			
			setTracePageTitle(pageType);
			setTraceInitData(enterModelAdapter.getCurrentName());
		}
	}

	/**
	 * 点击跳转下一个页面
	 */
	private void doGoNextPage(String pageTag){	
		// Copies the tapped row (`gdata` at `mPosition`) into the bean field for `pageTag`, then
		// finishes or opens the next page. This relies on the adapter rows being in `gdata` order.
		if("stock".equals(pageTag)){
			bargainBean.stock=String.valueOf(gdata.get(mPosition).id);
			bargainBean.stock_str=gdata.get(mPosition).name;
		}else if("replace1".equals(pageTag)){
			bargainBean.replace1=String.valueOf(gdata.get(mPosition).id);
			// Any choice other than 1 clears the trade-in detail, because the detail page only
			// opens for id 1.
			if(!bargainBean.replace1.equals("1")){
				bargainBean.replace2="";
			}
		}else if("decorate1".equals(pageTag)){
			bargainBean.decorate1=String.valueOf(gdata.get(mPosition).id);
			if(!bargainBean.decorate1.equals("1")){
				bargainBean.decorate2="";
			}
		}else if("outter".equals(pageTag)){
			bargainBean.outter.id=gdata.get(mPosition).id;
			bargainBean.outter.name=gdata.get(mPosition).name;
		}else{
			// A city picked in "change" mode becomes the pickup city and the stored current city.
			// `ISNEEDBACK` is set, the activity finishes, and the rest of this method is skipped.
			if("change".equals(getArguments().getString("flag"))){
				bargainBean.extract_city.id=gdata.get(mPosition).id;
				bargainBean.extract_city.name=gdata.get(mPosition).name;
				
				FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_CITY_NAME, gdata.get(mPosition).name);
				FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, String.valueOf(gdata.get(mPosition).id));
				
				AppApplication.ISNEEDBACK=true;
				getActivity().finish();
				return;

			}else if("extract_city".equals(pageTag)){
				bargainBean.extract_county.id=gdata.get(mPosition).id;
				bargainBean.extract_county.name=gdata.get(mPosition).name;
			}else if("card_provience".equals(pageTag)){
				// A province choice reopens this fragment with request code 123. The flag is
				// "secondcity" when `finshAnimType` is non-zero, otherwise "city".
				nextType="上牌地区";
				nextFragment=EnterListFragment.class.getName();
				bargainBean.card_province.id=gdata.get(mPosition).id;
				bargainBean.card_province.name=gdata.get(mPosition).name;

				((EnterModelActivity) getActivity()).openEnterPage(nextFragment,
						123,
						nextType, finshAnimType != 0 ? "secondcity"
								: "city", false);
				return;
			}else if("card_city".equals(pageTag)){
				// `mPosition` -1 comes from `choiceCurrentCity` and means the plate city is the
				// same as the pickup city.
				if(mPosition==-1){
					bargainBean.card_city.id=bargainBean.extract_city.id;
					bargainBean.card_city.name=bargainBean.extract_city.name;				
				}else{
					bargainBean.card_city.id=gdata.get(mPosition).id;
					bargainBean.card_city.name=gdata.get(mPosition).name;			
				}
			}else if("shop1".equals(pageTag)){
				bargainBean.shop1=String.valueOf(gdata.get(mPosition).id);
				if(!bargainBean.shop1.equals("1")){
					bargainBean.shop2="";
				}

			}
		}
		
		// A page with a non-zero `finshAnimType` and no edit page finishes itself, first reporting
		// result 12345 when it was opened as "secondcity". Otherwise `nextFragment` opens with
		// request code 122, and the flag becomes "secondPage" in result mode.
		if(this.finshAnimType!=0&&!hasSecondPage){
			if("secondcity".equals(getArguments().getString("flag"))){
				getActivity().setResult(12345);
			}
			finish(finshAnimType);
		}else{
			String flag="";
			if("result".equals(getArguments().getString("flag"))){
				flag="secondPage";
			}
			((EnterModelActivity) getActivity()).openEnterPage(nextFragment,
					122,
					nextType, flag, false);
		}
	}

	@Override
	protected void saveSuccessCallBack(String tag) {
		super.saveSuccessCallBack(tag);
		if(TextUtils.equals("result", getArguments().getString("flag"))){
			doGoNextPage(this.pageTaget);
		}
	}

	@Override
	protected void saveFailCallBack(String requestBody) {
		super.saveFailCallBack(requestBody);
		//记录保存失败的请求
		AppApplication app=(AppApplication) getActivity().getApplication();
		app.addFailRequestList(requestBody);
	}
	
	/**
	 * 修改城市联动
	 * card =false 表示提车城市，card=true表示上牌城市
	 */
	@Override
	public void changeCity(boolean card) {
		nextType="提车地区";
		nextFragment=EnterListFragment.class.getName();
		((EnterModelActivity) getActivity()).openEnterPage(nextFragment,
				123,
				nextType, "change", false);
	}
	
	/**
	 * 上牌城市同提车城市
	 */
	@Override
	public void choiceCurrentCity() {
		// Sets up the plate-city step with `mPosition` -1, so `doGoNextPage` copies the pickup
		// city into the plate city. Then the plate city is saved, falling back to the pickup city
		// id when it is empty or "0".
		nextType="去过的店";
		nextFragment=EnterListFragment.class.getName();
		pageTaget="card_city";
		mPosition = -1;
		doGoNextPage(pageTaget);
		if(bargainBean.card_city!=null&&!TextUtils.isEmpty(bargainBean.card_city.id)&&!bargainBean.card_city.id.equals("0")){
			saveBargainInfo(pageTaget, String.valueOf(bargainBean.card_city.id));
		}else{
			bargainBean.card_city.id=bargainBean.extract_city.id;
			bargainBean.card_city.name=bargainBean.extract_city.name;
			saveBargainInfo(pageTaget, String.valueOf(bargainBean.extract_city.id));
		}
	}
}
