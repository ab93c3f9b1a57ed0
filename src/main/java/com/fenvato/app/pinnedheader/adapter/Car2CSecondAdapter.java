/*
 * Binds Car2CBean rows for a sectioned list whose current group title stays pinned on top. A
 * MySectionIndexer maps each position to a section. getView uses it to show the bean's label
 * inline on a section's first row. getPinnedHeaderState decides whether the header stays still or
 * is pushed up, and configurePinnedHeader writes the section title into it. onScroll passes the
 * first visible position to a PinnedHeaderListView. The last row shows an extra bottom view, and
 * each row's click tag is its position.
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
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.pinnedheader.MySectionIndexer;
import com.fenvato.app.pinnedheader.view.PinnedHeaderListView;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.app.view.FenvatoImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 顶部标题的适配器，与header联合使用
 * 
 *
 */
public class Car2CSecondAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private List<Car2CBean> mList;
	private MySectionIndexer mIndexer;

	// 上下文对象
	private Context mContext;

	// 布局加载器
	private LayoutInflater mInflater;

	private int mLocationPosition = -1;
	private String id;

	Picasso picasso = null;

	public Car2CSecondAdapter(List<Car2CBean> mList, MySectionIndexer mIndexer, Context context) {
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
		// A null list counts as zero rows; getItem and getView index mList directly.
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
		
		
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.select_city_second_item, parent, false);
		}
		// viewHolder is the class field, not a local, so it holds the holder of whichever row was
		// bound most recently.
		viewHolder = (ViewHolder) view.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			
			viewHolder.choose_divider_full_top = view.findViewById(R.id.choose_divider_full_top);
			viewHolder.choose_divider_full_bottom = view.findViewById(R.id.choose_divider_full_bottom);
			viewHolder.group_title = (TextView)view.findViewById(R.id.group_title);
			viewHolder.choose_item = (LinearLayout)view.findViewById(R.id.choose_item);
			viewHolder.choose_car_image = (FenvatoImageView)view.findViewById(R.id.choose_car_image);
			viewHolder.choose_car_name = (TextView)view.findViewById(R.id.choose_car_name);
			viewHolder.choose_car_discount = (TextView) view.findViewById(R.id.choose_car_discount);
			viewHolder.choose_car_want_buy = (TextView)view.findViewById(R.id.choose_car_want_buy);
			viewHolder.choose_bottom =  view.findViewById(R.id.choose_bottom);
			view.setTag(viewHolder); 
		}else{
			// Resets a recycled row before the per-position checks below: dividers and title
			// become visible and the bottom view is hidden.
			viewHolder.choose_divider_full_top.setVisibility(View.VISIBLE);
			viewHolder.group_title.setVisibility(View.VISIBLE);
			viewHolder.choose_bottom.setVisibility(View.GONE);
			viewHolder.choose_divider_full_bottom.setVisibility(View.VISIBLE);
		}
		
		Car2CBean cBean = mList.get(position);
		
		// Recycled rows have choose_bottom hidden above, so only the final row shows it.
		if(position == mList.size()-1){
			viewHolder.choose_bottom.setVisibility(View.VISIBLE);
		}
			
		
		// A row shows its inline title only when it is its section's first position. With starts
		// {0,4}, position 4 shows it and position 5 does not.
		int section = mIndexer.getSectionForPosition(position);
		if(mIndexer.getPositionForSection(section)==position){
			viewHolder.group_title.setVisibility(View.VISIBLE);
			// The inline title here is the bean's label, while the pinned header shows the
			// indexer's section text.
			viewHolder.group_title.setText(cBean.getLabel());
		}else{
			// Non-header rows keep the top divider and drop the bottom one; header rows keep both.
			viewHolder.group_title.setVisibility(View.GONE);
			viewHolder.choose_divider_full_top.setVisibility(View.VISIBLE);
			viewHolder.choose_divider_full_bottom.setVisibility(View.GONE);
		}
		

		 String icon = cBean.getLogo();
		 // Images are decoded at 85x60 dp and skip both reading from and writing to Picasso's
		 // memory cache. An empty logo uses car_second, not the placeholder.
		 // A load still pending for the recycled row would cover the fallback with another car.
		 picasso.cancelRequest(viewHolder.choose_car_image);
		 if (!TextUtils.isEmpty(icon))
		 picasso.load(icon).config(Bitmap.Config.RGB_565)
		 .resize(ScreenUtil.dipToPx(mContext, 85.0F), ScreenUtil.dipToPx(mContext, 60.0F))
		 .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
		 .placeholder(R.drawable.zwt_xuanche_chexi)
		 .into(viewHolder.choose_car_image);
		 
		 else
		 viewHolder.choose_car_image.setImageResource(R.drawable.car_second);

		viewHolder.choose_car_name.setText(cBean.getName());
		viewHolder.choose_item.setTag(cBean);
		viewHolder.choose_car_discount.setText(cBean.getDiscount());

		String buy_want_content = cBean.getBuy_want_content();
		if (!TextUtils.isEmpty(buy_want_content)) {
			viewHolder.choose_car_want_buy.setText(buy_want_content);
		} else {
			viewHolder.choose_car_want_buy.setText("");
		}
		
		// This replaces the bean tag set above, so the shared click listener receives the row
		// position as an Integer.
		viewHolder.choose_item.setTag(position);
		viewHolder.choose_item.setOnClickListener(onClickListener);
		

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
		// Past the last section getPositionForSection returns -1, so the final group is never
		// pushed up.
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
		//这个函数会和 onScroll一起调用，不停激活，用来做header的个性化，包括header消失的动效
		int realPosition = position;
		int section = mIndexer.getSectionForPosition(realPosition);
		Object[] sections = mIndexer.getSections();
		// A null section array, which remains after setSelectIndexer rejects its input, or a
		// position outside the indexed rows leaves the header text unchanged.
		if(sections==null || section==-1) return;
		String title = (String) sections[section];
		((TextView) header.findViewById(R.id.group_title)).setText(title);// 设置标题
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
		
		
		// Only a PinnedHeaderListView gets its header updated as the first visible row changes.
		if (view instanceof PinnedHeaderListView) {
				((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
		
	}

	ViewHolder viewHolder;

	/**
	 * Row child views are cached once per inflated row in the view's tag; choose_bottom is shown
	 * only on the last row.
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
		
		private View choose_bottom;
		
		
		private View choose_divider_full_top;
		private View choose_divider_full_bottom;
	}

}
