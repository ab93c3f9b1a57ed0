/*
 * Keeps a row of removable filter chips backed by two maps: dataMap maps each filter key to its
 * value, and viewMap maps each key to its chip in the FlowLayout. Adds go through moreScreenSort,
 * which rebuilds every chip in a fixed key order; single removals and chip taps edit the maps and
 * views in place. Each change is reported to the OnLabelListener with no null check, so init must
 * be called before any add, remove or delete-button tap. The view hides itself on reset and shows
 * again when a chip is added.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.util.ChooseCarKeyConstant;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LabelView extends FrameLayout {

    /**
     * 内容容器
     */
    private FlowLayout mContainerLayout;
    /**
     * 删除btn
     */
    private TextView mDelBtn;

    private OnLabelListener mLabelListener;

    /**
     * Both maps should hold the same keys. Every removal path updates dataMap, viewMap and the
     * FlowLayout together.
     */
    private HashMap<String, Object> dataMap = new HashMap<>();
    private Map<String, View> viewMap = new HashMap<>();

    /**
     * 全局上下文
     */
    public Context mContext;

    public LabelView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        this.setBackgroundColor(mContext.getResources().getColor(R.color.color_f0f2f5));
        // Inflated with a null parent and then added, so the item root's own layout params are not
        // used.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_label_view, null);
        this.addView(view);
        mContainerLayout = (FlowLayout) view.findViewById(R.id.item_label_container);
        mDelBtn = (TextView) view.findViewById(R.id.item_label_del_btn);
        mDelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reSet(true);
            }
        });
    }

    /**
     * Both maps and all chips are cleared before the callback, so the listener receives the
     * now-empty dataMap. With false the view still empties and hides, but silently, as
     * removeAllChildView(false) does.
     */
    private void reSet(boolean isNeedCallBack) {
        dataMap.clear();
        viewMap.clear();
        mContainerLayout.removeAllViews();
        if (isNeedCallBack) {
            mLabelListener.doLabelCallBack(dataMap);
        }
        this.setVisibility(GONE);
    }

    /**
     * Rebuilds dataMap in a fixed order through a LinkedHashMap, copying only keys that are
     * present. The order is brand, series, mode, query, price, then the nine attribute keys. Any
     * other key is dropped: {PRICE:x, BRAND_ID:y, other:z} becomes {BRAND_ID:y, PRICE:x}.
     */
    private void moreScreenSort() {
        if (dataMap != null) {
            LinkedHashMap<String, Object> tempMap = new LinkedHashMap<>();
            if (dataMap.containsKey(ChooseCarKeyConstant.BRAND_ID)) {
                tempMap.put(ChooseCarKeyConstant.BRAND_ID, dataMap.get(ChooseCarKeyConstant.BRAND_ID));
            }

            if (dataMap.containsKey(ChooseCarKeyConstant.SERIES_ID)) {
                tempMap.put(ChooseCarKeyConstant.SERIES_ID, dataMap.get(ChooseCarKeyConstant.SERIES_ID));
            }

            if (dataMap.containsKey("mode")) {
                tempMap.put("mode", dataMap.get("mode"));

            }
            if (dataMap.containsKey(ChooseCarKeyConstant.QUERY)) {
                tempMap.put(ChooseCarKeyConstant.QUERY, dataMap.get(ChooseCarKeyConstant.QUERY));
            }
            if (dataMap.containsKey(ChooseCarKeyConstant.PRICE)) {
                tempMap.put(ChooseCarKeyConstant.PRICE, dataMap.get(ChooseCarKeyConstant.PRICE));
            }

            if (dataMap.containsKey(ChooseCarKeyConstant.STYLE)) {
                tempMap.put(ChooseCarKeyConstant.STYLE, dataMap.get(ChooseCarKeyConstant.STYLE));
            }
            if (dataMap.containsKey(ChooseCarKeyConstant.STRUCT)) {
                tempMap.put(ChooseCarKeyConstant.STRUCT, dataMap.get(ChooseCarKeyConstant.STRUCT));
            }
            if (dataMap.containsKey(ChooseCarKeyConstant.DISPLACEMENT)) {
                tempMap.put(ChooseCarKeyConstant.DISPLACEMENT, dataMap.get(ChooseCarKeyConstant.DISPLACEMENT));
            }

            if (dataMap.containsKey(ChooseCarKeyConstant.GEAR_BOX)) {
                tempMap.put(ChooseCarKeyConstant.GEAR_BOX, dataMap.get(ChooseCarKeyConstant.GEAR_BOX));
            }

            if (dataMap.containsKey(ChooseCarKeyConstant.COUNTRY)) {
                tempMap.put(ChooseCarKeyConstant.COUNTRY, dataMap.get(ChooseCarKeyConstant.COUNTRY));
            }
            if (dataMap.containsKey(ChooseCarKeyConstant.PD)) {
                tempMap.put(ChooseCarKeyConstant.PD, dataMap.get(ChooseCarKeyConstant.PD));
            }
            if (dataMap.containsKey(ChooseCarKeyConstant.SEATING)) {
                tempMap.put(ChooseCarKeyConstant.SEATING, dataMap.get(ChooseCarKeyConstant.SEATING));
            }
            if (dataMap.containsKey(ChooseCarKeyConstant.ENERGY)) {
                tempMap.put(ChooseCarKeyConstant.ENERGY, dataMap.get(ChooseCarKeyConstant.ENERGY));
            }
            if (dataMap.containsKey(ChooseCarKeyConstant.DRIVE_MODE)) {
                tempMap.put(ChooseCarKeyConstant.DRIVE_MODE, dataMap.get(ChooseCarKeyConstant.DRIVE_MODE));
            }
            // dataMap is a plain HashMap and does not keep this order. The chips take their order
            // from iterating tempMap below.
            dataMap.clear();
            dataMap.putAll(tempMap);

            viewMap.clear();
            // Every chip is removed and re-inflated, so each sorted add rebuilds the whole row.
            mContainerLayout.removeAllViews();

            for (Map.Entry<String, Object> entry : tempMap.entrySet()) {

                addView(entry.getKey(), entry.getValue());
            }
            // Reports the map, and callers of moreScreenSort report it again right after, so the
            // listener fires twice per change.
            mLabelListener.doLabelCallBack(dataMap);
        }

    }

    /**
     * 手动添加一个子标签View
     */
    public void addChildView(String key, Object object) {
        // A value whose text equals "不限" removes the key instead of adding a chip. If the key is
        // absent nothing changes, but the listener below is still called.
        if (TextUtils.equals(object.toString(), "不限")) {
            if (dataMap.containsKey(key)) {
                dataMap.remove(key);
                mContainerLayout.removeView(viewMap.get(key));
                viewMap.remove(key);
            }
        } else {
            dataMap.put(key, object);
            // Choosing a brand discards any stored series, so a series picked under an earlier
            // brand does not survive.
            if (TextUtils.equals(ChooseCarKeyConstant.BRAND_ID, key)) {

                if (dataMap.containsKey(ChooseCarKeyConstant.SERIES_ID)) {
                    dataMap.remove(ChooseCarKeyConstant.SERIES_ID);
                }
            }
            moreScreenSort();//排序
        }

        mLabelListener.doLabelCallBack(dataMap);

    }

    /**
     * 批量添加标签
     */
    public void addChildView(HashMap<String, Object> map) {
        // Null or empty input returns before any callback.
        if (map == null || map.size() == 0) {
            return;
        }
        dataMap.putAll(map);
        moreScreenSort();//排序
        mLabelListener.doLabelCallBack(dataMap);
    }

    /**
     * Clears the style through drive-mode keys first, so an attribute missing from map drops its
     * old value instead of surviving. Brand, series, mode, query and price are left alone. A null
     * map returns with no change, while an empty map just clears those nine keys.
     */
    public void addMoreChildView(HashMap<String, Object> map) {
        if (map == null) {
            return;
        }
        removeChildView(ChooseCarKeyConstant.STYLE);
        removeChildView(ChooseCarKeyConstant.STRUCT);
        removeChildView(ChooseCarKeyConstant.DISPLACEMENT);
        removeChildView(ChooseCarKeyConstant.GEAR_BOX);
        removeChildView(ChooseCarKeyConstant.COUNTRY);
        removeChildView(ChooseCarKeyConstant.PD);
        removeChildView(ChooseCarKeyConstant.SEATING);
        removeChildView(ChooseCarKeyConstant.ENERGY);
        removeChildView(ChooseCarKeyConstant.DRIVE_MODE);

        dataMap.putAll(map);
        moreScreenSort();//排序
        mLabelListener.doLabelCallBack(dataMap);
    }

    /**
     * 删除所有标签
     */
    public void removeAllChildView(boolean isNeedCallBack) {
        reSet(isNeedCallBack);
    }

    /**
     * Safe to call for an absent key, because each map removal is then a no-op.
     */
    private void removeChildView(String key) {
        dataMap.remove(key);
        if (viewMap.containsKey(key)) {
            mContainerLayout.removeView(viewMap.get(key));
        }
        viewMap.remove(key);
    }

    /**
     * 添加子控件
     */
    private void addView(final String key, final Object object) {
        // A chip being added means there is content, so a view hidden by reSet shows again.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        FrameLayout childView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.item_sub_label, null);
        TextView labelTv = (TextView) childView.findViewById(R.id.item_sub_label_tv);
        labelTv.setText(object.toString());
        // The label text view holds the raw value as its tag, while the chip root holds its string
        // form.
        labelTv.setTag(object);
        childView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap removes only this filter and does not re-sort. Removing the brand also
                // removes the series, matching the rule in addChildView.
                if (TextUtils.equals(key, ChooseCarKeyConstant.BRAND_ID)) {//品牌

                    dataMap.remove(ChooseCarKeyConstant.SERIES_ID);
                    mContainerLayout.removeView(viewMap.get(ChooseCarKeyConstant.SERIES_ID));
                    viewMap.remove(ChooseCarKeyConstant.SERIES_ID);
                }
                dataMap.remove(key);
                mContainerLayout.removeView(viewMap.get(key));
                viewMap.remove(key);
                mLabelListener.doLabelCallBack(dataMap);

            }
        });
        viewMap.put(key, childView);
        childView.setTag(object.toString());
        mContainerLayout.addView(childView);
    }

    /**
     * Must run before any method that reports changes, since the listener is used without a null
     * check.
     */
    public void init(OnLabelListener listener) {
        mLabelListener = listener;
    }

    /**
     * Receives the live dataMap itself after each change, not a copy.
     */
    public interface OnLabelListener {
        void doLabelCallBack(HashMap<String, Object> dataMap);
    }
}
