/*
 * Tests of the deal-record list, TradingListActivity with its TradingListFragment, opened from the
 * home screen's header or top series, from a spec's detail page, through a web link or through
 * intentToFromDetailActivity. Each test starts the server, then drives the screen with taps, panel
 * choices and direct pull-up and pull-down calls on the fragment. After every step it settles the
 * main looper and reads the result back from the screen. The helpers read the list adapter's deal
 * ids in order, the shown texts, and a laid-out row by its position. Because only shown views
 * count as text, a row must be scrolled into view before its texts can be checked.
 */
package com.fenvato.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvato.app.activity.SignTuanActivity;
import com.fenvato.app.activity.TradingListActivity;
import com.fenvato.app.bean.TradingBean;
import com.fenvato.app.classagent.WebUrlAgent;
import com.fenvato.app.fragment.TradingListFragment;
import com.fenvato.utilities.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvato.server.AppServer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

/** The 30-day deal records, as the Home tab and a spec's detail page open them: paging, panels, labels, likes. */
@RunWith(RobolectricTestRunner.class)
public class TradingTest {

    /**
     * The returned server is not kept; tests that need its host call AppServer.start() again.
     */
    @Before
    public void startServer() throws Exception {
        AppServer.start();
        // The user's finger is on the screen: a list scrolled to its top shows its headers.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Launches MainActivity directly, skipping the splash and welcome screens.
     */
    static Activity home() throws Exception {
        return StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The deal records of one spec in Beijing, as the detail page opens them (default_open: the tab shown open). */
    static Activity ofSpec(String specId, int defaultOpen) throws Exception {
        Activity main = home();
        // Starts the list from the home screen for spec specId in area 110100; follow then
        // launches the intent it started.
        TradingListActivity.intentToFromDetailActivity(main, specId, "110100", defaultOpen);
        return StartApp.follow(main);
    }

    /**
     * The cast to FragmentActivity gives the support fragment manager, which holds the list
     * fragment in activity_content_container.
     */
    static TradingListFragment fragment(Activity trading) {
        return (TradingListFragment) ((FragmentActivity) trading).getSupportFragmentManager()
                .findFragmentById(R.id.activity_content_container);
    }

    /**
     * The pull-to-refresh wrapper; getRefreshableView() gives the inner ListView that holds the
     * rows.
     */
    static PullToRefreshListView list(Activity trading) {
        return trading.findViewById(R.id.id_list_view);
    }

    /** The ids of the deals the list holds, in order. */
    static List<String> deals(Activity trading) {
        List<String> ids = new ArrayList<>();
        // The adapter can be null before any list is built, and it can hold header items, so only
        // QuoationBean items are counted. With no adapter, the result is an empty list.
        ListAdapter adapter = list(trading).getRefreshableView().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TradingBean.QuoationBean) {
                ids.add(((TradingBean.QuoationBean) adapter.getItem(i)).trading_id);
            }
        }
        return ids;
    }

    /**
     * The non-empty texts of shown TextViews, in layout order, so rows scrolled out of view are
     * absent.
     */
    static List<String> shown(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    /** Chooses the option of that name in the open panel's grid or list. */
    static void choose(Activity trading, int panel, String name) throws Exception {
        AdapterView<?> options = trading.findViewById(panel);
        // The panel must already be open, either by a tap on its tab or by the screen's
        // default_open.
        assertTrue(options.isShown());
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Options are matched by toString(), and every match is clicked; when no option
            // matches, nothing is clicked and only settle runs.
            if (name.equals(options.getAdapter().getItem(i).toString())) {
                options.performItemClick(null, i, i);
            }
        }
        StartApp.settle();
    }

    /** The row the list shows at that position. */
    static View row(Activity trading, int position) {
        // A ListView holds children only for laid-out rows, with headers counted in its positions.
        ListView rows = list(trading).getRefreshableView();
        // The child index is headers + position − first visible. With 2 headers and the list at
        // its top, row 0 is child 2; with first visible 3, row 2 is child 1. A row out of view
        // gives null.
        return rows.getChildAt(rows.getHeaderViewsCount() + position - rows.getFirstVisiblePosition());
    }

    @Test
    public void homeDealsPageExpandAndTakeALike() throws Exception {
        // The home header's tvRight opens the full deal list, where the first page holds five
        // deals.
        Activity main = home();
        main.findViewById(R.id.tvRight).performClick();
        Activity trading = StartApp.follow(main);
        assertTrue(shown(trading).containsAll(Arrays.asList("30天成交记录", "选车", "购车方式", "排序", "全部展开")));
        assertEquals(Arrays.asList("9004", "9201", "9202", "9003", "9203"), deals(trading));
        assertTrue(shown(trading).toString(), shown(trading).containsAll(Arrays.asList("奥迪A4L 2017款 45 TFSI quattro 风尚型",
                "136****4404", "购买日期：2017-03-12", "落地价", "345493元", "(优惠25000元)", "裸车价", "308800元", "给力5")));

        // Pulled up, the next page is appended (a failed pull-up adds nothing, and the next one asks for that page
        // again); pulled down, the first page again.
        StartApp.withEndpoint("TRADING_LIST", StartApp::down, () -> {
            // Calls the fragment's pull-up handler directly, as a pull gesture on the list would.
            fragment(trading).onPullUpToRefresh(list(trading));
            StartApp.settle();
        });
        assertEquals(5, deals(trading).size());
        fragment(trading).onPullUpToRefresh(list(trading));
        StartApp.settle();
        // Page one's five ids, then page two's four appended after them.
        assertEquals(Arrays.asList("9004", "9201", "9202", "9003", "9203", "9101", "9204", "9002", "9001"), deals(trading));
        fragment(trading).onPullDownToRefresh(list(trading));
        StartApp.settle();
        assertEquals(Arrays.asList("9004", "9201", "9202", "9003", "9203"), deals(trading));

        // A tapped quote line opens its row to all its quote lines and its remark, the arrow closes it; the last tab
        // opens them all.
        assertFalse(shown(trading).contains("备注:送两次保养"));
        // Row 0's own inner list of quote lines; a click on its first line opens the whole row.
        ListView quotes = row(trading, 0).findViewById(R.id.item_trading_quoto_layout);
        quotes.performItemClick(quotes.getChildAt(0), 0, 0);
        StartApp.settle();
        assertTrue(shown(trading).toString(), shown(trading).containsAll(Arrays.asList("上牌费", "备注:送两次保养")));
        // The row's up arrow closes it again.
        row(trading, 0).findViewById(R.id.item_trading_up_iv).performClick();
        StartApp.settle();
        assertFalse(shown(trading).contains("备注:送两次保养"));
        // With every row open, the tab's label turns to 全部收起.
        StartApp.tap(trading, "全部展开");
        assertTrue(shown(trading).toString(), shown(trading).containsAll(Arrays.asList("全部收起", "备注:送两次保养", "上牌费")));
        // Scrolls row 2 into view, since its remark is shown only once that row is laid out.
        list(trading).getRefreshableView().setSelection(list(trading).getRefreshableView().getHeaderViewsCount() + 2);
        StartApp.settle();
        assertTrue(shown(trading).toString(), shown(trading).contains("备注:赠送脚垫"));
        // Back to the top, so row 0 and its 给力5 are laid out again for the like.
        list(trading).getRefreshableView().setSelection(0);
        StartApp.settle();

        // A like counts once on this device, and the first one shows the tip.
        StartApp.tap(trading, "给力5");
        // The toast shows the like was counted; the tip is the newest popup the application shadow
        // recorded.
        assertEquals("给力+1", ShadowToast.getTextOfLatestToast());
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("买车找秒车，一键砍到底  >", ((TextView) tip.getContentView()).getText().toString());
        assertTrue(shown(trading).contains("给力6"));
        // Row 0's like area no longer takes clicks, so this device cannot count a second like.
        assertFalse(row(trading, 0).findViewById(R.id.item_trading_geili_layout).hasOnClickListeners());
    }

    @Test
    public void homeTopSeriesThenBuyingWayAndSortShowAsRemovableLabels() throws Exception {
        Activity main = home();
        ((ViewGroup) main.findViewById(R.id.linearAddTopThree)).getChildAt(0).performClick();
        Activity trading = StartApp.follow(main);
        assertTrue(shown(trading).toString(), shown(trading).containsAll(Arrays.asList("奥迪", "奥迪A4L", "清空")));
        assertEquals(Arrays.asList("9004", "9201", "9003", "9002", "9001"), deals(trading));

        StartApp.tap(trading, "购车方式");
        // 全款 leaves two deals, and its label is shown.
        choose(trading, R.id.fragment_bcw_gridview, "全款");
        assertTrue(shown(trading).contains("全款"));
        assertEquals(Arrays.asList("9003", "9001"), deals(trading));

        StartApp.tap(trading, "排序");
        // The sort by discount reverses these two.
        choose(trading, R.id.fragment_bcw_listview, "按优惠幅度");
        assertTrue(shown(trading).contains("按优惠幅度"));
        assertEquals(Arrays.asList("9001", "9003"), deals(trading));

        // A label taken off widens the list again, in the chosen order; "清空" takes them all off.
        StartApp.tap(trading, "全款");
        assertFalse(shown(trading).contains("全款"));
        // Without 全款, the series' five deals return in discount order, not the order first shown.
        assertEquals(Arrays.asList("9201", "9004", "9002", "9001", "9003"), deals(trading));
        StartApp.tap(trading, "清空");
        assertFalse(shown(trading).contains("奥迪A4L"));
        // 清空 removes every label: the full first page of five, led by 9202.
        assertEquals("9202", deals(trading).get(0));
        assertEquals(5, deals(trading).size());
    }

    @Test
    public void theChooseCarTabNarrowsToTheChosenSeriesOrWholeBrand() throws Exception {
        Activity main = home();
        main.findViewById(R.id.tvRight).performClick();
        Activity trading = StartApp.follow(main);
        // The floating layer where brand and series are chosen; it hides once a series is chosen.
        View layer = trading.findViewById(R.id.activity_floating_layer);
        ChooseCarTest.tap(trading, "选车");
        ChooseCarTest.tap(trading, layer, "宝马");
        ChooseCarTest.tap(trading, layer, "宝马3系");
        assertFalse(layer.isShown());
        assertTrue(shown(trading).toString(), shown(trading).containsAll(Arrays.asList("宝马", "宝马3系", "清空")));
        assertEquals(Arrays.asList("9101"), deals(trading));

        ChooseCarTest.tap(trading, "选车");
        ChooseCarTest.tap(trading, layer, "奥迪");
        // Choosing the whole brand drops the 宝马3系 label and lists the five Audi deals.
        ChooseCarTest.tap(trading, layer, "查看奥迪全系");
        assertTrue(shown(trading).contains("奥迪"));
        assertFalse(shown(trading).contains("宝马3系"));
        assertEquals(Arrays.asList("9004", "9201", "9202", "9003", "9002"), deals(trading));
    }

    @Test
    public void detailPageDealsOfItsSpecShareAndBottomBar() throws Exception {
        // The spec's detail page; its footer opens the list fixed to that spec, so the list shows
        // no 选车 tab.
        Activity page = DetailTest.detail("26001", "110100");
        DetailTest.shown(page);
        page.findViewById(R.id.footer_detail_deal_screen_tv).performClick();
        Activity trading = StartApp.follow(page);
        assertEquals(Arrays.asList("9004", "9003", "9002", "9001"), deals(trading));
        assertTrue(shown(trading).containsAll(Arrays.asList("车型详情", "购车方式", "排序", "全部展开")));
        assertFalse(shown(trading).contains("选车"));

        // The buying-way panel is open as the page asked.
        choose(trading, R.id.fragment_bcw_gridview, "分期");
        assertEquals(Arrays.asList("9004", "9002"), deals(trading));

        ((TitleBar) trading.findViewById(R.id.titleBar)).getRightContent().performClick();
        DetailTest.tapInDialog("微信好友");
        // WXAPIFactory.sent records each request sent to WeChat; the newest is the share just
        // made.
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
        // Scene 0 is the WeChat SDK's chat-with-a-friend scene, the one chosen in the dialog.
        assertEquals(0, sent.scene);
        assertEquals("奥迪A4L 2017款 45 TFSI quattro 风尚型", sent.message.title);
        assertEquals("北京4人已成交，最低308800元", sent.message.description);
        assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.endsWith("/h5/share/spec?spec_id=26001&area_id=110100"));
        assertNull(DetailTest.top());

        // The tuan block opens SignTuanActivity with the spec's tuan id, 501.
        trading.findViewById(R.id.base_info_tuan_ll).performClick();
        Intent tuan = shadowOf(trading).getNextStartedActivity();
        assertEquals(SignTuanActivity.class.getName(), tuan.getComponent().getClassName());
        assertEquals("501", tuan.getStringExtra("tuan_id"));
    }

    @Test
    public void aLinksBrandSeriesAndModeAndTheChosenSortGoWithEveryRequest() throws Exception {
        Activity main = home();
        // The home screen is set as the page the link opens from, so the list it starts is the
        // home screen's next started activity.
        WebUrlAgent.getInstance().setPageInfo(main, "", true);
        // The link's brand 33, series 692 and mode 2 show up as the labels 奥迪, 奥迪A4L and 分期.
        WebUrlAgent.getInstance().doRequestWebUrlReturnNewPage("http://" + AppServer.start().host()
                + "/app/treading?brand_id=33&series_id=692&mode=2", null);
        StartApp.settle();
        Activity trading = StartApp.follow(main);
        assertTrue(shown(trading).toString(), shown(trading).containsAll(Arrays.asList("奥迪", "奥迪A4L", "分期")));
        assertEquals(Arrays.asList("9004", "9201", "9002"), deals(trading));

        StartApp.tap(trading, "排序");
        choose(trading, R.id.fragment_bcw_listview, "按优惠幅度");
        assertEquals(Arrays.asList("9201", "9004", "9002"), deals(trading));
        fragment(trading).onPullDownToRefresh(list(trading));
        StartApp.settle();
        // A pull-down keeps both the discount order and the link's filters.
        assertEquals(Arrays.asList("9201", "9004", "9002"), deals(trading));
        StartApp.tap(trading, "奥迪A4L");
        // With the series label taken off, the list holds the same three deals.
        assertEquals(Arrays.asList("9201", "9004", "9002"), deals(trading));
        StartApp.tap(trading, "奥迪");
        // With the brand label taken off too, only mode 2 filters the list: four deals, one of
        // them 9203.
        assertEquals(4, deals(trading).size());
        assertTrue(deals(trading).contains("9203"));
    }

    @Test
    public void aPagePastTheLastAddsNoRows() throws Exception {
        // Spec 26001 has four deals, all on one page.
        Activity trading = ofSpec("26001", 0);
        assertEquals(4, deals(trading).size());
        fragment(trading).onPullUpToRefresh(list(trading));
        StartApp.settle();
        // A pull-up past the last page shows this toast and leaves the rows as they were.
        assertEquals("已经没有更多记录", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("9004", "9003", "9002", "9001"), deals(trading));
    }

    @Test
    public void anEmptyAnswerShowsTheEmptyView() throws Exception {
        // With default_open 1, the buying-way grid is already open, as choose requires.
        Activity trading = ofSpec("26101", 1);
        assertEquals(Arrays.asList("9202"), deals(trading));
        choose(trading, R.id.fragment_bcw_gridview, "分期");
        assertEquals(Arrays.asList(), deals(trading));
        // The empty view shows once 分期 leaves no deals.
        assertTrue(shown(trading).contains("没有满足条件的车源"));
        // The panel closes after a choice, so its tab is tapped to open it again.
        StartApp.tap(trading, "购车方式");
        choose(trading, R.id.fragment_bcw_gridview, "不限");
        assertEquals(Arrays.asList("9202"), deals(trading));
        assertFalse(shown(trading).contains("没有满足条件的车源"));

        // The first answer empty: the empty view, and no list.
        Activity main = home();
        // Spec 27005 in area 310100, for which the server's very first answer is empty.
        TradingListActivity.intentToFromDetailActivity(main, "27005", "310100", 0);
        trading = StartApp.follow(main);
        assertTrue(shown(trading).contains("没有满足条件的车源"));
        // The empty view shows, and no deal rows are built.
        assertEquals(Arrays.asList(), deals(trading));
    }
}
