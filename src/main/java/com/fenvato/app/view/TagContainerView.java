/*
 * Lays out its children left to right and starts a new row when the next child would pass the
 * right padding, sizing its own height to fit the rows. onMeasure and onLayout walk the children
 * with the same wrap rule. A row's height is taken from the child that starts it, either the first
 * child or one that wraps. addTag builds a styled TextView for an IdBean and adds it through
 * addView. addView gives each tag except id "-1" a tap that toggles the bean's and the view's
 * selected state. The "-1" tag is the add button and calls the caller's listener instead.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.IdBean;
import com.fenvato.utilities.util.ScreenUtil;

/**
 * 自定义wrap
 *
 */
public class TagContainerView extends FrameLayout {
    public TagContainerView(Context context) {
        super(context);
    }

    public TagContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width available to the rows, inside the left and right padding.
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        int h = getPaddingBottom() + getPaddingTop();
        int tempWidth = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            FrameLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Children are measured with no size limit, so each takes its natural size.
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            // The first child opens the first row and adds its height.
            if (i == 0) {
                h += view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            }
            // A child that would overflow starts a new row. Height is added only if the current
            // row already holds something, so an oversized first item adds no empty row. Example:
            // w=300 and three children of 120 each, margins included: 120+120 fits, the third
            // makes 360>300 and wraps, giving two row heights.
            if (view.getMeasuredWidth() + tempWidth + lp.leftMargin + lp.rightMargin > w) {
                if (tempWidth != 0) {
                    h += view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                }
                tempWidth = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            } else {
                tempWidth += view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }

        // Only the height is replaced. The width stays as the FrameLayout measured it.
        if (h != getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), h);
        }



    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int startTop = 0;
        startTop += getPaddingTop();

        // Children are laid out in this view's own frame: from 0 to its width r - l.
        int startLeft = 0;

        startLeft += getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int childLeft = startLeft + lp.leftMargin;
            int childTop = startTop + lp.topMargin;

            // Wraps where onMeasure does: the child and its right margin past the right padding.
            if (view.getMeasuredWidth() + childLeft + lp.rightMargin > r - l - getPaddingRight()) {
                // A child that overflows at the very start of a row stays on that row.
                if (startLeft != getPaddingLeft()) {
                    // The next row starts below this child's height and margins.
                    startTop += lp.topMargin + view.getMeasuredHeight() + lp.bottomMargin;

                    childTop = startTop + lp.topMargin;
                }

                startLeft = getPaddingLeft();

                childLeft = startLeft + lp.leftMargin;
            }

            // childLeft becomes the child's right edge, and startLeft moves past its right margin
            // for the next child.
            childLeft += view.getMeasuredWidth();
            startLeft = childLeft + lp.rightMargin;


            view.layout(childLeft - view.getMeasuredWidth(), childTop, childLeft, childTop + view.getMeasuredHeight());


        }

    }

    @Override
    public void addView(View child) {
        // The child's tag must be an IdBean for the cast below to succeed.
        super.addView(child);
        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
        //添加标签事件
        if (!"-1".equals(((IdBean) child.getTag()).id)) {
            // Each tap flips the bean's selected flag and mirrors it on the view.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof IdBean) {
                        IdBean bean = (IdBean) v.getTag();
                        bean.setSelect(!bean.isSelect());
                        v.setSelected(bean.isSelect());
                    }
                }
            });
        }

    }

    /**
     * 添加标签
     *
     * @param bean          标签
     * @param clickListener 回调
     */
    public void addTag(IdBean bean, OnClickListener clickListener) {
        // Styled through the tagContinerItem theme attribute.
        TextView textView = new TextView(getContext(), null, R.attr.tagContinerItem);
        textView.setText(bean.toString());
        textView.setTag(bean);
        // Each tag is 30dp high with 5dp side margins and a 10dp bottom margin; the bottom margin
        // also spaces the rows.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtil.dipToPx(30));
        textView.setLayoutParams(layoutParams);
        int margin = ScreenUtil.dipToPx(5);
        layoutParams.leftMargin = layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin * 2;
        textView.setPadding(ScreenUtil.dipToPx(21),ScreenUtil.dipToPx(11),ScreenUtil.dipToPx(21),ScreenUtil.dipToPx(11));
        // The id "-1" tag is the add button. It is always drawn selected, carries the add icon on
        // its left and uses clickListener. For other tags clickListener is not used.
        if ("-1".equals(bean.id)) {// add
            textView.setSelected(true);
            textView.setOnClickListener(clickListener);
            Drawable addIcon = getContext().getResources().getDrawable(R.drawable.icon_tag_add);
            textView.setCompoundDrawablePadding(ScreenUtil.dipToPx(8));
            addIcon.setBounds(0, 0, addIcon.getMinimumWidth(), addIcon.getMinimumHeight());
            textView.setCompoundDrawables(addIcon,null,null,null);
        }

        // The selected look is restored from the bean.
        if (bean.isSelect()) {
            textView.setSelected(true);
        }
        // Goes through the overridden addView, so the toggle listener is attached there.
        addView(textView);
    }
}
