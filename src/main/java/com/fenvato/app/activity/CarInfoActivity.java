/*
 * Builds a side-by-side comparison table of car specifications: getCompareConfig fills the left
 * column of row labels, and getCompareConfigRight fetches per-car data into contentList.
 * setBaseData then marks differing cells and redraws one column plus one header cell per car. Row
 * indexes are shared across listViewLeft, listViewAdd, isLiftShow and each car column, and
 * setShowOrDismiss relies on them lining up to hide rows where every car matches. Adding or
 * replacing a car goes through ChooseCarTypeListActivity with request code 9090 or 8080. The
 * chosen car is saved through CarInfoHelper and fetched alone, then merged into contentList before
 * the whole table is redrawn. Two horizontal scroll views mirror each other, and vertical
 * scrolling drives the section title and the back-to-top button.
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.CarInfoLeft;
import com.fenvato.app.bean.CarInfoRight;
import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.db.CarInfoHelper;
import com.fenvato.app.util.DementionUtil;
import com.fenvato.app.util.JsonSinaUitl;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.app.view.CarInfoCatalogView;
import com.fenvato.app.view.ObservableHorizontalScrollView;
import com.fenvato.app.view.ObservableScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the add column, the hide-identical toggle and the
 * back-to-top button, and as the vertical scroll listener of mScrollviewBase.
 */
public class CarInfoActivity extends AppBaseActivity implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    public static final String TAG = CarInfoActivity.class.getSimpleName();

    /**
     * Intent extra keys are prefixed with TAG so they are specific to this screen.
     */
    private static final String LIST = TAG + "list";
    private static final String LIST_DATA = TAG + "dataList";

    private ObservableScrollView mScrollviewBase;
    private CarInfoCatalogView mCarInfo;

    private FrameLayout fragmentTopAdd;
    private LinearLayout lineCheck;
    private LinearLayout linearAddListView;
    private LinearLayout lineTop;
    private TextView tvTopTitle;
    private TextView tvTitleBase;
    private ImageView ivTopBack;
    private ImageView ivTopTitle;

    private LinearLayout mListViewLeft;
    private LinearLayout mListViewRight;

    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * activity; activities are built on the main thread, so posted scrolls run on the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    private ObservableHorizontalScrollView horizontlScrollView;
    private ObservableHorizontalScrollView headviewHorizontalScrollview;

    //本地存储数据库
    private CarInfoHelper helper;

    //从别的页面传递过来的列表数据
    private List<String> idsBase;
    /**
     * Replaced by the intent extra in onBaseCreate, then rebuilt with spec ids only whenever the
     * car chooser is opened, and updated from chooser results.
     */
    private List<CarSearchList.ContentBean.ArrBean> dataList = new ArrayList<>();

    /**
     * In pixels: once the vertical scroll reaches this offset, the back-to-top button appears.
     */
    private int heihtBase;//显示回到顶部按钮的滚动高度
    /**
     * In pixels, including one extra pixel added in onBaseCreate; every row offset is a multiple
     * of this value.
     */
    private int heihtBaseHead;//每行高度

    /**
     * Keyed by row index in the flattened row list; true means the row is a plain value row where
     * all compared cars match, so hide-identical mode hides it.
     */
    private HashMap<Integer, Boolean> isLiftShow = new HashMap<>();//每行是否相同(隐藏相同时隐藏)
    /**
     * Same index as listName: the scroll offset recorded for each section title row.
     */
    private List<Integer> listIntager = new ArrayList<>();//标题高度集合
    private List<String> listName = new ArrayList<>();//标题名称集合

    private List<String> catNameBase = new ArrayList<>();//左侧标题集合
    private List<String> other_ids = new ArrayList<>();
    private List<CarInfoRight.ContentBean> contentList = new ArrayList<>();

    /**
     * Maps a section title to its scroll offset, for jumps from the catalog view.
     */
    private HashMap<String, Integer> hashMap = new HashMap<>();//记录每个标题高度

    /**
     * Right-hand cells whose isBg is false, meaning all cars match; hide-identical mode hides
     * every one of them.
     */
    private List<View> listViewRight = new ArrayList<>();//显示右侧viewList(相同 别的)
    private List<View> listViewLeft = new ArrayList<>();//显示左侧viewList(相同 别的)
    /**
     * One filler cell per left row in the add column, at the same index as listViewLeft, so both
     * are hidden or shown together.
     */
    private List<View> listViewAdd = new ArrayList<>();//显示文字部分List

	/**
	 * Index in contentList and dataList of the car being replaced through request code 8080; set
	 * when its header is tapped.
	 */
	private int basePostion;

    /**
     * Both lists are cast to Serializable, so callers must pass serializable lists; onBaseCreate
     * reads ids back as a string ArrayList.
     */
    public static void intentInto(Activity activity, List<String> ids, List<CarSearchList.ContentBean.ArrBean> dataList) {
        Intent intent = new Intent(activity, CarInfoActivity.class);
        intent.putExtra(LIST, (Serializable) ids);
        intent.putExtra(LIST_DATA, (Serializable) dataList);
        activity.startActivity(intent);
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);

        AppApplication.zhugeEvent("车型对比结果页面_展示", null);

        helper = new CarInfoHelper(this);

        // Converted to pixels once, so the scroll checks and row offsets compare pixel values.
        heihtBase = DementionUtil.dip2px(this, 130);
        heihtBaseHead = DementionUtil.dip2px(this, 40);

        // The extra pixel enters every offset; for example, if dip2px returns 80, each row adds
        // 81, and a title at row index 2 gets offset 243.
        heihtBaseHead = heihtBaseHead + 1;

        setMainTitle("车型对比");
        showBackButton();

        idsBase = getIntent().getStringArrayListExtra(LIST);
        mScrollviewBase = (ObservableScrollView) findViewById(R.id.mScrollviewBase);
        mCarInfo = (CarInfoCatalogView) findViewById(R.id.carInfoCatalog);

        mScrollviewBase.setScrollViewListener(this);

        mListViewRight = (LinearLayout) findViewById(R.id.mListViewLeftRight);
        mListViewLeft = (LinearLayout) findViewById(R.id.mListViewLeft);

        lineCheck = (LinearLayout) findViewById(R.id.lineCheck);
        fragmentTopAdd = (FrameLayout) findViewById(R.id.fragmentTopAdd);
        linearAddListView = (LinearLayout) findViewById(R.id.linearAddListView);
        lineTop = (LinearLayout) findViewById(R.id.lineTop);

        tvTitleBase = (TextView) findViewById(R.id.tvTitleHead);

        tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        ivTopTitle = (ImageView) findViewById(R.id.ivTopTitle);
        ivTopBack = (ImageView) findViewById(R.id.ivTopBack);

        // Fewer than four cars shows the add column and its button; for example, three cars show
        // it and four hide it, as does a null list.
        dataList = (List<CarSearchList.ContentBean.ArrBean>) getIntent().getSerializableExtra(LIST_DATA);
        if (dataList != null && dataList.size() < 4) {
            mListViewRight.setVisibility(View.VISIBLE);
            fragmentTopAdd.setVisibility(View.VISIBLE);
        } else {
            fragmentTopAdd.setVisibility(View.GONE);
            mListViewRight.setVisibility(View.GONE);
        }

        //左侧滚动listener
        horizontlScrollView = (ObservableHorizontalScrollView) findViewById(R.id.horizontlScrollView);
        // The listener reads headviewHorizontalScrollview, which is assigned a few lines below;
        // this works because the callback only runs later, after both fields are set.
        horizontlScrollView.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Mirrors the body scroll onto the header; View.scrollTo does not fire a change
                // when the position is already equal, so the two listeners do not keep bouncing.
                headviewHorizontalScrollview.scrollTo(x, y);
            }
        });

        //顶部头部listener
        headviewHorizontalScrollview = (ObservableHorizontalScrollView) findViewById(R.id.headviewHorizontalScrollview);
        headviewHorizontalScrollview.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                horizontlScrollView.scrollTo(x, y);
            }
        });

        fragmentTopAdd.setOnClickListener(this);
        lineCheck.setOnClickListener(this);
        ivTopBack.setOnClickListener(this);

        //加载基础对比内容
        getCompareConfig();

        //加载对比车型基础数据
        if (idsBase != null && !idsBase.isEmpty()) {
            getCompareConfigRight(idsBase, null, false, false);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replace path: overwrites the chosen slot in dataList and fetches only the new id with
        // isUpdateData set, so the response replaces contentList at basePostion instead of being
        // appended.
        if (requestCode == 8080 && resultCode == RESULT_OK && data != null) {
            CarSearchList.ContentBean.ArrBean arrBean = (CarSearchList.ContentBean.ArrBean) data.getSerializableExtra("arrBean");
            if (arrBean != null) {
                showLoadingDialog(true, "添加中...");
                dataList.set(basePostion, arrBean);
                List<String> idsBaseResule = new ArrayList<>();
                idsBaseResule.add(arrBean.id);
                getCompareConfigRight(idsBaseResule, other_ids, true, true);

                if (helper != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id", arrBean.id);
                    contentValues.put("name", arrBean.name);
                    contentValues.put("price", arrBean.price);

                    // Deleting before inserting keeps a single stored record per car id.
                    helper.deleteTable(arrBean.id);
                    helper.insertTotable(arrBean.id, contentValues);
                }
            }
        } else if (((requestCode == 9090 || requestCode == 8080)) && resultCode == RESULT_OK && data != null) {
            CarSearchList.ContentBean.ArrBean arrBean = (CarSearchList.ContentBean.ArrBean) data.getSerializableExtra("arrBean");
            if (arrBean != null) {
                showLoadingDialog(true, "添加中...");

                if (helper != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id", arrBean.id);
                    contentValues.put("name", arrBean.name);
                    contentValues.put("price", arrBean.price);

                    helper.deleteTable(arrBean.id);
                    helper.insertTotable(arrBean.id, contentValues);
                }

                List<String> idsBaseResule = new ArrayList<>();
                idsBaseResule.add(arrBean.id);

                dataList.add(arrBean);
                // isAdd is true, so setBaseData recomputes whether the add column stays visible
                // once there are four cars.
                getCompareConfigRight(idsBaseResule, other_ids, true, false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTopBack://返回到顶部
                if (handler != null) {
                    // Posted rather than run directly, so the scroll happens on a later pass of
                    // the UI queue.
                    handler.post(new Runnable() {
                        public void run() {
                            mScrollviewBase.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
                break;
            case R.id.fragmentTopAdd://添加车型
                AppApplication.zhugeEvent("车型对比结果页面_添加新车型点击", null);
                // The chooser gets the spec ids already compared plus the series of the last car,
                // or nothing when no car is loaded.
                if (contentList == null) {
                    ChooseCarTypeListActivity.intentInto(this, null, null, null, 9090);
                } else {
                    if (!contentList.isEmpty()) {
                        CarInfoRight.ContentBean cc = contentList.get(contentList.size() - 1);
                        // dataList is rebuilt here from contentList with ids only, dropping names
                        // and prices from earlier entries.
                        dataList.clear();
                        for (int i = 0; i < contentList.size(); i++) {
                            CarSearchList.ContentBean.ArrBean ar = new CarSearchList.ContentBean.ArrBean();
                            ar.id = contentList.get(i).spec_id;
                            dataList.add(ar);
                        }

                        ChooseCarTypeListActivity.intentInto(this, cc.series_name, cc.series_id, dataList, 9090);
                    } else {
                        ChooseCarTypeListActivity.intentInto(this, null, null, null, 9090);
                    }
                }
                break;
            case R.id.lineCheck://显示隐藏相同
                AppApplication.zhugeEvent("车型对比结果页面_隐藏相同点击", null);
                // Passes the current label; when it reads 隐藏相同, identical rows are hidden and the
                // label flips to 显示相同, and the reverse on the next click.
                setShowOrDismiss(true, tvTopTitle.getText().toString().trim());
                break;
        }

    }

    /**
     * Updates the floating section title from the vertical offset and toggles the back-to-top
     * button at heihtBase.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        int scrollViewY = scrollView.getScrollY();

        if (tvTitleBase != null && ivTopBack != null) {

            if (listIntager != null && !listIntager.isEmpty() && listName != null && !listName.isEmpty()) {
                for (int i = 0; i < listIntager.size(); i++) {
                    int yh = listIntager.get(i);
                    // The title changes only when the offset is strictly between 0 and 40 pixels
                    // from a section offset; for example, a title at 243 matches scrollY 210 to
                    // 242 and 244 to 276, but not 243 itself. Later matches in the list win.
                    int result = Math.abs(yh - scrollViewY);
                    if (result > 0 && result < 40) {
                        tvTitleBase.setText(listName.get(i));
                    }
                }
            }

            if (scrollViewY >= heihtBase) {
                if (!ivTopBack.isShown()) {
                    ivTopBack.setVisibility(View.VISIBLE);
                }

            } else {
                // Dropping back above the threshold also resets the floating title to the first
                // section label.
                if (ivTopBack.isShown()) {
                    ivTopBack.setVisibility(View.GONE);
                    tvTitleBase.setText("基本信息");
                }
            }
        }

    }

    /**
     * 显示隐藏相同
     *
     * @param isShow
     */
    private void setShowOrDismiss(boolean isShow, String title) {

        // Does nothing unless at least two cars are compared; with one car there is nothing to
        // hide.
        if (contentList != null && !contentList.isEmpty() && contentList.size() > 1) {
            if (listViewRight != null && !listViewRight.isEmpty()) {
                for (int i = 0; i < listViewRight.size(); i++) {
                    View view = listViewRight.get(i);
                    // Each matching right-hand cell is hidden when the title is 隐藏相同 and shown for
                    // any other title.
                    view.setVisibility("隐藏相同".equals(title) ? View.GONE : View.VISIBLE);
                }

                // Only a user click flips the label and icon; setBaseData passes false to reapply
                // the current mode without toggling it.
                if (isShow) {
                    if ("显示相同".equals(title)) {
                        ivTopTitle.setImageResource(R.drawable.eye_open);
                        tvTopTitle.setText("隐藏相同");
                    } else {
                        ivTopTitle.setImageResource(R.drawable.eye_closed);
                        tvTopTitle.setText("显示相同");
                    }
                }

                if (listViewLeft != null && !listViewLeft.isEmpty()) {
                    for (int i = 0; i < listViewLeft.size(); i++) {
                        View viewLeft = listViewLeft.get(i);
                        // listViewAdd must hold at least as many views as listViewLeft; both are
                        // filled from the same row list in getCompareConfig.
                        View viewAdd = listViewAdd.get(i);
                        if ("隐藏相同".equals(title)) {
                            // Left rows are hidden using isLiftShow, so the right columns' row
                            // indexes must line up with the left rows.
                            viewLeft.setVisibility(getMapContent(i) ? View.GONE : View.VISIBLE);
                            viewAdd.setVisibility(getMapContent(i) ? View.GONE : View.VISIBLE);
                        } else {
                            viewLeft.setVisibility(View.VISIBLE);
                            viewAdd.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }

        }

    }

    /**
     * 记录是否存在隐藏相同/显示相同
     *
     * @param key
     * @return
     */
    public boolean getMapContent(Integer key) {
        if ((isLiftShow != null || !isLiftShow.isEmpty()) && isLiftShow.containsKey(key)) {
            return isLiftShow.get(key);
        }
        return false;
    }

    /**
     * hashmap获取每个标题高度
     *
     * @param key
     * @return
     */
    public Integer getHashHightMap(String key) {
        // Returns 0 for a title that was never recorded, which scrolls the page to the top.
        if (hashMap == null && hashMap.isEmpty()) {
            return 0;
        } else if (hashMap.containsKey(key)) {
            return hashMap.get(key);
        } else {
            return 0;
        }

    }

    /**
     * 获取参数配置
     */
    private void getCompareConfig() {
        // The request body is an empty JSON object.
        JsonObject jsonObject = new JsonObject();
        MCAppRequest<CarInfoLeft> mcAppRequest = new MCAppRequest<>(Request.Method.POST,
                UrlManager.COMPARE_CONFIG,
                jsonObject.toString(),
                new Response.Listener<CarInfoLeft>() {
                    @Override
                    public void onResponse(CarInfoLeft response) {
                        if (parseHeadObject(response)) {
                            if (response != null) {

                                if (response.content != null && response.content.list != null && !response.content.list.isEmpty()) {

                                    //让scrollView移动到起始位置
                                    handler.post(new Runnable() {
                                        public void run() {
                                            mScrollviewBase.fullScroll(View.FOCUS_UP);
                                        }
                                    });

                                    // Parallel to the flattened rows: true for a section title
                                    // marker, false for a value row; it later drives the colour of
                                    // each add-column filler cell.
                                    List<Boolean> listRight = new ArrayList<>();

                                    mListViewLeft.removeAllViews();//移出所有view

                                    List<CarInfoLeft.ContentBean.ListBean.CatListBean> cat_listBaseLeft = new ArrayList<>();

                                    int size = response.content.list.size();
                                    // Flattens sections into one row list; every section except
                                    // the first gets a title marker first. For example, sections A
                                    // with 2 items and B with 3 items give rows a1, a2, B, b1, b2,
                                    // b3.
                                    for (int y = 0; y < size; y++) {
                                        if (y != 0) {
                                            CarInfoLeft.ContentBean.ListBean.CatListBean c = new CarInfoLeft.ContentBean.ListBean.CatListBean();
                                            c.isTitle = true;
                                            c.name = response.content.list.get(y).cat_name;

                                            catNameBase.add(c.name);

                                            cat_listBaseLeft.add(c);
                                        }

                                        cat_listBaseLeft.addAll(response.content.list.get(y).cat_list);
                                    }

                                    // Tapping a catalog entry sets the floating title and scrolls
                                    // to the offset recorded for that section below.
                                    mCarInfo.setCatalogs(catNameBase, new CarInfoCatalogView.CallBack() {
                                        @Override
                                        public void onCarInfoCatalog(String content, int postion) {
                                            int hight = getHashHightMap(content);
                                            tvTitleBase.setText(content);
                                            mScrollviewBase.scrollTo(mScrollviewBase.getScrollX(), hight);
                                        }
                                    });

                                    int itemHight = 0;

                                    listViewLeft.clear();
                                    for (int i = 0, size1 = cat_listBaseLeft.size(); i < size1; i++) {
                                        CarInfoLeft.ContentBean.ListBean.CatListBean ccr = cat_listBaseLeft.get(i);

                                        View view = LayoutInflater.from(CarInfoActivity.this).inflate(R.layout.item_item_car_info_left, null);
                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        TextView tvCline = (TextView) view.findViewById(R.id.tvCline);

                                        // The running total is added before a title is recorded,
                                        // so a title's offset equals (index + 1) times the row
                                        // height, which is the bottom edge of that title row.
                                        itemHight = itemHight + heihtBaseHead;

                                        if (ccr.isTitle) {//标题字体颜色
                                            tvContent.setTextColor(Color.parseColor("#333333"));
                                            tvContent.setBackgroundColor(Color.parseColor("#fafafa"));
                                            tvCline.setBackgroundColor(Color.parseColor("#fafafa"));

                                            hashMap.put(ccr.name, itemHight);

                                            listIntager.add(itemHight);
                                            listName.add(ccr.name);
                                            listRight.add(true);
                                        } else {
                                            listRight.add(false);
                                            tvContent.setBackgroundColor(Color.parseColor("#ffffff"));
                                            tvCline.setBackgroundColor(Color.parseColor("#d8d8d8"));
                                        }

                                        tvContent.setText(ccr.name);
                                        listViewLeft.add(view);
                                        mListViewLeft.addView(view);
                                    }

                                    // Builds one filler cell per row in the add column, shaded
                                    // like its left row, so the add column lines up with the
                                    // table.
                                    listViewAdd.clear();
                                    for (int i = 0, size1 = listRight.size(); i < size1; i++) {
                                        boolean s = listRight.get(i);

                                        View viewBaseRight = LayoutInflater.from(CarInfoActivity.this).inflate(R.layout.item_item_car_info_right_right, null);
                                        TextView tvType = (TextView) viewBaseRight.findViewById(R.id.tvType);
                                        TextView tvClne = (TextView) viewBaseRight.findViewById(R.id.tvClne);

                                        tvType.setBackgroundColor(s ? Color.parseColor("#fafafa") : Color.parseColor("#ffffff"));
                                        tvClne.setBackgroundColor(s ? Color.parseColor("#d8d8d8") : Color.parseColor("#d8d8d8"));

                                        listViewAdd.add(viewBaseRight);
                                        mListViewRight.addView(viewBaseRight);
                                    }

                                    // The loading dialog is hidden here only when car columns were
                                    // also requested.
                                    if (idsBase != null && !idsBase.isEmpty()) {
                                        hideLoadingDialog();
                                    }

                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failed request shows the retry screen.
                showRetryRequestNetwork();

            }
        }, CarInfoLeft.class, false);
        mcAppRequest.doRequest();
    }

    /**
     * 添加进入顶部车型
     *
     * @param lb
     * @param itemRight
     */
    private void addTopView(final CarInfoRight.ContentBean lb, final View itemRight) {

        final View viewTop = LayoutInflater.from(this).inflate(R.layout.item_car_info_headview_item, null);
        final TextView tvTopContent = (TextView) viewTop.findViewById(R.id.tvTopContent);
        ImageView ivDelete = (ImageView) viewTop.findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.zhugeEvent("车型对比结果页面_删除车型点击", null);
                lineTop.removeView(viewTop);
                // Removes by reference; lb is the object held in contentList, so exactly that car
                // goes.
                contentList.remove(lb);//移除list

                linearAddListView.removeView(itemRight);

                if (contentList != null && contentList.size() < 4) {
                    mListViewRight.setVisibility(View.VISIBLE);
                    fragmentTopAdd.setVisibility(View.VISIBLE);

                    // With one car left, comparison no longer applies, so every row is made
                    // visible and the toggle is reset to its not-hiding state.
                    if (contentList.size() == 1) {

                        if (listViewLeft != null && !listViewLeft.isEmpty()) {
                            for (int i = 0; i < listViewLeft.size(); i++) {
                                View viewLeft = listViewLeft.get(i);
                                View viewAdd = listViewAdd.get(i);

                                viewLeft.setVisibility(View.VISIBLE);
                                viewAdd.setVisibility(View.VISIBLE);
                            }
                        }
                        tvTopTitle.setText("隐藏相同");
                        ivTopTitle.setImageResource(R.drawable.eye_open);

                    }

                    // Redraws from the shortened list; setBaseData clears the columns and headers
                    // and rebuilds them, including this header strip.
                    setBaseData(true, contentList);
                } else {
                    fragmentTopAdd.setVisibility(View.GONE);
                    mListViewRight.setVisibility(View.GONE);
                }

            }
        });

        tvTopContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(dataList != null){
                    dataList.clear();
                }

                // Finds this car's position among the current spec ids; it stays 0 if no id
                // matches.
                int postion = 0;
                for (int i = 0; i < contentList.size(); i++) {
                    CarSearchList.ContentBean.ArrBean ar = new CarSearchList.ContentBean.ArrBean();
                    ar.id = contentList.get(i).spec_id;
                    if (lb.spec_id.equals(ar.id)) {
                        postion = i;
                    }

                    dataList.add(ar);

                }

                basePostion = postion;

                // Request code 8080 sends the chooser result through the replace path in
                // onActivityResult.
                ChooseCarTypeListActivity.intentInto(CarInfoActivity.this, lb.series_name, lb.series_id, dataList, 8080);
            }
        });

        tvTopContent.setText(lb.spec_name);

        lineTop.addView(viewTop);

    }

    /**
     * 获取右侧对比基础数据
     */
    private void getCompareConfigRight(List<String> ids, List<String> other_ids, final boolean isAdd, final boolean isUpdateData) {
        // The stored city code, or an empty string if none is saved, is sent as area_id.
        String cityCode = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area_id", cityCode);

            // other_ids and ids are added only when non-empty, so an empty list leaves the key out
            // of the body.
            if (other_ids != null && !other_ids.isEmpty()) {
                jsonObject.put("other_ids", JsonSinaUitl.getJsonArrayByStringBase(other_ids));
            }

            if (ids != null && !ids.isEmpty()) {
                jsonObject.put("ids", JsonSinaUitl.getJsonArrayByStringBase(ids));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MCAppRequest<CarInfoRight> mcAppRequest = new MCAppRequest<>(Request.Method.POST,
                UrlManager.COMPARE_DETAIL, jsonObject.toString(), new Response.Listener<CarInfoRight>() {
            @Override
            public void onResponse(CarInfoRight response) {
                if (parseHeadObject(response)) {
                    if (response != null && response.content != null && !response.content.isEmpty()) {

                        // On replace, only the first returned car is used, written into slot
                        // basePostion; otherwise all returned cars are appended.
                        if (isUpdateData) {
                            contentList.set(basePostion, response.content.get(0));
                        } else {
                            contentList.addAll(response.content);
                        }

                        setBaseData(isAdd, contentList);
                    } else {
                        // An empty reply adds nothing and only hides the dialog.
                        hideLoadingDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showRetryRequestNetwork();
                hideLoadingDialog();
            }
        }, CarInfoRight.class, false);
        mcAppRequest.doRequest();
    }

    /**
     * 设置基础数据
     *
     * @param isAdd 是否根据车型数量更新添加按钮显示
     */
    private void setBaseData(boolean isAdd, List<CarInfoRight.ContentBean> contentList) {

        // With two or more cars, each cell is compared with the first car's cell at the same
        // section h and item g; all cars must share the first car's section and item layout.
        int size = contentList.size();
        if (size > 1) {
            List<CarInfoRight.ContentBean.CatListBean> ccn = contentList.get(0).cat_list;
            List<CarInfoRight.ContentBean.CatListBean> ccn2 = contentList.get(1).cat_list;
            List<CarInfoRight.ContentBean.CatListBean> ccn3 = null;
            List<CarInfoRight.ContentBean.CatListBean> ccn4 = null;
            if (size > 2) {
                ccn3 = contentList.get(2).cat_list;
            }

            if (size > 3) {
                ccn4 = contentList.get(3).cat_list;
            }

            for (int h = 0; h < ccn.size(); h++) {
                for (int g = 0; g < ccn.get(h).cat_list.size(); g++) {
                    CarInfoRight.ContentBean.CatListBean.CatListBeanBase c1 = ccn.get(h).cat_list.get(g);
                    CarInfoRight.ContentBean.CatListBean.CatListBeanBase c2 = ccn2.get(h).cat_list.get(g);
                    CarInfoRight.ContentBean.CatListBean.CatListBeanBase c3 = null;
                    CarInfoRight.ContentBean.CatListBean.CatListBeanBase c4 = null;
                    if (ccn3 != null) {
                        c3 = ccn3.get(h).cat_list.get(g);
                    }

                    if (ccn4 != null) {
                        c4 = ccn4.get(h).cat_list.get(g);
                    }

                    // A cell is marked isBg on all cars when any of cars two to four differs from
                    // car one according to CatListBeanBase.equals; for example, values A, A, B
                    // mark all three cells, and A, A, A mark none.
                    if (!c1.equals(c2)) {
                        c1.isBg = true;
                        c2.isBg = true;
                        if (c3 != null) {
                            c3.isBg = true;
                        }

                        if (c4 != null) {
                            c4.isBg = true;
                        }
                    } else {
                        if (c3 != null && !c1.equals(c3)) {
                            c1.isBg = true;
                            c2.isBg = true;
                            if (c3 != null) {
                                c3.isBg = true;
                            }

                            if (c4 != null) {
                                c4.isBg = true;
                            }
                        } else {
                            if (c4 != null && !c1.equals(c4)) {
                                c1.isBg = true;
                                c2.isBg = true;
                                if (c3 != null) {
                                    c3.isBg = true;
                                }

                                if (c4 != null) {
                                    c4.isBg = true;
                                }
                            } else {
                                c1.isBg = false;
                                c2.isBg = false;
                                if (c3 != null) {
                                    c3.isBg = false;
                                }

                                if (c4 != null) {
                                    c4.isBg = false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A single car has nothing to compare against, so all its cells are cleared of isBg.
            if (contentList != null && !contentList.isEmpty()) {
                List<CarInfoRight.ContentBean.CatListBean> ccn = contentList.get(0).cat_list;

                for (int h = 0, sizeW = ccn.size(); h < sizeW; h++) {
                    for (int g = 0; g < ccn.get(h).cat_list.size(); g++) {
                        CarInfoRight.ContentBean.CatListBean.CatListBeanBase c1 = ccn.get(h).cat_list.get(g);
                        c1.isBg = false;
                    }
                }
            }

        }

        // Both the columns and the header strip are cleared first, so each call fully redraws
        // every car from contentList.
        linearAddListView.removeAllViews();
        lineTop.removeAllViews();
        for (int i = 0, sizeH = contentList.size(); i < sizeH; i++) {
            final CarInfoRight.ContentBean lb = contentList.get(i);
            final View itemRight = LayoutInflater.from(CarInfoActivity.this).inflate(R.layout.item_item_car_info_right, null);
            final LinearLayout linearLeftAdd = (LinearLayout) itemRight.findViewById(R.id.linearLeftAdd);

            addTopView(lb, itemRight);

            List<CarInfoRight.ContentBean.CatListBean.CatListBeanBase> cat_listBase = new ArrayList<>();

            int sizeW = lb.cat_list.size();
            // Flattens the same way as getCompareConfig, adding a title marker before every
            // section but the first, so row h in every column matches left row h.
            for (int y = 0; y < sizeW; y++) {
                if (y != 0) {
                    CarInfoRight.ContentBean.CatListBean.CatListBeanBase c = new CarInfoRight.ContentBean.CatListBean.CatListBeanBase();
                    c.isTitle = true;
                    cat_listBase.add(c);
                }

                cat_listBase.addAll(lb.cat_list.get(y).cat_list);
            }

            // Cleared for each car, so the flags that remain come from the last car drawn; isBg is
            // set alike on all cars for a cell, so any car gives the same flags.
            isLiftShow.clear();

            //标题颜色和显示隐藏
            for (int h = 0; h < cat_listBase.size(); h++) {
                final CarInfoRight.ContentBean.CatListBean.CatListBeanBase ccr = cat_listBase.get(h);

                // Rows without a tuan_id are plain value cells; rows with one are drawn as a
                // group-buy row with a button.
                if (TextUtils.isEmpty(ccr.tuan_id)) {
                    View view = LayoutInflater.from(CarInfoActivity.this).inflate(R.layout.item_car_info_right, null);
                    TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                    TextView tvShi = (TextView) view.findViewById(R.id.tvShi);
                    TextView tvKong = (TextView) view.findViewById(R.id.tvKong);
                    TextView tvCline = (TextView) view.findViewById(R.id.tvCline);
                    if (ccr.isTitle) {
                        tvContent.setText("");
                        tvContent.setBackgroundColor(Color.parseColor("#fafafa"));
                        tvCline.setBackgroundColor(Color.parseColor("#fafafa"));
                        // Title markers are never hidden and stay blank in the car columns.
                        isLiftShow.put(h, false);
                    } else {
                        if (!ccr.isBg) {
                            tvContent.setBackgroundColor(Color.parseColor("#ffffff"));
                            // Matching cells are registered for hide-identical mode; differing
                            // cells get the highlight colour instead.
                            listViewRight.add(view);
                            isLiftShow.put(h, true);
                        } else {
                            isLiftShow.put(h, false);
                            tvContent.setBackgroundColor(Color.parseColor("#fff8ed"));
                        }

                        tvCline.setBackgroundColor(Color.parseColor("#d8d8d8"));
                        // The first row of each column is drawn in red.
                        tvContent.setTextColor(h == 0 ? Color.parseColor("#d92839") : Color.parseColor("#333333"));

                        String content = cat_listBase.get(h).name;
                        // Fixed value words become symbols: none becomes a dash, optional shows
                        // the tvKong marker, and standard shows the tvShi marker; any other text
                        // is shown as is.
                        if ("无".equals(content) || "暂无".equals(content)) {
                            tvContent.setText("—");
                            tvKong.setVisibility(View.GONE);
                            tvShi.setVisibility(View.GONE);
                        } else if ("可选配置".equals(content) || "可选".equals(content) || "选配".equals(content)) {
                            tvKong.setVisibility(View.VISIBLE);
                            tvShi.setVisibility(View.GONE);
                            tvContent.setText("");
                        } else if ("标准配置".equals(content) || "有".equals(content) || "标配".equals(content)) {
                            tvKong.setVisibility(View.GONE);
                            tvShi.setVisibility(View.VISIBLE);
                            tvContent.setText("");
                        } else {
                            tvKong.setVisibility(View.GONE);
                            tvShi.setVisibility(View.GONE);
                            tvContent.setText(content);
                        }
                    }
                    linearLeftAdd.addView(view);
                } else {
                    View view = LayoutInflater.from(CarInfoActivity.this).inflate(R.layout.car_info_truan_item, null);
                    LinearLayout line1Base = (LinearLayout) view.findViewById(R.id.line1Base);
                    TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                    TextView tvGo = (TextView) view.findViewById(R.id.tvGo);
                    if (!ccr.isBg) {
                        tvContent.setBackgroundColor(Color.parseColor("#ffffff"));

                        isLiftShow.put(h, true);

                        listViewRight.add(view);
                    } else {
                        isLiftShow.put(h, false);
                        line1Base.setBackgroundColor(Color.parseColor("#fff8ed"));
                    }

                    String content = cat_listBase.get(h).name;

                    tvContent.setText(content);

                    // The button opens the group-buy sign-up for this car's series and row.
                    tvGo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goTuan(lb.series_id, ccr);
                        }
                    });
                    linearLeftAdd.addView(view);

                }
            }

            linearAddListView.addView(linearLeftAdd);
        }

        // Only calls with isAdd recompute the add column; fewer than four cars show it.
        if (isAdd) {
            if (contentList != null && contentList.size() < 4) {
                mListViewRight.setVisibility(View.VISIBLE);
                fragmentTopAdd.setVisibility(View.VISIBLE);
            } else {
                fragmentTopAdd.setVisibility(View.GONE);
                mListViewRight.setVisibility(View.GONE);
            }
        }

        // When the label is not 隐藏相同, hide-identical mode is active, so hiding is reapplied to the
        // newly built cells without changing the label.
        if (!"隐藏相同".equals(tvTopTitle.getText().toString().trim())) {
            setShowOrDismiss(false, "隐藏相同");
        }
        hideLoadingDialog();
    }

    /**
     * 团购跳转
     *
     * @param series_id
     * @param ccr
     */
    private void goTuan(String series_id, final CarInfoRight.ContentBean.CatListBean.CatListBeanBase ccr) {
        // A null row opens nothing; otherwise the sign-up screen gets the row's url and tuan_id,
        // the series id and a fixed title.
        if (ccr != null) {
            Intent intent = new Intent(this, SignTuanActivity.class);
            intent.putExtra("url", ccr.url);
            intent.putExtra("title", "报名团购");
            intent.putExtra("series_id", series_id);
            intent.putExtra("tuan_id", ccr.tuan_id);
            startActivity(intent);
        }
    }

}
