package com.fenvato.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.adapter.IdAdapter;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.interfaces.IdBeanCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a grid of IdBean options and reports the user's choice to an IdBeanCallBackListener. Data
 * comes in through init, which fills a list shared with the IdAdapter. onView then finds the
 * views, attaches that adapter and wires the listeners. Tapping an item marks it selected and
 * passes it back, while tapping the outer layout or the close text passes null.
 */
public class BuyCarWayAndPriceFragment extends AppBaseFragment {
	private LinearLayout buycarwayandpricefragment;
	private Activity mActivity;
	private TextView fragment_bcw_text;
	private GridView fragment_bcw_gridview;
	private IdAdapter adapter;
	private List<IdBean> data;
	private TextView fragment_bcw_close;
	/**
	 * Read by initView to decide whether the header text shows, so only an init made before the
	 * view is built affects it; it is also passed to the adapter.
	 */
	private int type;

	private IdBeanCallBackListener idBeanCallBackListener;

	public void setIdBeanCallBackListener(IdBeanCallBackListener listener) {
		this.idBeanCallBackListener = listener;
	}

	public void init(List<IdBean> carWayds , int type) {
		// A null or empty list returns early, leaving the previous items and type unchanged.
		if (null==carWayds||carWayds.size()==0) return;
		
		this.type = type;
		
		if (data == null) {
			data = new ArrayList<IdBean>();
			data.addAll(carWayds);
			adapter = new IdAdapter(mActivity, data,this.type);
			// init can run before onView, when the grid does not exist yet; initView then sets
			// the adapter on it.
			if (null!=fragment_bcw_gridview)
				fragment_bcw_gridview.setAdapter(adapter);
		} else {
			// The adapter holds this same list, so refilling it in place and notifying is enough
			// to refresh the grid.
			data.clear();
			data.addAll(carWayds);
			adapter.setType(this.type);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_buy_car_way_and_price,
				container, false);
	}

	@Override
	public void onView(View view, Bundle savedInstanceState) {
		super.onView(view, savedInstanceState);
		initView(view);
		initListener();
	}

	private void initListener() {
		buycarwayandpricefragment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (idBeanCallBackListener != null) {
					idBeanCallBackListener.callBack(null);
				}
			}
		});

		
		fragment_bcw_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (data == null || data.size() == 0)
					return;

				IdBean bean = data.get(position);
				// Selection is matched by name, not position: with names A, B, A, tapping either A
				// marks items 0 and 2 selected.
				for (IdBean idBean : data) {
					if (idBean.name.equals(bean.name)) {
						idBean.setSelect(true);
					} else {
						idBean.setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();

				// Called after the adapter refresh, with the tapped bean.
				if (idBeanCallBackListener != null) {
					idBeanCallBackListener.callBack(bean);
				}

			}
		});
		
		fragment_bcw_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (idBeanCallBackListener != null) {
					idBeanCallBackListener.callBack(null);
				}
			}
		});
		
	}

	private void initView(View view) {
		buycarwayandpricefragment = (LinearLayout) view
				.findViewById(R.id.buycarwayandpricefragment);
		fragment_bcw_text = (TextView) view
				.findViewById(R.id.fragment_bcw_text);
		// Only type 2 shows the header text; any other value hides it.
		if (type==2) {
			fragment_bcw_text.setVisibility(View.VISIBLE);
		}else {
			fragment_bcw_text.setVisibility(View.GONE);
		}
		fragment_bcw_gridview = (GridView) view
				.findViewById(R.id.fragment_bcw_gridview);
		// Covers init having run first: the adapter then exists and is attached here.
		if (null!=adapter)
			fragment_bcw_gridview.setAdapter(adapter);
		fragment_bcw_close = (TextView)view.findViewById(R.id.fragment_bcw_close);
	}

}
