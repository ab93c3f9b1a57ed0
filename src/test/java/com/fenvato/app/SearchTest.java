/*
 * Robolectric tests of the search screen opened from the Home tab and of the car-model list, with
 * an AppServer started before each test. Words are submitted through the search box's editor
 * action, then the started intent is read: words naming one spec open AutoDetailActivity, and
 * other words open ChooseCarActivity with a "hashMap" of filters. rows() and cards() read list
 * adapters directly and keep only HistoryBean or CardBean items, so other item types are not
 * counted. The model-list tests drive the sort tabs and the AutoListFragment's pull handlers
 * directly and compare spec ids after each step.
 */
package com.fenvato.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.activity.AutoListActivity;
import com.fenvato.app.activity.ChooseCarActivity;
import com.fenvato.app.activity.SearchActivity_;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.HistoryBean;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.bean.ListCardBean;
import com.fenvato.app.fragment.AutoListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the Home tab's box: history, suggestions, the server's reading of the words; the car-model list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void startServer() throws Exception {
        AppServer.start();
    }

    /** The search screen as the Home tab's search box opens it. */
    static Activity searchFromHome() throws Exception {
        Activity main = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tvSerch).performClick();
        Activity search = StartApp.follow(main);
        assertTrue(search instanceof SearchActivity_);
        return search;
    }

    /** Types the words and presses the keyboard's search key. */
    static void submit(Activity search, String words) {
        EditText box = search.findViewById(R.id.id_search_et);
        StartApp.type(box, words);
        // IME_ACTION_SEARCH acts as the keyboard's search key. There is no settle here; callers
        // settle after.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The words of the rows the search screen lists. */
    static List<String> rows(Activity search) {
        List<String> rows = new ArrayList<>();
        // The PullToRefreshListView wraps a ListView that holds the adapter, which may still be
        // null before the screen loads.
        ListAdapter adapter = ((SearchActivity_) search).id_list_view.getRefreshableView().getAdapter();
        // A null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof HistoryBean) {
                rows.add(((HistoryBean) adapter.getItem(i)).getName());
            }
        }
        return rows;
    }

    static List<String> shown(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void searchSuggestsWhileTypingAndOpensTheSpecItNames() throws Exception {
        Activity search = searchFromHome();
        // Typing alone, with no submit, brings suggestion rows for the brand, the series and the
        // spec, each with its type label.
        StartApp.type(search.findViewById(R.id.id_search_et), "宝马");
        StartApp.settle();
        List<String> shown = shown(search);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("宝马", "品牌", "宝马3系", "车系", "宝马3系 2017款 320Li 时尚型")));

        submit(search, "宝马 320li");
        StartApp.settle();
        // Words that name one spec go straight to its detail.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(AutoDetailActivity.class.getName(), detail.getComponent().getClassName());
        AutoBundleBean params = (AutoBundleBean) detail.getSerializableExtra("params");
        assertEquals("27005", params.specId);
        assertEquals("110100", params.areaId);
        // The search screen closes itself after starting its result.
        assertTrue(search.isFinishing());

        // Opened again, the screen lists the search it keeps, as the server reads it.
        search = searchFromHome();
        assertTrue(shown(search).toString(), shown(search).containsAll(Arrays.asList("宝马 320li", "清空搜索历史")));
    }

    @Test
    public void wordsNamingNoSingleSpecOpenTheCarChooserWithTheFiltersFound() throws Exception {
        Activity search = searchFromHome();
        submit(search, "奥迪 40 tfsi");
        StartApp.settle();
        Intent found = chooser(search);
        HashMap<String, Object> filters = filters(found);
        assertEquals("33", ((Car2CBean) filters.get(ChooseCarKeyConstant.BRAND_ID)).getId());
        // The words name a brand and a trim but no series, so brand 33 is set, the series is left
        // null and the rest stays as the query "40 tfsi".
        assertNull(filters.get(ChooseCarKeyConstant.SERIES_ID));
        assertEquals("40 tfsi", ((IdBean) filters.get(ChooseCarKeyConstant.QUERY)).name);

        // The car chooser's own search icon opens the search again.
        Activity chooser = StartApp.launch(found);
        View icon = null;
        // Keeps the last ImageView among the title bar's touchables; if there is none, icon stays
        // null.
        for (View view : chooser.findViewById(R.id.titleBar).getTouchables()) {
            icon = view instanceof ImageView ? view : icon;
        }
        icon.performClick();
        search = StartApp.follow(chooser);
        assertTrue(search instanceof SearchActivity_);
        submit(search, "宝马3系");
        StartApp.settle();
        filters = filters(chooser(search));
        // Words naming a series give brand and series filters and no query key at all.
        assertEquals("宝马", ((Car2CBean) filters.get(ChooseCarKeyConstant.BRAND_ID)).getName());
        assertEquals("65", ((Car2CBean) filters.get(ChooseCarKeyConstant.SERIES_ID)).getId());
        assertFalse(filters.containsKey(ChooseCarKeyConstant.QUERY));

        // An empty search is refused on the screen: nothing is kept, nothing is asked.
        search = searchFromHome();
        submit(search, "");
        StartApp.settle();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
    }

    /** The car chooser the search started, and its filters. */
    static Intent chooser(Activity search) {
        // Checks that the screen started was the chooser and that the search closed itself.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ChooseCarActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(search.isFinishing());
        return next;
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, Object> filters(Intent chooser) {
        // Only the HashMap class is checked at runtime, not the key or value types.
        return (HashMap<String, Object>) chooser.getSerializableExtra("hashMap");
    }

    @Test
    public void historyKeepsOneRowPerWordsTheNewestTenAndClears() throws Exception {
        Activity search = searchFromHome();
        // Thirteen submits of twelve distinct words, with the first word submitted again at the
        // end.
        String[] words = {"奥迪", "宝马", "奔驰", "大众", "奥迪A4L", "奥迪Q5", "宝马3系", "宝马5系", "奔驰C级", "迈腾", "320Li", "C 200", "奥迪"};
        for (String w : words) {
            submit(search, w);
            // Advances the main looper's clock by 10 ms after each submit, running whatever is
            // due, so the submits are spaced in time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        search = searchFromHome();
        // The repeated word moves to the top instead of adding a row, leaving 12 distinct words.
        // Only the newest 10 are kept, so the second and third words drop off.
        assertEquals(Arrays.asList("奥迪", "C 200", "320Li", "迈腾", "奔驰C级", "宝马5系", "宝马3系", "奥迪Q5", "奥迪A4L", "大众"), rows(search));

        // Clearing empties the rows and removes the clear button's text.
        search.findViewById(R.id.footer_clear_btn).performClick();
        StartApp.settle();
        assertEquals(Arrays.asList(), rows(search));
        assertFalse(shown(search).contains("清空搜索历史"));
        // Reopened, the history stays empty, so clearing reached the kept history and not only the
        // screen.
        assertEquals(Arrays.asList(), rows(searchFromHome()));
    }

    /** The car-model list as its starter opens it, for words or a series. */
    static Activity modelList(String query, String seriesId) throws Exception {
        Activity main = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Given either words or a series id, with the other null.
        AutoListActivity.startListActivity(main, "车型", query, seriesId);
        return StartApp.follow(main);
    }

    static ListView listOf(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.id_list_view)).getRefreshableView();
    }

    /** The spec ids of the rows the list shows. */
    static List<String> cards(Activity list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = listOf(list).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ListCardBean.CardBean) {
                ids.add(((ListCardBean.CardBean) adapter.getItem(i)).spec_id);
            }
        }
        return ids;
    }

    @Test
    public void modelListOfASeriesSortsByItsTabsAndOpensARow() throws Exception {
        Activity list = modelList(null, "692");
        // The default order of series 692's three specs.
        assertEquals(Arrays.asList("26001", "26002", "25010"), cards(list));
        assertTrue(shown(list).toString(), shown(list).containsAll(Arrays.asList("车型", "奥迪A4L 2017款 45 TFSI quattro 风尚型", "￥312,800")));

        // Tab 1 flips the order on each tap: reversed on the first, back to default on the second.
        list.findViewById(R.id.tab_ll_1).performClick();
        StartApp.settle();
        assertEquals(Arrays.asList("25010", "26002", "26001"), cards(list));
        list.findViewById(R.id.tab_ll_1).performClick();
        StartApp.settle();
        assertEquals(Arrays.asList("26001", "26002", "25010"), cards(list));
        // With this data, tabs 2 and 0 both keep the default order.
        list.findViewById(R.id.tab_ll_2).performClick();
        StartApp.settle();
        assertEquals(Arrays.asList("26001", "26002", "25010"), cards(list));
        list.findViewById(R.id.tab_ll_0).performClick();
        StartApp.settle();
        assertEquals(Arrays.asList("26001", "26002", "25010"), cards(list));

        ListView rows = listOf(list);
        // The row is picked by position, and positions include headers, so header count + 1 is the
        // second card, 26002.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(AutoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("26002", ((AutoBundleBean) detail.getSerializableExtra("params")).specId);
    }

    @Test
    public void pullingUpAppendsTheNextPageAndStopsAtTheLast() throws Exception {
        // These words match 18 specs, served as a first page of 10 and a second of 8.
        Activity list = modelList("2017款", null);
        List<String> first = cards(list);
        assertEquals(10, first.size());
        AutoListFragment fragment = (AutoListFragment) ((FragmentActivity) list).getSupportFragmentManager()
                .findFragmentById(R.id.activity_content_container);
        // A pull-up that fails (no server at that address) adds nothing; the next one asks for that page again.
        StartApp.withEndpoint("SEARCH_AUTOLIST", StartApp::down, () -> {
            fragment.onPullUpToRefresh(fragment.id_list_view);
            StartApp.settle();
        });
        // The failed pull leaves the rows as they were.
        assertEquals(first, cards(list));
        // This pull asks for page 2 again and appends its 8 rows: 10 + 8 = 18.
        fragment.onPullUpToRefresh(fragment.id_list_view);
        StartApp.settle();
        List<String> all = cards(list);
        assertEquals(18, all.size());
        assertEquals(first, all.subList(0, 10));
        // A set of the same size shows no spec id repeats across the two pages.
        assertEquals(18, new java.util.HashSet<>(all).size());

        // A pull past the last page changes nothing.
        fragment.onPullUpToRefresh(fragment.id_list_view);
        StartApp.settle();
        assertEquals(all, cards(list));

        // Pulled down, the list starts again from the first page.
        fragment.onPullDownToRefresh(fragment.id_list_view);
        StartApp.settle();
        // Only the first page's 10 rows remain.
        assertEquals(first, cards(list));

        // Words that find nothing: with the sort tabs shown, the list says so and stays empty.
        assertEquals(Arrays.asList(), cards(modelList("拖拉机", null)));
        // An empty result also shows a toast.
        assertEquals("暂无车型数据", ShadowToast.getTextOfLatestToast());
    }
}
