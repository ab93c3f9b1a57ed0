/*
 * Exercises the car chooser under Robolectric on a tall screen. Each test launches
 * ChooseCarActivity, taps texts through tap, and reads back the spec names in the result list
 * (cards), the label strip (labels), every text on screen (shown) and the request bodies the
 * server recorded (asked, filters). The @Before step stores the city code and name in
 * FenvatoConfig before any screen is launched. shown, labels and tap call layout first, which
 * idles the main looper and draws the decor view, so texts are read from the latest state.
 */
package com.fenvato.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.activity.ChooseCarActivity;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.classagent.WebUrlAgent;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.bean.ListCardBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.app.view.SecondView;
import com.fenvato.server.AppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a car: the filter panels, the labels, the result list and the series page, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ChooseCarTest {

    /**
     * Set in city() before each test; asked and forcedCode are read and set through it.
     */
    AppServer server;

    @Before
    public void city() throws Exception {
        server = AppServer.start();
        FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, "110100");
        FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_CITY_NAME, "北京");
    }

    @Test
    public void panelsQuickPicksAndLabelsFilterTheList() throws Exception {
        Activity choose = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), ChooseCarActivity.class));
        // Quick picks and the first page of results are both on screen right after launch.
        assertTrue(shown(choose).containsAll(Arrays.asList("快速选车", "10-20万", "SUV", "卡罗拉 2017款 1.2T CVT GL-i")));

        tap(choose, "SUV");
        // Each filter step is checked through the last list request via filters and, where given,
        // through the list via cards.
        assertEquals("{style=2}", filters());
        tap(choose, "价格");
        tap(choose, panel(choose), "30-40万");
        // The 30-40万 range is sent as pf=30 and pt=40, and the TreeSet in filters puts pf and pt
        // before style.
        assertEquals("{pf=30, pt=40, style=2}", filters());
        assertEquals(Arrays.asList("奥迪Q5 2017款 40 TFSI 技术型", "途观L 2017款 380TSI 自动四驱旗舰版",
                "汉兰达 2017款 3.5L 四驱至尊版 7座"), cards(choose));

        tap(choose, "更多");
        tap(choose, panel(choose), "2.0L以上");
        tap(choose, panel(choose), "查看");
        // The 2.0L以上 choice only takes effect after "查看" and is sent as displacement=3.
        assertEquals("{displacement=3, pf=30, pt=40, style=2}", filters());
        tap(choose, "排序");
        tap(choose, panel(choose), "价格最低");
        // Sorting by lowest price leaves two cards in that order; the sort value lives in the sort
        // key, which filters leaves out.
        assertEquals(Arrays.asList("汉兰达 2017款 3.5L 四驱至尊版 7座", "途观L 2017款 380TSI 自动四驱旗舰版"), cards(choose));
        assertTrue(shown(choose).containsAll(Arrays.asList("SUV", "30-40万", "2.0L以上", "价格最低")));

        // Tapping "SUV" in the top label strip removes that label and its style filter while the
        // others stay.
        tap(choose, choose.findViewById(R.id.choose_car_top_labelview), "SUV");
        assertEquals("{displacement=3, pf=30, pt=40}", filters());
        // sort is checked on the raw body because filters drops it.
        assertEquals("2", asked("/search/autolist").getString("sort"));
    }

    @Test
    public void aFailedPageIsAskedAgainAndANewIntentStartsFromTheFirst() throws Exception {
        // Built with a controller rather than StartApp.launch, so newIntent can later be delivered
        // to this same activity.
        ActivityController<ChooseCarActivity> controller = Robolectric.buildActivity(ChooseCarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseCarActivity.class)).setup();
        StartApp.settle();
        Activity choose = controller.get();
        List<String> first = cards(choose);
        PullToRefreshListView list = (PullToRefreshListView) choose.findViewById(R.id.choose_car_data_listview);
        // A pull-up for the next page is made while SEARCH_AUTOLIST is passed through
        // StartApp.down; afterwards the list must have left its refreshing state.
        StartApp.withEndpoint("SEARCH_AUTOLIST", StartApp::down, () -> {
            list.setRefreshing();
            ((ChooseCarActivity) choose).onPullUpToRefresh(list);
            StartApp.settle();
        });
        assertFalse(list.isRefreshing());
        // The same pull-up without down must then leave 20 cards in the list.
        list.setRefreshing();
        ((ChooseCarActivity) choose).onPullUpToRefresh(list);
        StartApp.settle();
        assertEquals(20, cards(choose).size());

        // A new intent to the running activity must reload from the first page, so the cards equal
        // those seen before paging.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), ChooseCarActivity.class));
        StartApp.settle();
        assertEquals(first, cards(choose));
    }

    @Test
    public void aBrandsSeriesOpensItsPageAndASpecItsDetail() throws Exception {
        Activity choose = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), ChooseCarActivity.class));
        tap(choose, "品牌");
        // Picking a brand shows its makers and series in the same panel; picking a series then
        // shows the series page in the same activity, which is why the page is read from choose.
        tap(choose, panel(choose), "奥迪");
        StartApp.settle();
        assertTrue(shown(choose).toString(), shown(choose).containsAll(Arrays.asList("查看奥迪全系", "一汽-大众奥迪", "奥迪A4L", "奥迪Q5")));
        tap(choose, panel(choose), "奥迪A4L");

        List<String> page = shown(choose);
        assertTrue(page.toString(), page.containsAll(Arrays.asList("奥迪", "奥迪A4L", "一汽-大众奥迪 奥迪A4L", "29.68万-33.38万",
                "全部在售", "2017款", "2016款", "团长 王师傅", "同价位车系", "宝马3系")));
        assertEquals(3, cards(choose).size());
        // Choosing "2016款" narrows the three specs to one.
        tap(choose, "2016款");
        assertEquals(Arrays.asList("奥迪A4L 2016款 35 TFSI 自动标准型"), cards(choose));
        // The count is the text right after "人想买" in the shown list, so this relies on that text
        // order.
        assertEquals("12", shown(choose).get(shown(choose).indexOf("人想买") + 1));

        tap(choose, "奥迪A4L 2016款 35 TFSI 自动标准型");
        // The spec tap is read back as the next started intent rather than run; its params must
        // carry specId 25010.
        Intent detail = shadowOf(choose).getNextStartedActivity();
        assertEquals(AutoDetailActivity.class.getName(), detail.getComponent().getClassName());
        AutoBundleBean params = (AutoBundleBean) detail.getSerializableExtra("params");
        assertEquals("25010", params.specId);
        // Launching the captured intent lets the detail page's texts be compared; the colour list
        // is expanded first, before "黑色" is looked for.
        Activity spec = StartApp.launch(detail);
        spec.findViewById(R.id.header_detail_color_expand_iv).performClick();
        String shownSpec = DetailTest.shown(spec);
        for (String part : new String[]{"奥迪A4L 2016款 35 TFSI 自动标准型", "北京12想买", "黑色", "团长 王师傅"}) {
            assertTrue(part + " in " + shownSpec, shownSpec.contains(part));
        }
        // The footer_detail_zan_tv texts of the series page and the detail page must match.
        assertEquals(((TextView) choose.findViewById(R.id.footer_detail_zan_tv)).getText().toString(),
                ((TextView) spec.findViewById(R.id.footer_detail_zan_tv)).getText().toString());

        tap(choose, "宝马3系");
        assertTrue(shown(choose).containsAll(Arrays.asList("宝马", "宝马3系", "华晨宝马 宝马3系")));
        // A series from the same-price list opens its own page, and its request must carry
        // series_id 65.
        assertEquals("65", asked("/search/series").getString("series_id"));
    }

    @Test
    public void startersOpenItOnTheirFilters() throws Exception {
        Activity choose = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), ChooseCarActivity.class));
        // link hands an in-app URL to WebUrlAgent; its query parameters must come back as both
        // labels and filters.
        Activity linked = link(choose, "/app/screen?brand_id=15&series_id=65&pf=30&pt=40");
        assertEquals("[宝马, 宝马3系, 30-40万]", labels(linked).toString());
        assertEquals("{brand_id=15, pf=30, pt=40, series_id=65}", filters());
        assertEquals(Arrays.asList("宝马3系 2017款 320Li 时尚型", "宝马3系 2017款 320i M运动型"), cards(linked));

        Activity soldOut = link(choose, "/app/screen?brand_id=36&series_id=3170");
        assertEquals("[奔驰, 奔驰V级]", labels(soldOut).toString());
        // This series is shown as sold out for the city; removing its brand label must clear every
        // label and filter and bring the quick picks back.
        assertTrue(shown(soldOut).contains("该车系在北京地区已售罄哦！"));
        tap(soldOut, soldOut.findViewById(R.id.choose_car_top_labelview), "奔驰");
        assertEquals("[]", labels(soldOut).toString());
        assertEquals("{}", filters());
        assertTrue(shown(soldOut).contains("快速选车"));

        HashMap<String, Object> query = new HashMap<>();
        // A search query arrives through the "hashMap" extra under ChooseCarKeyConstant.QUERY, and
        // the IdBean's name is sent as query.
        query.put(ChooseCarKeyConstant.QUERY, new IdBean(0, "途观"));
        Activity searched = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), ChooseCarActivity.class).putExtra("hashMap", query));
        assertEquals("{query=途观}", filters());
        assertEquals(Arrays.asList("途观L 2017款 330TSI 自动两驱豪华版", "途观L 2017款 380TSI 自动四驱旗舰版"), cards(searched));

        HashMap<String, Object> brand = new HashMap<>();
        Car2CBean audi = new Car2CBean();
        audi.setId("33");
        audi.setName("奥迪");
        // A Car2CBean under BRAND_ID filters by its id 33; tapping a series in the brand filter
        // list then requests series 18.
        brand.put(ChooseCarKeyConstant.BRAND_ID, audi);
        Activity byBrand = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), ChooseCarActivity.class).putExtra("hashMap", brand));
        assertEquals("{brand_id=33}", filters());
        assertEquals(5, cards(byBrand).size());
        tap(byBrand, byBrand.findViewById(R.id.choose_car_brand_filter_listview), "奥迪Q5");
        assertEquals("18", asked("/search/series").getString("series_id"));
        assertEquals(Arrays.asList("奥迪Q5 2017款 40 TFSI 技术型", "奥迪Q5 2017款 40 TFSI 舒适型"), cards(byBrand));
    }

    @Test
    public void theBrandListGroupsByFirstLetterAlsoFromItsCache() throws Exception {
        Activity choose = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), ChooseCarActivity.class));
        tap(choose, "品牌");
        List<String> brands = Arrays.asList("A", "奥迪", "B", "宝马", "奔驰", "D", "大众", "F", "丰田");
        assertEquals(brands, brandList(choose));
        try {
            // The second launch runs with forcedCode 500, so its brand list must match the first
            // one without a normal answer; finally resets forcedCode for later tests.
            server.forcedCode = 500;
            Activity offline = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), ChooseCarActivity.class));
            tap(offline, "品牌");
            assertEquals(brands, brandList(offline));
        } finally {
            server.forcedCode = 0;
        }
    }

    @Test
    public void aBrandPickedWhileTheLastOneLoadsShowsOnlyItsSeries() throws Exception {
        Activity choose = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), ChooseCarActivity.class));
        SecondView second = (SecondView) choose.findViewById(R.id.second_view);
        // Asks for brand 33's series, advances the looper only 500 ms, then asks for brand 15's;
        // after settling the list must hold only the later brand's series.
        second.getSecondViewData(brand("33", "奥迪"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        second.getSecondViewData(brand("15", "宝马"));
        StartApp.settle();
        ListView series = (ListView) second.findViewById(R.id.mSecondListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < series.getAdapter().getCount(); i++) {
            names.add(((Car2CBean) series.getAdapter().getItem(i)).getName());
        }
        assertTrue(names.toString(), names.contains("宝马3系") && !names.contains("奥迪A4L"));
    }

    /**
     * Builds a Car2CBean with just the id and name that getSecondViewData is given here.
     */
    private static Car2CBean brand(String id, String name) {
        Car2CBean brand = new Car2CBean();
        brand.setId(id);
        brand.setName(name);
        return brand;
    }

    /** The letters and brand names of the brand panel. */
    static List<String> brandList(Activity activity) {
        List<String> shown = new ArrayList<>();
        for (String text : StartApp.texts(activity.findViewById(R.id.mListView))) {
            // Texts containing "人想买" or "折" are dropped, so only the letter headers and names
            // remain, in display order.
            if (!text.contains("人想买") && !text.contains("折")) {
                shown.add(text);
            }
        }
        return shown;
    }

    /** Opens an in-app link from the screen as the app does, and the screen it starts. */
    Activity link(Activity from, String path) throws Exception {
        // The agent is given the current screen first, then the full URL built from server.host()
        // and the path.
        WebUrlAgent.getInstance().setPageInfo(from, "", true);
        WebUrlAgent.getInstance().doRequestWebUrlReturnNewPage("http://" + server.host() + path, null);
        StartApp.settle();
        return StartApp.follow(from);
    }

    static List<String> labels(Activity activity) {
        layout(activity);
        List<String> labels = StartApp.texts(activity.findViewById(R.id.choose_car_top_labelview));
        // List.remove(Object) drops one "清空" entry, so only filter labels are compared.
        labels.remove("清空");
        return labels;
    }

    /** The labels shown in the strip, then the list of filters the last list request carried. */
    String filters() throws Exception {
        JSONObject body = asked("/search/autolist");
        TreeSet<String> filters = new TreeSet<>();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Example: a body with area_id, page, sort and style=2 gives "{style=2}"; the TreeSet
            // sorts the keys, so the result does not depend on the JSON key order.
            if (!Arrays.asList("area_id", "page", "sort", "asc").contains(key)) {
                filters.add(key + "=" + body.get(key));
            }
        }
        // TreeSet.toString gives "[a, b]"; swapping the brackets for braces makes it read like a
        // map.
        return filters.toString().replace('[', '{').replace(']', '}');
    }

    static View panel(Activity activity) {
        // Taps scoped to choose_car_floating_layer do not match the same text elsewhere, such as
        // in the quick picks.
        return activity.findViewById(R.id.choose_car_floating_layer);
    }

    JSONObject asked(String path) throws Exception {
        // Parses the body recorded under this path; the call fails if the path was never asked,
        // since there is then no string to parse.
        return new JSONObject(server.asked.get(path));
    }

    /** The spec names the result list shows, in order. */
    static List<String> cards(Activity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.choose_car_data_listview)).getRefreshableView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Keeps only CardBean items, skipping any other entries the adapter holds.
            if (list.getAdapter().getItem(i) instanceof ListCardBean.CardBean) {
                names.add(((ListCardBean.CardBean) list.getAdapter().getItem(i)).spec_name);
            }
        }
        return names;
    }

    /** Lays the screen out (tall, see @Config, so that every list row is made), then lists the texts it shows. */
    static List<String> shown(Activity activity) {
        layout(activity);
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    static void layout(Activity activity) {
        // Idling first runs posted work, so the draw below sees the views it produced.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().draw(new Canvas()); // runs the views' scrollers, which open drawers
    }

    static void tap(Activity activity, String text) throws Exception {
        // Searches the whole decor view; the three-argument form narrows the search when the same
        // text appears in several places, as "SUV" does.
        tap(activity, activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text as a user does: its list row, or the nearest view that takes clicks; then lets the server answer. */
    static void tap(Activity activity, View root, String text) throws Exception {
        layout(activity);
        View view = StartApp.find(root, text);
        assertNotNull(text + " not shown", view);
        // Climbs from the view showing the text: a row of an AdapterView gets an item click,
        // otherwise the first view with a click listener is clicked; reaching a view with no View
        // parent fails the test.
        while (true) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // getPositionForView gives the adapter position, so rows below any list header map
                // to the right item.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            if (view.hasOnClickListeners()) {
                view.performClick();
                break;
            }
            assertFalse(text + " takes no tap", view.getParent() == null || !(view.getParent() instanceof View));
            view = (View) view.getParent();
        }
        StartApp.settle();
    }
}
