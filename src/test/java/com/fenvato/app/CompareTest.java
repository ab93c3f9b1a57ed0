/*
 * Drives the car-comparison screens through Robolectric against the local AppServer. A detail
 * page's comparison block, or the home screen's car-type button, opens either the basket or the
 * side-by-side comparison page. The basket and the comparison page both open the spec chooser.
 * Results come back by handing the finished chooser's request, result code and result intent to
 * the screen that started it. Every test first starts the server and launches MainActivity, so the
 * state its Home tab sets up is in place. The static helpers lay the screen out whole before
 * reading or tapping, because list rows exist only once laid out.
 */
package com.fenvato.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvato.app.activity.AddOrDeleteCarActivity;
import com.fenvato.app.activity.CarInfoActivity;
import com.fenvato.app.activity.ChooseCarTypeListActivity;
import com.fenvato.app.activity.SignTuanActivity;
import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.db.CarInfoHelper;
import com.fenvato.app.fragment.HistoricalComparisonFragement;
import com.fenvato.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comparing cars (stubs/server/data/compare.json; specs 26001, 26002 and 25010 of the A4L, 27005/27006 of the 3 series): the basket,
 * the spec chooser and the side-by-side parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {

    @Before
    public void startServer() throws Exception {
        AppServer.start();
        // The Home tab locates the device and keeps its city (Beijing), as at every start.
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The comparison page opened from a detail page's comparison block (26001 against 27005). */
    static Activity fromComparisonBlock() throws Exception {
        // Opens spec 26001 in area 110100; the first child of the comparison block is the entry
        // that starts the comparison page, and follow launches whatever intent the page started
        // last.
        Activity page = DetailTest.detail("26001", "110100");
        ((ViewGroup) page.findViewById(R.id.footer_detail_compare_listview)).getChildAt(0).performClick();
        return StartApp.follow(page);
    }

    /** The screen a tap on the shown text opens, launched. */
    static Activity open(Activity activity, String text) throws Exception {
        // tap records the started intent on the tapped screen, and follow launches it, so the
        // returned activity is whatever the tap opened.
        tap(activity, text);
        return StartApp.follow(activity);
    }

    /** Taps the shown text on the screen laid out whole (every row made). */
    static void tap(Activity activity, String text) throws Exception {
        // Lays the screen out before StartApp.tap searches for the text; rows that are not yet
        // made cannot be found or clicked.
        DetailTest.shown(activity);
        StartApp.tap(activity, text);
    }

    /** Hands what the finished screen returns to the screen that started it. */
    static void back(Activity finished, Activity to) throws Exception {
        // The screen must already be finishing. Its own intent, result code and result intent are
        // then delivered through receiveResult, as the framework does on return, and settle runs
        // the work that follows.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        StartApp.settle();
    }

    /** The column titles of the comparison page, in order. */
    static List<String> columns(Activity compare) {
        // The header row lineTop holds one title per compared spec, so the list order is the
        // column order.
        DetailTest.shown(compare);
        return StartApp.texts(compare.findViewById(R.id.lineTop));
    }

    /** The shown values of the comparison page's column. */
    static List<String> column(Activity compare, int index) {
        // Each child of linearAddListView is one spec's column, so index 0 is the first spec; only
        // the values shown are read, so rows hidden by the toggle drop out.
        DetailTest.shown(compare);
        return StartApp.texts(((ViewGroup) compare.findViewById(R.id.linearAddListView)).getChildAt(index));
    }

    /**
     * The comparison page reads its spec ids from the string list under CarInfoActivity.TAG plus
     * "list"; the result is null if the intent lacks it.
     */
    static List<String> ids(Intent intent) {
        return intent.getStringArrayListExtra(CarInfoActivity.TAG + "list");
    }

    @Test
    public void basketListsGivenAndHistoryAddsRemovesAndCompares() throws Exception {
        Activity page = DetailTest.detail("26001", "110100");
        ((ViewGroup) page.findViewById(R.id.footer_detail_compare_listview)).getChildAt(0).performClick();
        // Drops the comparison page the block started, so the next follow picks up the basket that
        // the header's add button opens.
        shadowOf(page).getNextStartedActivity();
        page.findViewById(R.id.header_detail_top_add_tv).performClick();
        Activity basket = StartApp.follow(page);
        assertTrue(basket instanceof AddOrDeleteCarActivity);
        // The basket holds the page's own spec and the block's partner 27005; the partner's price
        // shows unformatted, as the history row carries it.
        assertEquals("[车型对比, 2017款 45 TFSI quattro 风尚型, ￥308,800, 删除, 宝马3系 2017款 320Li 时尚型, 299000, 删除, + 添加对比车型, 开始对比]",
                DetailTest.shown(basket));

        Activity chooser = open(basket, "+ 添加对比车型");
        // The chooser opens on the A4L series and already marks the page's spec as added.
        assertTrue(DetailTest.shown(chooser).startsWith("[选择车款, 奥迪A4L, 按品牌查找, 历史对比, 2017款, [已添加] 2017款 45 TFSI quattro 风尚型 ￥312,800, "));
        tap(chooser, "2017款 40 TFSI 进取型 ￥271,800");
        back(chooser, basket);
        // Picking 26002 gives three rows; deleting row 1, the 3 series, leaves 26001 and 26002,
        // the ids and order the comparison page then receives.
        assertEquals(3, ((ViewGroup) basket.findViewById(R.id.add_delete_car_list)).getChildCount());
        ((ViewGroup) basket.findViewById(R.id.add_delete_car_list)).getChildAt(1).findViewById(R.id.item_car_delete_tv).performClick();
        assertEquals("[车型对比, 2017款 45 TFSI quattro 风尚型, ￥308,800, 删除, 2017款 40 TFSI 进取型, ￥271,800, 删除, + 添加对比车型, 开始对比]",
                DetailTest.shown(basket));

        Activity compare = open(basket, "开始对比");
        assertEquals(Arrays.asList("26001", "26002"), ids(compare.getIntent()));
        assertEquals("[奥迪A4L 2017款 45 TFSI quattro 风尚型, 奥迪A4L 2017款 40 TFSI 进取型]", columns(compare).toString());
    }

    @Test
    public void chooserOffersTheSeriesBrandsAndHistoryButNoSpecTwice() throws Exception {
        // Writes 28001 straight into the comparison history, so it shows at the end of the
        // chooser's history list without being added yet.
        new CarInfoHelper(RuntimeEnvironment.getApplication()).insertTotable("28001", values("28001", "奔驰C级 2017款 C 200 L 运动版", "￥300,800"));
        Activity compare = fromComparisonBlock();
        Activity chooser = open(compare, "+ 添加车型");
        assertTrue(chooser instanceof ChooseCarTypeListActivity);
        String shown = DetailTest.shown(chooser);
        // Opened from a comparison of 26001 and 27005, the chooser starts on the 3 series and
        // marks 27005 as added; the history lists both compared specs as added, followed by 28001.
        assertTrue(shown, shown.startsWith("[选择车款, 宝马3系, 按品牌查找, 历史对比, 2017款, [已添加] 2017款 320Li 时尚型 ￥301,000, "
                + "2017款 320i M运动型 ￥309,800, 2017款 330e iPerformance 混动 ￥389,800, "));
        assertTrue(shown, shown.endsWith("[已添加] 宝马3系 2017款 320Li 时尚型 299000, [已添加] 奥迪A4L 2017款 45 TFSI quattro 风尚型 308800, "
                + "奔驰C级 2017款 C 200 L 运动版 ￥300,800]"));
        // An already-added spec, whether in the series list or in the history, is refused: the
        // chooser stays open.
        tap(chooser, "[已添加] 2017款 320Li 时尚型 ￥301,000");
        assertFalse(chooser.isFinishing());

        tapHistory(chooser, "[已添加] 宝马3系 2017款 320Li 时尚型 299000");
        assertFalse(chooser.isFinishing());
        // A history row not yet compared closes the chooser and becomes a third column.
        tapHistory(chooser, "奔驰C级 2017款 C 200 L 运动版 ￥300,800");
        back(chooser, compare);
        assertEquals("[奥迪A4L 2017款 45 TFSI quattro 风尚型, 宝马3系 2017款 320Li 时尚型, 奔驰C级 2017款 C 200 L 运动版]",
                columns(compare).toString());

        chooser = open(compare, "+ 添加车型");
        tap(chooser, "奔驰");
        // Each tap replaces the chooser's list, so it is laid out again before the next text is
        // searched for.
        ChooseCarTest.layout(chooser);
        tap(chooser, "奔驰C级");
        ChooseCarTest.layout(chooser);
        shown = DetailTest.shown(chooser);
        // The brand and series path also marks 28001 as added; picking its neighbour adds a fourth
        // column.
        assertTrue(shown, shown.contains("[已添加] 2017款 C 200 L 运动版 ￥300,800, 2017款 C 180 L ￥279,800"));
        tap(chooser, "2017款 C 180 L ￥279,800");
        back(chooser, compare);
        assertEquals("奔驰C级 2017款 C 180 L", columns(compare).get(3));
    }

    /** Taps the history tab's row with the text, as a finger does (the list takes taps through a touch listener). */
    static void tapHistory(Activity chooser, String text) throws Exception {
        // The fragment's view is searched only after layout; if no HistoricalComparisonFragement
        // is attached, list stays null and the search fails.
        DetailTest.shown(chooser);
        RecyclerView list = null;
        for (Fragment fragment : ((FragmentActivity) chooser).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistoricalComparisonFragement) {
                list = fragment.getView().findViewById(R.id.mRecyclerview);
            }
        }
        // The matched view may be nested inside a row, so the walk climbs until it reaches the
        // direct child of the RecyclerView, the row the touch listener maps positions from.
        View row = StartApp.find(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The touch lands 10 px inside the row's top-left corner. A down event followed by an up
        // 50 ms later reads as a tap; performClick would bypass the listener.
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartApp.settle();
    }

    @Test
    public void comparisonHidesIdenticalRowsJumpsLinksTheGroupBuyAndDeletes() throws Exception {
        Activity compare = fromComparisonBlock();
        assertEquals("[奥迪A4L 2017款 45 TFSI quattro 风尚型, 宝马3系 2017款 320Li 时尚型]", columns(compare).toString());
        // Column 0 shows 20 values before anything is hidden.
        assertEquals("[￥312,800, ￥333,800, 团购报名中, 报名团购, 中型车, 2.0T 252马力 L4, 7挡双离合, 4818×1843×1432, 2908, 5, 58, "
                + "2.0, 185, 370, 95号, 前置四驱, 五连杆独立悬架, ●, ●, ○]", column(compare, 0).toString());

        // The left labels keep only the rows whose values differ across the two specs, plus the
        // section headings over them.
        tap(compare, "隐藏相同");
        assertEquals("[本地报价, 厂商指导价, 发动机, 变速箱, 车身, 长×宽×高(mm), 轴距(mm), 油箱容积(L), 发动机, 最大功率(kW), "
                + "最大扭矩(N·m), 底盘转向, 驱动方式, 前悬架类型, 安全装备]", StartApp.texts(compare.findViewById(R.id.mListViewLeft)).toString());
        // With hiding on, column 1 shows 11 values; turning it off restores all 20.
        assertEquals("[￥301,000, ￥317,000, 2.0T 184马力 L4, 8挡手自一体, 4734×1811×1455, 2920, 57, 135, 270, 前置后驱, 双球节弹簧减震支柱]",
                column(compare, 1).toString());
        tap(compare, "显示相同");
        assertEquals(20, column(compare, 1).size());

        ViewGroup window = (ViewGroup) compare.getWindow().getDecorView();
        // The decor view is measured and laid out at 1080×250 so the scroll view has real child
        // positions; without layout, getBottom and scrollY would both stay 0 and prove nothing.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 250);
        compare.findViewById(R.id.tvMu).performClick();
        // The catalog lists sections; clicking the section row, the parent of its text, sets the
        // head title and scrolls the base view to the bottom of that section's title row in the
        // left list.
        View section = StartApp.find(compare.findViewById(R.id.carInfoCatalog), "安全装备");
        ((View) section.getParent()).performClick();
        assertEquals("安全装备", ((TextView) compare.findViewById(R.id.tvTitleHead)).getText().toString());
        View title = (View) StartApp.find(compare.findViewById(R.id.mListViewLeft), "安全装备").getParent();
        assertEquals(title.getBottom(), compare.findViewById(R.id.mScrollviewBase).getScrollY());

        // The group-buy button starts SignTuanActivity with tuan 501 and series 692, and with a
        // signup URL built from the server host and the page's area 110100.
        tap(compare, "报名团购");
        Intent tuan = shadowOf(compare).getNextStartedActivity();
        assertEquals(SignTuanActivity.class.getName(), tuan.getComponent().getClassName());
        assertEquals("501", tuan.getStringExtra("tuan_id"));
        assertEquals("692", tuan.getStringExtra("series_id"));
        assertEquals("http://" + AppServer.start().host() + "/h5/tuan/signup?tuan_id=501&area_id=110100", tuan.getStringExtra("url"));

        // With hiding on, deleting column 0 leaves one spec: its column shows all 20 rows and the
        // toggle reads '隐藏相同' again, so a delete resets hiding.
        tap(compare, "隐藏相同");
        ((ViewGroup) compare.findViewById(R.id.lineTop)).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        assertEquals("[宝马3系 2017款 320Li 时尚型]", columns(compare).toString());
        assertEquals(20, column(compare, 0).size());
        assertEquals("隐藏相同", ((TextView) compare.findViewById(R.id.tvTopTitle)).getText().toString());
    }

    /** The comparison page opened for these specs, as its starters open it. */
    static Activity compare(String... ids) throws Exception {
        // A bare Activity serves as the starter. Each ArrBean carries only its id, which is enough
        // for the page to load the rest.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        List<CarSearchList.ContentBean.ArrBean> specs = new ArrayList<>();
        for (String id : ids) {
            CarSearchList.ContentBean.ArrBean spec = new CarSearchList.ContentBean.ArrBean();
            spec.id = id;
            specs.add(spec);
        }
        // intentInto starts the page from the plain activity; follow then launches that intent.
        CarInfoActivity.intentInto(from, new ArrayList<>(Arrays.asList(ids)), specs);
        return StartApp.follow(from);
    }

    @Test
    public void hideIdenticalHidesExactlyTheRowsWhoseValuesAllMatch() throws Exception {
        // Across three A4L specs, a row stays only if at least one value differs; columns 1 and 2
        // each keep 10 values.
        Activity compare = compare("26001", "26002", "25010");
        tap(compare, "隐藏相同");
        assertEquals("[本地报价, 厂商指导价, 发动机, 车身, 油箱容积(L), 发动机, 排量(L), 最大功率(kW), 最大扭矩(N·m), 底盘转向, 驱动方式, "
                + "安全装备, 倒车影像, 自适应巡航]", StartApp.texts(compare.findViewById(R.id.mListViewLeft)).toString());
        assertEquals("[￥271,800, ￥296,800, 2.0T 190马力 L4, 54, 2.0, 140, 320, 前置前驱, ○, —]", column(compare, 1).toString());
        assertEquals("[￥254,800, ￥299,800, 1.4T 150马力 L4, 54, 1.4, 110, 250, 前置前驱, —, —]", column(compare, 2).toString());
    }

    @Test
    public void aReplacedSpecKeepsItsColumn() throws Exception {
        // Clicking column 1's title opens the chooser to replace that spec.
        Activity compare = compare("26001", "27005", "26002");
        ((ViewGroup) compare.findViewById(R.id.lineTop)).getChildAt(1).findViewById(R.id.tvTopContent).performClick();
        Activity chooser = StartApp.follow(compare);
        List<String> offered = new ArrayList<>();
        // The chooser receives every current spec, in column order, so it can mark them as added.
        for (Object spec : (List<?>) chooser.getIntent().getSerializableExtra(ChooseCarTypeListActivity.TAG + "dataList")) {
            offered.add(((CarSearchList.ContentBean.ArrBean) spec).id);
        }
        assertEquals("[26001, 27005, 26002]", offered.toString());
        // Picking 320i replaces 27005 in place: the column keeps index 1, and its first value
        // becomes the new price.
        tap(chooser, "2017款 320i M运动型 ￥309,800");
        back(chooser, compare);
        assertEquals("[奥迪A4L 2017款 45 TFSI quattro 风尚型, 宝马3系 2017款 320i M运动型, 奥迪A4L 2017款 40 TFSI 进取型]",
                columns(compare).toString());
        assertEquals("￥309,800", column(compare, 1).get(0));
    }

    @Test
    public void atMostFourSpecsAreCompared() throws Exception {
        CarInfoHelper history = new CarInfoHelper(RuntimeEnvironment.getApplication());
        // Five history rows, each named by its id with no price.
        for (String id : new String[]{"27006", "27005", "25010", "26002", "26001"}) {
            history.insertTotable(id, values(id, id, ""));
        }
        Activity main = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tvCarType).performClick();
        Activity basket = StartApp.follow(main);
        // The basket opened from the home screen lists only four of them, newest insert first;
        // 27006, inserted first, is left out.
        assertEquals("[车型对比, 26001, 删除, 26002, 删除, 25010, 删除, 27005, 删除, + 添加对比车型, 开始对比]", DetailTest.shown(basket));
        // With four specs in the basket, adding shows a toast and starts nothing.
        tap(basket, "+ 添加对比车型");
        assertNull(shadowOf(basket).getNextStartedActivity());
        assertEquals("最多对比4款车型", ShadowToast.getTextOfLatestToast());

        Activity compare = open(basket, "开始对比");
        assertEquals(4, columns(compare).size());
        // With four columns, the top add slot is hidden; deleting column 3 brings it back.
        assertFalse(compare.findViewById(R.id.fragmentTopAdd).isShown());
        ((ViewGroup) compare.findViewById(R.id.lineTop)).getChildAt(3).findViewById(R.id.ivDelete).performClick();
        assertTrue(compare.findViewById(R.id.fragmentTopAdd).isShown());
    }

    private static ContentValues values(String id, String name, String price) {
        // The columns id, name and price are the ones insertTotable is given for a history row.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("price", price);
        return values;
    }
}
