/*
 * Binds a list of Car2CBean to rows of a sectioned list whose group title stays pinned at the top.
 * A MySectionIndexer maps each position to its section. getView uses it to show an inline title
 * only on a section's first row. getPinnedHeaderState and configurePinnedHeader use it to choose
 * the header's state and text. onScroll passes the first visible position to a
 * PinnedHeaderListView. Rows matching AppApplication.CAR_ID are highlighted, and all rows share
 * one click listener that reads the bean from the item's tag.
 */
package com.fenvato.app.pinnedheader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.pinnedheader.MySectionIndexer;
import com.fenvato.app.pinnedheader.view.PinnedHeaderListView;
import com.fenvato.app.view.FenvatoImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顶部标题的适配器，与header联合使用
 * 
 *
 */
public class Car2CAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private List<Car2CBean> mList;
	/**
	 * Must describe the same rows as mList, with counts summing to mList.size(). A row past the
	 * indexer's total gets section -1, whose start is also -1, so getView treats it as a
	 * non-header row.
	 */
	private MySectionIndexer mIndexer;

	// 上下文对象
	private Context mContext;

	// 布局加载器
	private LayoutInflater mInflater;

	private int mLocationPosition = -1;
	private String id;

	Picasso picasso = null;
	private Map<Integer, Character> map = new HashMap<>();

	public Car2CAdapter(List<Car2CBean> mList, MySectionIndexer mIndexer, Context context) {
		super();
		this.mList = mList;
		this.mIndexer = mIndexer;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		picasso = Picasso.with(context);
	}
	
	
	private View.OnClickListener onClickListener;
	public void set2COnClickListener(View.OnClickListener clickListener){
		this.onClickListener =clickListener;
	}

	public void setLastChoosedId(String id) {
		this.id = id;
	}

	public void setIndex(MySectionIndexer mIndexer) {
		this.mIndexer = mIndexer;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.select_city_item, parent, false);
		}
		// The holder is read from the tag on every call, not only for recycled views, so any row
		// without a tag gets a new holder.
		viewHolder = (ViewHolder) view.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			
			viewHolder.choose_divider_half = view.findViewById(R.id.choose_divider_half);
			viewHolder.choose_divider_full_top = view.findViewById(R.id.choose_divider_full_top);
			viewHolder.group_title = (TextView)view.findViewById(R.id.group_title);
			viewHolder.choose_divider_full_bottom = view.findViewById(R.id.choose_divider_full_bottom);
			viewHolder.choose_item = (LinearLayout)view.findViewById(R.id.choose_item);
			viewHolder.choose_car_image = (FenvatoImageView)view.findViewById(R.id.choose_car_image);
			viewHolder.choose_car_name = (TextView)view.findViewById(R.id.choose_car_name);
			viewHolder.choose_car_discount = (TextView) view.findViewById(R.id.choose_car_discount);
			viewHolder.choose_car_want_buy = (TextView)view.findViewById(R.id.choose_car_want_buy);
			view.setTag(viewHolder); 
		}else{
			// A recycled row may carry GONE states from the row it showed before. Resetting all
			// four views to VISIBLE lets the branch below hide only what this row needs.
			viewHolder.choose_divider_half.setVisibility(View.VISIBLE);
			viewHolder.choose_divider_full_top.setVisibility(View.VISIBLE);
			viewHolder.group_title.setVisibility(View.VISIBLE);
			viewHolder.choose_divider_full_bottom.setVisibility(View.VISIBLE);
		}
		
		Car2CBean cBean = mList.get(position);
		
		// A row heads its section only when it is that section's first position. With starts
		// {0,3,5}, position 3 maps to section 1, whose start is 3, so it shows the title; position
		// 4 maps to section 1 but is not 3, so it does not.
		int section = mIndexer.getSectionForPosition(position);
		if(mIndexer.getPositionForSection(section)==position){
			viewHolder.group_title.setVisibility(View.VISIBLE);
			// The inline title is the bean's sort key, while the pinned header shows the indexer's
			// section text. The two match only when the sections were built from the same keys.
			viewHolder.group_title.setText(cBean.getSortKey());
			// Header rows hide the half divider; other rows instead hide both full-width dividers
			// and keep the half one.
			viewHolder.choose_divider_half.setVisibility(View.GONE);
		}else{
			viewHolder.group_title.setVisibility(View.GONE);
			viewHolder.choose_divider_full_top.setVisibility(View.GONE);
			viewHolder.choose_divider_full_bottom.setVisibility(View.GONE);
		}
		

		 String icon = cBean.getLogo();
		 // RGB_565 uses half the memory of ARGB_8888; an empty logo falls back to car_icon.
		 // A load still pending for the recycled row would cover the fallback with another car.
		 picasso.cancelRequest(viewHolder.choose_car_image);
		 if (!TextUtils.isEmpty(icon))
		 picasso.load(icon).config(Bitmap.Config.RGB_565).placeholder(R.drawable.car_icon)
		.into(viewHolder.choose_car_image);
			 
		 else
		 viewHolder.choose_car_image.setImageResource(R.drawable.car_icon);

		viewHolder.choose_car_name.setText(cBean.getName());
		// The bean rides on the clicked view, so the one shared onClickListener can tell through
		// getTag which car was tapped.
		viewHolder.choose_item.setTag(cBean);
		viewHolder.choose_car_discount.setText(cBean.getDiscount());

		// A null or empty value clears the text, so a recycled row never keeps the previous car's
		// content.
		String buy_want_content = cBean.getBuy_want_content();
		if (!TextUtils.isEmpty(buy_want_content)) {
			viewHolder.choose_car_want_buy.setText(buy_want_content);
		} else {
			viewHolder.choose_car_want_buy.setText("");
		}
		viewHolder.choose_item.setOnClickListener(onClickListener);
		// Compares against the app-wide CAR_ID, not the id given to setLastChoosedId. The else
		// branch restores the pressed drawable, so a recycled row that was highlighted loses the
		// highlight.
		if (AppApplication.CAR_ID .equals(cBean.getId())) {
			viewHolder.choose_item
					.setBackgroundColor(mContext.getResources().getColor(R.color.choose_car_first_selected));
		} else {
			viewHolder.choose_item.setBackgroundResource(R.drawable.choose_item_pressed);
		}

		return view;
	}

	/**
	 * 获取当当前位置上方的Header状态，有以下三种：<br>
	 * 0 :标识未定义的状态、null状态<br>
	 * 1 :标识普通状态，可视状态<br>
	 * 2 :标识逐渐消失的状态
	 * 
	 * @param position
	 *            分割条目的位置
	 * @return 当前Header的状态
	 */

	@Override
	public int getPinnedHeaderState(int position) { //该参数是获取的 第一个可见的 Item的position，然后获取对应的Section，
													//很细节的一个函数
		int realPosition = position;
		// 判断是非有必要绘制pinnedHeader
		if (realPosition < 0 || (mLocationPosition != -1 && mLocationPosition == realPosition)) {
			return 0; // 不显示
		}
		mLocationPosition = -1;
		int section = mIndexer.getSectionForPosition(realPosition);// 根据位置获取所在组的id
		// For the last section, section + 1 is out of range and getPositionForSection returns -1,
		// so the last group is never pushed up.
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);// 获取下一个组起始的位置
		// 判断当段落的分界区是否是一个组的终点，若是点亮要让它向上慢慢推出屏幕
		if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
			return 2; // 向上推出
		}
		return 1; // 正常显示
	}

	/**
	 * 根据当前可视Item的位置信息设置header的标题
	 * 
	 * @param header
	 *            header的view
	 * @param position
	 *            当前Item的位置信息
	 * @param alpha
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		if (mIndexer == null || mIndexer.getSections() == null) {
			return;
		}
		int realPosition = position;
		int section = mIndexer.getSectionForPosition(realPosition);
		// getPositions returns the per-section item counts given to setSelectIndexer, not start
		// positions, so positions[section] is this section's size. With counts {3,2}, positions[1]
		// is 2.
		int[] positions = mIndexer.getPositions();
		if (section == -1) {
			return;
		}
		String title = (String) mIndexer.getSections()[section];
		TextView textView = (TextView) header.findViewById(R.id.group_title);
		// The section found is never an empty one: when starts repeat, for example {0,3,3}, the
		// indexer gives the last, which owns the item.
		if (positions[section] != 0) {
			lastTitle = title;
			textView.setText(title);// 设置标题
		} else if (section + 1 < mIndexer.getSections().length) {
			// 当前组没有条目时显示下一组的标题
			String nextTitle = (String) mIndexer.getSections()[section + 1];
			textView.setText(nextTitle);
		}
	}

	/**
	 * 当ListView滚动状态改变的时候调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * 当ListView正在滚动时会连续调用 当滚动的时候，调用HeaderView的过度效果
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		
		// Only a PinnedHeaderListView gets its header updated; scrolling any other list does
		// nothing here.
		if (view instanceof PinnedHeaderListView) {
				((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
		
	}
	
	
	
	
	private String lastTitle="";
	
	
	
	

	/**
	 * Caches a row's child views, looked up once per row and kept as the row view's tag.
	 */
	static public class ViewHolder {
		
		private TextView group_title;
		private LinearLayout  choose_item;
		private FenvatoImageView choose_car_image;
		
		private TextView choose_car_name;
		// 逻补价格
		private TextView choose_car_discount;
		//感兴趣用户的内容
		private TextView choose_car_want_buy;
		
		private View choose_divider_half;
		private View choose_divider_full_top;
		private View choose_divider_full_bottom;
	}

}
