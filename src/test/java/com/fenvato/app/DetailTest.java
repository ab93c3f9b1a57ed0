/*
 * Robolectric tests for the car detail page (AutoDetailActivity). They open it through its own
 * starter, lay it out and read its texts, then check the intents its views start, its dialogs and
 * toasts, and the share requests the WeChat and Weibo SDK classes record in their sent lists. The
 * detail, shown, top, dialog and tapInDialog helpers drive the page and whichever dialog is on
 * top. The want and wantList helpers mark specs wanted and read the list back for the logged-in
 * user. Within a test, state kept by the server carries over to pages opened later, such as a
 * want, a tag or a like.
 */
package com.fenvato.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvato.app.activity.AddOrDeleteCarActivity;
import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.activity.CarInfoActivity;
import com.fenvato.app.activity.FloatingLoginActivity;
import com.fenvato.app.activity.FreeCallActivity;
import com.fenvato.app.activity.QuestionListActivity;
import com.fenvato.app.activity.SignTuanActivity;
import com.fenvato.app.activity.TradingListActivity;
import com.fenvato.app.activity.WantBuyActivity;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.AutoDetailBean;
import com.fenvato.app.bean.WantBuyBean;
import com.fenvato.app.fragment.WebFragment;
import com.fenvato.app.view.AutoHeaderAnswerView;
import com.fenvato.app.view.FooterDetailCarCompareView;
import com.fenvato.server.AppServer;
import com.fenvato.utilities.view.TitleBar;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A car's detail page (specs 26001 and 27005 of the catalogue, with stubs/server/data/detail.json's colours), want-to-buy and sharing. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Before
    public void server() throws Exception {
        // This runs before every test, so each test starts the server itself; GroupBuyTest starts
        // it once per class instead.
        AppServer.start();
    }

    /** Opens the page as its starters do, and lays it out tall enough to hold every header and footer. */
    static Activity detail(String spec, String area) throws Exception {
        // A blank activity hosts the starter, so the intent the starter builds is recorded on its
        // shadow rather than run.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AutoDetailActivity.startDetailActivity(from, new AutoBundleBean(spec, area, ""));
        // The page is built from the exact intent startDetailActivity recorded, so it gets the
        // same extras a real caller would pass.
        Activity page = StartApp.launch(next(from));
        // The page is laid out once here so that callers can look up views far down the page right
        // away; the text it returns is not needed.
        shown(page);
        return page;
    }

    /**
     * This measures and lays out the whole window at exactly 1080 by 12000 pixels, so headers and
     * footers below a normal screen height still get a size and position. It then returns the list
     * of texts in string form, so callers can run contains checks across every text at once.
     * Callers call it again after each change to read fresh text.
     */
    static String shown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 12000);
        return StartApp.texts(root).toString();
    }

    /** The dialog on top: the last one shown that is still showing. */
    static Dialog top() {
        // The shown dialogs are visited in the order they were shown, and the last one still
        // showing wins. The result is null when none is showing, which sharesGoToWeChatAndWeibo
        // relies on after a share target is picked.
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            top = dialog.isShowing() ? dialog : top;
        }
        return top;
    }

    static String dialog() {
        // If no dialog is showing, top() returns null and this call throws.
        return StartApp.texts(top().getWindow().getDecorView()).toString();
    }

    static void tapInDialog(String text) throws Exception {
        // The view found carries the text, but the click handler is often on a row that contains
        // it. So the loop climbs the parents until it reaches a clickable view, and then clicks
        // that one.
        View view = StartApp.find(top().getWindow().getDecorView(), text);
        assertTrue(text + " in " + dialog(), view != null);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // settle runs after each click so that the next lookup sees what the click caused.
        StartApp.settle();
    }

    static void tap(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        StartApp.settle();
    }

    static Intent next(Activity activity) {
        // Each call removes the intent it returns from the shadow's queue. A check must therefore
        // follow the click it is about, and two checks cannot read the same start.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Marks the spec wanted from its page, with the tags given, as a logged-in user does. */
    static Activity want(String spec, String area, String... tags) throws Exception {
        Activity page = detail(spec, area);
        tap(page, R.id.header_detail_buy_layout);
        for (String tag : tags) {
            // Tags are matched by their visible text in the dialog, in the order they are given.
            tapInDialog(tag);
        }
        tapInDialog("确定");
        // The page is laid out again so that the want count updated by the confirm step shows in
        // later reads.
        shown(page);
        return page;
    }

    /** The want-to-buy list as WantBuyActivity holds it: spec_id@area_id of each row. */
    static List<String> wantList() throws Exception {
        // A new WantBuyActivity is launched on each call, so the list reflects what the server
        // holds for the current login at that moment.
        Activity activity = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), WantBuyActivity.class));
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.activity_want_buy_listview)).getRefreshableView();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Items of any other type in the adapter are skipped. The order of the result is the
            // adapter's order, which fullListAsksToRemoveOneFirst compares exactly.
            if (rows.getAdapter().getItem(i) instanceof WantBuyBean) {
                WantBuyBean row = (WantBuyBean) rows.getAdapter().getItem(i);
                list.add(row.spec_id + "@" + row.area_id);
            }
        }
        return list;
    }

    @Test
    public void pageShowsTheSpecAndOpensItsScreens() throws Exception {
        Activity page = detail("26001", "110100");
        // The colour row is expanded first so that every colour name is among the shown texts.
        page.findViewById(R.id.header_detail_color_expand_iv).performClick();
        String shown = shown(page);
        for (String part : new String[]{"奥迪A4L 2017款 45 TFSI quattro 风尚型", "北京35想买", "幻影黑", "全部4条", "136****4404",
                "A4L本月团购已有12人报名", "团长 王师傅", "买车问答", "宝马3系 2017款 320Li 时尚型"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // Of the support fragments, the url argument of the last WebFragment is kept. If there is
        // none, trend stays null and the next line throws.
        String trend = null;
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            trend = fragment instanceof WebFragment ? fragment.getArguments().getString("url") : trend;
        }
        assertTrue(trend, trend.endsWith("/h5/trend?spec_id=26001&area_id=110100"));

        // The click goes to the view carrying the text itself, not to a clickable parent as
        // tapInDialog would pick.
        StartApp.find(page.getWindow().getDecorView(), "全部4条").performClick();
        Intent trading = next(page);
        assertEquals(TradingListActivity.class.getName(), trading.getComponent().getClassName());
        assertEquals("26001", trading.getStringExtra("spec_id"));
        assertEquals("110100", trading.getStringExtra("area_id"));

        // The click that opens the question list is made on the enclosing AutoHeaderAnswerView,
        // found by climbing parents from its more label.
        View answers = page.findViewById(R.id.answer_more_tv);
        while (!(answers instanceof AutoHeaderAnswerView)) {
            answers = (View) answers.getParent();
        }
        answers.performClick();
        Intent questions = next(page);
        assertEquals(QuestionListActivity.class.getName(), questions.getComponent().getClassName());
        // The question list takes its ids under the keys specid and areaid, while the trading list
        // above uses spec_id and area_id.
        assertEquals("26001", questions.getStringExtra("specid"));
        assertEquals("110100", questions.getStringExtra("areaid"));
        // The launched question list must show, as the second text of its 全部 tag, the same
        // subtitle the detail page shows.
        assertEquals(((TextView) page.findViewById(R.id.offer_p_sub_title_tv)).getText().toString(),
                StartApp.texts(ConsultationTest.tag(StartApp.launch(questions), "全部")).get(1));

        ((ViewGroup) page.findViewById(R.id.footer_detail_compare_listview)).getChildAt(0).performClick();
        // The first row of the compare footer opens CarInfoActivity, and its add row opens
        // AddOrDeleteCarActivity.
        assertEquals(CarInfoActivity.class.getName(), next(page).getComponent().getClassName());
        page.findViewById(R.id.footer_detail_compare_addlayout).performClick();
        assertEquals(AddOrDeleteCarActivity.class.getName(), next(page).getComponent().getClassName());

        page.findViewById(R.id.base_info_tuan_ll).performClick();
        Intent tuan = next(page);
        assertEquals(SignTuanActivity.class.getName(), tuan.getComponent().getClassName());
        // The group-buy row passes on the tuan and series ids taken from the page's data.
        assertEquals("501", tuan.getStringExtra("tuan_id"));
        assertEquals("692", tuan.getStringExtra("series_id"));
        page.findViewById(R.id.base_info_call_tv).performClick();
        assertEquals(FreeCallActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void blocksKeepToTheirDataOnAResumeAndWithoutIt() throws Exception {
        Activity page = detail("26001", "110100");
        ViewGroup swatches = (ViewGroup) page.findViewById(R.id.header_detail_color_container_layout);
        // Spec 26001 has three colour swatches. Pausing and resuming the page must not rebind the
        // header and add more swatches.
        assertEquals(3, swatches.getChildCount());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        StartApp.settle();
        assertEquals(3, swatches.getChildCount());

        // The answer and compare views are built alone on a blank host, fed the least data they
        // accept, to check they work outside the detail page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AutoHeaderAnswerView answers = new AutoHeaderAnswerView(host);
        // Gson accepts the unquoted names in this JSON, so the bean holds only car_model.spec_id.
        answers.initData(new Gson().fromJson("{car_model:{spec_id:'26001'}}", AutoDetailBean.ContentBean.class), host, "110100", false);
        answers.performClick();
        assertEquals("26001", next(host).getStringExtra("specid"));
        // No one is logged in during this test, so asking a question leads to the login screen.
        answers.findViewById(R.id.answer_tiwen_tv).performClick();
        assertEquals(FloatingLoginActivity.class.getName(), next(host).getComponent().getClassName());
        FooterDetailCarCompareView compare = new FooterDetailCarCompareView(host);
        // The compare footer is given null for all three arguments, and its add row must still
        // start AddOrDeleteCarActivity.
        compare.init(null, host, null);
        compare.findViewById(R.id.footer_detail_compare_addlayout).performClick();
        assertEquals(AddOrDeleteCarActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void wantToBuyAfterLoginThenNoLonger() throws Exception {
        Activity page = detail("27005", "440300");
        // Without a login, the want tap starts FloatingLoginActivity for a result, with request
        // code 12.
        page.findViewById(R.id.header_detail_buy_layout).performClick();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(FloatingLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(12, login.requestCode);

        // Finishing the login with the page's own login intent returns to the page, which then
        // opens the tag dialog without a second tap.
        StartApp.login(page, login.intent, "13800000121");
        assertTrue(dialog(), dialog().contains("添加标签:") && dialog().contains("省油") && dialog().contains("新建标签"));
        tapInDialog("省油");
        tapInDialog("确定");
        // The want count for the area goes from 0 to 1. It reads 深圳1想买 here and 深圳0想买 after the
        // want is removed below.
        assertTrue(shown(page), shown(page).contains("深圳1想买"));
        assertEquals(Collections.singletonList("27005@440300"), wantList());

        // A new page for the same spec and area must show the want kept from before.
        page = detail("27005", "440300");
        assertTrue(shown(page), shown(page).contains("深圳1想买"));
        tap(page, R.id.header_detail_buy_layout);
        // Tapping again while the spec is already wanted asks whether to stop wanting it, instead
        // of opening the tag dialog.
        assertTrue(dialog(), dialog().contains("你确定不再想买吗？"));
        tapInDialog("确定");
        assertEquals(Collections.emptyList(), wantList());
        assertTrue(shown(detail("27005", "440300")).contains("深圳0想买"));
    }

    @Test
    public void fullListAsksToRemoveOneFirst() throws Exception {
        StartApp.login("13800000122");
        // Three specs are wanted first. With those in place, a fourth want opens the removal
        // dialog instead of the tag dialog.
        String[][] cars = {{"26001", "110100"}, {"26001", "310100"}, {"27005", "110100"}};
        for (String[] car : cars) {
            want(car[0], car[1]);
        }
        Activity page = detail("27005", "310100");
        tap(page, R.id.header_detail_buy_layout);
        String remove = dialog();
        assertTrue(remove, remove.contains("没有车位啦~~") && remove.contains("奥迪A4L 2017款 45 TFSI quattro 风尚型（上海）"));
        // Confirming with no car picked only shows the toast, and the dialog stays open for the
        // pick below.
        tapInDialog("确定");
        assertEquals("至少要选择一辆移除车辆哦！", ShadowToast.getTextOfLatestToast());
        tapInDialog("奥迪A4L 2017款 45 TFSI quattro 风尚型（北京）");
        tapInDialog("确定");
        assertTrue(dialog(), dialog().contains("添加标签:"));
        tapInDialog("确定");
        assertTrue(shown(page), shown(page).contains("上海27想买"));
        // The new want comes first in the list. The removed 26001@110100 is gone, and the other
        // two keep their order.
        assertEquals(Arrays.asList("27005@310100", "27005@110100", "26001@310100"), wantList());
    }

    @Test
    public void wantToBuyAnswersThatCantBeReadOrReachedEndCleanly() throws Exception {
        StartApp.login("13800000124");
        Activity page = detail("26001", "110100");
        // withEndpoint replaces the named endpoint's answer only while the lambda runs. An
        // unreadable check answer ends the want attempt with the 获取数据失败 toast.
        StartApp.withEndpoint("AUTO_WANT_BUY_CHECKCARS", StartApp::garbled, () -> tap(page, R.id.header_detail_buy_layout));
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        // An unreadable tag answer still opens the tag dialog, with its 新建标签 entry.
        StartApp.withEndpoint("AUTO_WANT_BUY_GETTAGS", StartApp::garbled, () -> tap(page, R.id.header_detail_buy_layout));
        assertTrue(dialog(), dialog().contains("添加标签:") && dialog().contains("新建标签"));

        Activity list = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), WantBuyActivity.class));
        PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.activity_want_buy_listview);
        StartApp.withEndpoint("I_WANT_BUY_LIST", StartApp::down, () -> {
            // The list is put into its refreshing state first, so the assertion shows that a
            // failed page load ends the refresh.
            rows.setRefreshing();
            ((WantBuyActivity) list).onPullUpToRefresh(rows);
            StartApp.settle();
        });
        assertFalse(rows.isRefreshing());
    }

    @Test
    public void ownTagsStopAtFive() throws Exception {
        StartApp.login("13800000123");
        Activity page = detail("26001", "440100");
        tap(page, R.id.header_detail_buy_layout);
        for (int i = 1; i <= 5; i++) {
            // The tag dialog is kept before the input dialog opens, so the new tag can be looked
            // for in it once the input dialog closes.
            Dialog tags = top();
            tapInDialog("新建标签");
            ((EditText) ((ViewGroup) top().findViewById(R.id.content)).getChildAt(0)).setText("标签" + i);
            tapInDialog("确定");
            assertTrue(StartApp.texts(tags.getWindow().getDecorView()).contains("标签" + i));
        }
        // After the fifth own tag, the 新建标签 entry is no longer offered.
        assertFalse(dialog(), dialog().contains("新建标签"));
        tapInDialog("确定");

        // Own tags belong to the user, not the spec, so another spec's dialog shows 标签5 and still
        // offers no 新建标签.
        tap(detail("27005", "110100"), R.id.header_detail_buy_layout);
        assertTrue(dialog(), dialog().contains("标签5") && !dialog().contains("新建标签"));
    }

    @Test
    public void likeCountsOncePerDevice() throws Exception {
        Activity page = detail("26001", "310100");
        TextView like = (TextView) page.findViewById(R.id.footer_detail_zan_tv);
        int before = Integer.parseInt(like.getText().toString());
        // Two clicks raise the count by one only. After a reopen the like stays selected and the
        // count stays raised.
        like.performClick();
        like.performClick();
        StartApp.settle();
        assertEquals(String.valueOf(before + 1), like.getText().toString());

        like = (TextView) detail("26001", "310100").findViewById(R.id.footer_detail_zan_tv);
        assertTrue(like.isSelected());
        assertEquals(String.valueOf(before + 1), like.getText().toString());
    }

    @Test
    public void sharesGoToWeChatAndWeibo() throws Exception {
        Activity page = detail("26001", "110100");
        String url = "/h5/share/spec?spec_id=26001&area_id=110100";
        String[] targets = {"微信好友", "朋友圈"};
        // The loop index is also the WeChat scene expected in the request: 0 for 微信好友 and 1 for
        // 朋友圈.
        for (int scene = 0; scene < 2; scene++) {
            ((TitleBar) page.findViewById(R.id.titleBar)).getRightContent().performClick();
            tapInDialog(targets[scene]);
            // Picking a target closes the share dialog.
            assertNull(top());
            // The last entry of the sent list is the request made by this tap.
            SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
            assertEquals(scene, sent.scene);
            assertEquals("奥迪A4L 2017款 45 TFSI quattro 风尚型", sent.message.title);
            // The description is made from the area, the number of deals and the lowest price on
            // the page.
            assertEquals("北京4人已成交，最低308800元", sent.message.description);
            assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.endsWith(url));
        }
        ((TitleBar) page.findViewById(R.id.titleBar)).getRightContent().performClick();
        tapInDialog("微博");
        SendMessageToWeiboRequest weibo = (SendMessageToWeiboRequest) WeiboShareSDK.sent.get(WeiboShareSDK.sent.size() - 1);
        // The Weibo request carries the same share page in its action URL.
        assertTrue(((com.sina.weibo.sdk.api.WebpageObject) weibo.message.mediaObject).actionUrl.endsWith(url));
    }
}
