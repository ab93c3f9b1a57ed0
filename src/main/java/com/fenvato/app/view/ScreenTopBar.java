/*
 * Builds a bar of equal-width tabs, each a label with an arrow image, with a one-pixel divider
 * under the row, and keeps each tab's open or closed look. init stores its arguments, checks them,
 * sizes the bar and builds the tabs. The other methods rely on the views and names that init
 * creates. jtViews and labelViews are filled in tab order, and every public method takes a
 * position starting at 1 and reads index position - 1. A tap asks the listener whether the tab is
 * now open and repaints the arrows and colors. reSetTabLabel and reInitStatus change a label or
 * return tabs to the closed look, and setClearIsUnResetAll and setIsExpandAll narrow which other
 * tabs get reset.
 */
package com.fenvato.app.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.utilities.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenTopBar extends LinearLayout {
    /**
     * Activity used to inflate tabs and read colors and sizes; set by init.
     */
    private Activity mContext;
    private OnClickTabListener mOnClickTabListener;
    /**
     * Arrow images, one per tab, at index tab position - 1; labelViews follows the same order.
     */
    private List<ImageView> jtViews = new ArrayList<ImageView>();
    private List<TextView> labelViews = new ArrayList<TextView>();

    private int mTabCount;
    /**
     * Original tab names, used by reInitStatus to restore labels.
     */
    private String[] mTabNames;

    public ScreenTopBar(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ScreenTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ScreenTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The returned flag decides the tapped tab's arrow and label color in onClickLabelByPosition.
     */
    public interface OnClickTabListener {
        /**
         * @param position
         * @return isOpen 是否展开
         */
        public boolean onClickPosition(int position);
    }

    /**
     * The fields are assigned before the check, so they keep the given values even when the build
     * is skipped. A null name array, a count that differs from its length, or a null activity
     * shows a toast and builds nothing.
     */
    public void init(int tabCount, String[] tabName, Activity activity, OnClickTabListener onClickTabListener) {
        mTabCount = tabCount;
        mTabNames = tabName;
        mContext = activity;
        mOnClickTabListener = onClickTabListener;
        if (tabName == null || tabCount != tabName.length || activity == null) {
            ToastUtil.show("参数错误,请核对");
            return;
        }
        if (activity.isFinishing()) {
            Log.e("ScreenTopBar", "activity is finish!!!!!!!!---------");
            return;
        }
        // 44dp for the tab row plus 1px for the divider that initView adds below it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(mContext, 44) + 1);
        setLayoutParams(params);
        initView();
    }

    private void initView() {
        LinearLayout parentLayout = new LinearLayout(mContext);
        // 设置主view方向
        parentLayout.setOrientation(HORIZONTAL);
        for (int i = 0; i < mTabCount; i++) {
            RelativeLayout tabLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_screen_topbar, null);
            // Integer division splits the screen width evenly, e.g. 1080px over 4 tabs gives 270px
            // each, dropping any remainder.
            LayoutParams tabParams = new LayoutParams(ScreenUtil.getScreenWidth(mContext) / mTabCount, ScreenUtil.dipToPx(mContext, 44));
            ImageView lineIv = (ImageView) tabLayout.findViewById(R.id.item_screen_top_lineiv);
            ImageView jtIv = (ImageView) tabLayout.findViewById(R.id.item_screen_top_jtiv);
            TextView labelTv = (TextView) tabLayout.findViewById(R.id.item_screen_top_labeltv);
            labelTv.setText(mTabNames[i]);
            // The last tab hides its separator, so separators sit only between tabs.
            if (i == mTabCount - 1)
                lineIv.setVisibility(View.GONE);
            jtViews.add(jtIv);
            labelViews.add(labelTv);
            tabLayout.setLayoutParams(tabParams);
            // Tags start at 1 and give the position handed to onClickLabelByPosition and the
            // listener.
            tabLayout.setTag(i+1);
            tabLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    onClickLabelByPosition(position);

                }
            });
            parentLayout.addView(tabLayout);
        }
        // The vertical orientation stacks the tab row first and the divider below it.
        addView(parentLayout);
        ImageView lineIv = new ImageView(mContext);
        lineIv.setBackgroundColor(mContext.getResources().getColor(R.color.color_d8d8d8));
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineIv.setLayoutParams(lineParams);
        addView(lineIv);
    }

    /**
     * The tapped tab gets the up arrow and highlight color if the listener reports it open, or the
     * down arrow and plain color if not. Every other tab falls back to the down arrow and plain
     * color unless isExpandAll is set. Example: 3 tabs, tap position 2 and the listener returns
     * true, so index 1 shows up and indexes 0 and 2 show down.
     */
    public void onClickLabelByPosition(int position) {
        // The listener's answer is also kept in the isOpen field.
        isOpen = mOnClickTabListener.onClickPosition(position);
        // 重置其他tab为初始状态
        for (int i = 0; i < mTabCount; i++) {
            if (i == position - 1) {
                jtViews.get(position - 1).setImageResource(isOpen ? R.drawable.screen_top_bar_up : R.drawable.screen_top_bar_down);
                labelViews.get(position - 1)
                        .setTextColor(mContext.getResources().getColor(isOpen ? R.color.color_d92839 : R.color.color_6));
            } else {
                if (!isExpandAll){
                    jtViews.get(i).setImageResource(R.drawable.screen_top_bar_down);
                    labelViews.get(i).setTextColor(mContext.getResources().getColor(R.color.color_6));
                }
            }
        }
    }

    /**
     * A null or empty label is ignored, as is a position past the number of tabs.
     */
    public void reSetTabLabel(int position, String newLabel) {
        if (position <= labelViews.size() && !TextUtils.isEmpty(newLabel))
            labelViews.get(position - 1).setText(newLabel);
    }

    /**
     * 恢复初始化
     *
     * @param position
     */
    public void reInitStatus(int position, boolean isReset) {
        // With isReset, every tab is restored to its name, down arrow and plain color while
        // isResetAll holds. Otherwise only indexes missing from unResetPosition are restored.
        // Without isReset, only the given tab gets the closed look, and its text is kept.
        if (isReset) {
            for (int i = 0; i < mTabCount; i++) {
                if(true == isResetAll){
                    jtViews.get(i).setImageResource(R.drawable.screen_top_bar_down);
                    labelViews.get(i).setText(mTabNames[i]);
                    labelViews.get(i).setTextColor(mContext.getResources().getColor(R.color.color_6));
                    continue;
                }
                if(!unResetPosition.contains(i)){
                    jtViews.get(i).setImageResource(R.drawable.screen_top_bar_down);
                    labelViews.get(i).setText(mTabNames[i]);
                    labelViews.get(i).setTextColor(mContext.getResources().getColor(R.color.color_6));
                }
            }
        } else {
            jtViews.get(position - 1).setImageResource(R.drawable.screen_top_bar_down);
            labelViews.get(position - 1).setTextColor(mContext.getResources().getColor(R.color.color_6));
        }
    }
    /**
     * Starts true. Only setClearIsUnResetAll changes it, to false.
     */
    private boolean isResetAll = true;
    private boolean isExpandAll = false;
    /**
     * Zero-based tab indexes that reInitStatus leaves alone once isResetAll is false.
     */
    private List<Integer> unResetPosition = new ArrayList<Integer>();
    public void setClearIsUnResetAll(ArrayList<Integer> list){
        isResetAll = false;
        // The caller's list itself is kept, so later changes to it take effect here.
        unResetPosition = list;
    }
    /**
     * While true, tapping one tab leaves the look of the other tabs unchanged.
     */
    public void setIsExpandAll(boolean isOpen){
        isExpandAll = isOpen;
    }
    boolean isOpen = false;
}
