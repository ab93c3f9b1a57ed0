/*
 * Shows a title bar with left and right slots around a main title and a second title, and keeps a
 * history of main titles in a static list shared by every instance. Each bar tracks its own slot
 * in that list through index: setMainTitle or reAddToHistory set it, and removeFromHistory clears
 * it. showSecondTitle builds a breadcrumb from earlier history entries. Measuring pads the
 * narrower side slot to match the wider one, and upView switches text sizes and padding between a
 * one-line and a two-line title.
 */
package com.fenvato.utilities.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.utilities.R;
import com.fenvato.utilities.util.ScreenUtil;

import java.util.ArrayList;

public class TitleBar extends LinearLayout {

    /**
     * Static, so all bars in the process append to and read the same history; clearAll empties it
     * for everyone.
     */
    private static ArrayList<String> titles = new ArrayList<>(10);
    protected LinearLayout leftContent;
    protected LinearLayout rightContent;
    protected TextView mainTitle;
    protected TextView secondTitle;
    /**
     * This bar's position in titles, or -1 while it has no entry.
     */
    private int index = -1;
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(R.id.titleBar);
        init(context);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        inflate(context, R.layout.titlebar_layout, this);
        // The inflated layout's first child is a ViewGroup whose children 0 and 1 are taken as the
        // left and right slots.
        leftContent = (LinearLayout) childAd(0);
        rightContent = (LinearLayout) childAd(1);

        mainTitle = (TextView) this.findViewById(R.id.mainTitle);
        secondTitle = (TextView) this.findViewById(R.id.secondTitle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spec of 0 is UNSPECIFIED, so each slot reports its natural width before the sides are
        // compared.
        leftContent.measure(0, heightMeasureSpec);
        rightContent.measure(0, heightMeasureSpec);

        // pad the narrower side so both sides take the same width and the title stays centred
        int left = leftContent.getMeasuredWidth();
        int right = rightContent.getMeasuredWidth();
        if (left != right) {
            int offset = Math.abs(left - right);
            if(left > right){
                rightContent.setPadding(rightContent.getPaddingLeft() + offset,
                        rightContent.getPaddingTop(),
                        rightContent.getPaddingRight(),
                        rightContent.getPaddingBottom());
            }else{
                leftContent.setPadding(leftContent.getPaddingLeft(),
                        leftContent.getPaddingTop(),
                        leftContent.getPaddingRight() + offset,
                        leftContent.getPaddingBottom());
            }
        }

        // Adjusts title sizes before the superclass measures, so the new text sizes count toward
        // the measured height.
        upView();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View childAd(int index) {
        return ((ViewGroup) getChildAt(0)).getChildAt(index);
    }



    private void upView(){
        // The main title's bottom padding serves as the mode flag, with zero meaning one-line, so
        // each branch runs only when the mode actually changes.
        if(TextUtils.isEmpty(secondTitle.getText().toString()) && mainTitle.getPaddingBottom() != 0){
            mainTitle.setPadding(0, 0, 0, 0);
            mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            secondTitle.setPadding(0, 0, 0, 0);
            secondTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        }else if(!TextUtils.isEmpty(secondTitle.getText().toString()) && mainTitle.getPaddingBottom() == 0){
            mainTitle.setPadding(0, 0, 0, ScreenUtil.dipToPx(5));
            mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            secondTitle.setPadding(0, 0, 0, ScreenUtil.dipToPx(3));
            secondTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }
    }


    public void setMainTitle(String txt) {
        mainTitle.setText(txt);
        // Reuses this bar's slot if it is still inside the list; otherwise appends and claims the
        // new last position.
        if(index != -1 && index <= titles.size() - 1){
            titles.set(index, txt);
        }else{
            titles.add(txt);
            index = titles.size() - 1;
        }
        upView();
    }

    public void setSecondTitle(String txt) {
        secondTitle.setText(txt);
        upView();
    }

    public void removeFromHistory() {
        if(index != -1){
            // Only the last entry is really removed, and trailing nulls left by earlier removals
            // are trimmed with it; removing a middle entry would shift other bars' indexes, so it
            // is nulled instead.
            if(index == titles.size() - 1){
                titles.remove(index);
                index = -1;
                int j = titles.size() - 1;
                for(; j>=0; j--){
                    if(titles.get(j) == null){
                        titles.remove(j);
                    }else{
                        break;
                    }
                }
            }else if(index < titles.size()){
                titles.set(index, null);
                index = -1;
            }
        }
    }

    public void reAddToHistory(){
        if(index == -1){
            titles.add(mainTitle.getText().toString());
            index = titles.size() - 1;
        }
    }

    public void showSecondTitle(){
        String second = "";
        int count = 0;
        // Walks back from the second-to-last entry, skipping null or empty ones, and prepends up
        // to three. For example, with A, B, C, D, E it yields "-B-C-D".
        for(int i=titles.size() - 2; i>=0; i--){
            if(!TextUtils.isEmpty(titles.get(i))) {
                if(count < 3){
                    second = "-" + titles.get(i) + second;
                    count ++;
                }else{
                    break;
                }
            }
        }
        // A result of length 1 or less means no earlier titles were found, so the second title is
        // left unchanged.
        if(second.length() > 1){
            setSecondTitle(second.substring(1));
        }
    }

    public LinearLayout getRightContent() {
        return rightContent;
    }

    public LinearLayout getLeftContent() {
        return leftContent;
    }

    public TextView getMainTitle() {
        return mainTitle;
    }

    public TextView getSecondTitle() {
        return secondTitle;
    }

    public static void clearAll(){
        titles.clear();
    }
}
