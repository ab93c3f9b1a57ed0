/*
 * Shows the user's want-to-buy list page by page. getData posts the current page number, and
 * setData fills the adapter from the response; an empty first page swaps the list for a default
 * view whose button opens car choice. Every resume resets to page 1 and reloads, pulling up loads
 * the next page, and tapping a row opens that item's detail screen.
 */
package com.fenvato.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvato.app.R;
import com.fenvato.app.adapter.WantBuyAdapter;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.IWantBuyListBean;
import com.fenvato.app.bean.WantBuyBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WantBuyActivity extends AppBaseActivity implements PullToRefreshBase.OnRefreshListener2{

	private LinearLayout activity_want_buy_default_layout;
	private TextView activity_want_buy_default_text;
	private TextView activity_want_buy_default_add;
	private PullToRefreshListView activity_want_buy_listview;
	
	private WantBuyAdapter adapter;
	private String title = "我想买";
	/**
	 * One-based page sent by getData; page 1 replaces the adapter's rows instead of appending.
	 */
	private int page = 1;
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		
		setContentView(R.layout.activity_want_buy);
		
		// The title must be read before initTitle uses it, and findviews must run before initData
		// sets the adapter on the list view.
		getIntentData();
		
		findviews();
		
		initTitle();

		initData();
		
	}
	
	@Override
	protected void onBaseResume() {
		super.onBaseResume();
		
		// Coming back to the screen always reloads from the first page and replaces what was
		// shown.
		page = 1;
		
		getData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			// A missing or empty title extra falls back to the default title.
			if(TextUtils.isEmpty(title)) {
				title = "我想买";
			}
		}
	}

	private void getData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		MCAppRequest<IWantBuyListBean> mcAppRequest = new MCAppRequest<IWantBuyListBean>(Request.Method.POST, UrlManager.I_WANT_BUY_LIST, jsonObject.toString(), new Response.Listener<IWantBuyListBean>() {

			@Override
			public void onResponse(IWantBuyListBean response) {
				// The refresh indicator is stopped before the header check, so it also stops when
				// the response is rejected.
				activity_want_buy_listview.onRefreshComplete();
				if (parseHeadObject(response)) {
					setData(response);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				activity_want_buy_listview.onRefreshComplete();
				// The retry view leads to onRefresh, which requests the same page again.
				showRetryRequestNetwork();
			}

		}, IWantBuyListBean.class,false);
		
		mcAppRequest.doRequest();
		
	}

	private void setData(IWantBuyListBean response) {
		IWantBuyListBean.Content content = response.getContent();
		if (content != null) {
			content.getMax_buy_want_num();
			List<WantBuyBean> list = content.getList();
			if (list != null && list.size() != 0) {// 显示列表
				
				activity_want_buy_listview.setVisibility(View.VISIBLE);
				activity_want_buy_default_layout.setVisibility(View.GONE);
				
				// Example: page 1 clears old rows first, while page 3 appends its rows below pages
				// 1 and 2.
				if (page == 1) {
					adapter.clear();
				}
				adapter.appendData(list);
			} else {// 显示默认
				// An empty later page leaves the rows already shown in place.
				if (page == 1) {
					activity_want_buy_listview.setVisibility(View.GONE);
					activity_want_buy_default_layout.setVisibility(View.VISIBLE);
				}
			}
			// The global loading view is hidden only when the response has content.
			hideGlobalLoadingView(true);
		}
	}

	private void initData() {
		adapter = new WantBuyAdapter(this, false, true);
		adapter.setItemLayout(0);
		
		activity_want_buy_listview.setAdapter(adapter);
		
	}

	private void findviews() {
		activity_want_buy_default_layout = (LinearLayout) findViewById(R.id.activity_want_buy_default_layout);
		activity_want_buy_default_text = (TextView) findViewById(R.id.activity_want_buy_default_text);
		activity_want_buy_default_add = (TextView) findViewById(R.id.activity_want_buy_default_add);
		
		activity_want_buy_listview = (PullToRefreshListView) findViewById(R.id.activity_want_buy_listview);
		// PULL_FROM_END allows only pull-up, so onPullUpToRefresh is the paging path.
		activity_want_buy_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		activity_want_buy_listview.setOnRefreshListener(this);
		
		activity_want_buy_default_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WantBuyActivity.this,ChooseCarActivity.class);
				startActivity(intent);
			}
		});
		
		activity_want_buy_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WantBuyBean wantBuyBean = (WantBuyBean) parent.getItemAtPosition(position);
				// The detail screen is opened from the row's spec_id and area_id, with an empty
				// third value.
				AutoBundleBean paramsBean = new AutoBundleBean(wantBuyBean.spec_id, wantBuyBean.area_id, "");
				AutoDetailActivity.startDetailActivity(WantBuyActivity.this, paramsBean);
			}
		});
	}

	private void initTitle() {
		setMainTitle(title);
		showBackButton();
	}
	
	@Override
	protected boolean needTitle() {
		return true;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		getData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The page is advanced before the request, so getData asks for the next page.
		page ++;
		getData();
	}
}
