/*
 * Tests the consultation tab, the links inside its H5 pages, the question list and the question
 * screen, using Robolectric against AppServer. The server's questions list records what the app
 * sends. It is cleared before each test, and tests lock the server while they change it or hold
 * back its answers. A link is followed by fetching the page's HTML over HTTP, matching the
 * anchor's text, and passing its href to the web view's client, as a tap would. Asking first
 * starts the floating login screen; StartApp.login completes that login, and then the question
 * dialog takes the text.
 */
package com.fenvato.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.activity.FloatingLoginActivity;
import com.fenvato.app.activity.PutQuestionsActivity;
import com.fenvato.app.activity.QuestionListActivity;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.AnswerListBean;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvato.app.fragment.WebFragment;
import com.fenvato.server.AppServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consultation tab, links in its H5 pages, the question list and the question screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {

    /**
     * Set before each test and used for its host, its recorded questions and its forced result
     * code.
     */
    AppServer server;

    /** The server, with no questions asked by other tests' users. */
    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // The clear runs under the server's lock, the same lock the tests take when they touch the
        // list.
        synchronized (server) {
            server.questions.clear();
        }
    }

    /** The main screen opened at its consultation tab by the user. */
    Activity consultationTab() throws Exception {
        Activity main = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Settling after the click lets the tab's fragments attach and their pages load.
        main.findViewById(R.id.main_tab_consultation).performClick();
        StartApp.settle();
        return main;
    }

    /** The web view of the consultation tab's page at a position (0 问答, 1 资讯, 2 百科). */
    static WebView page(Activity main, int position) {
        // A WebFragment keeps its position as a string argument, so the index is compared as text.
        for (Fragment fragment : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebFragment && String.valueOf(position).equals(fragment.getArguments().getString("position"))) {
                return webView(fragment.getView());
            }
        }
        throw new AssertionError("no page " + position);
    }

    static WebView webView(View view) {
        // Depth-first search; it returns the first WebView found, or null if the subtree has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page the web view shows, as the server serves it. */
    static String html(WebView view) throws Exception {
        // The page is fetched again from the URL the web view last loaded, not read from the view.
        // The \A delimiter makes the whole stream one token; an empty body makes next throw.
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The link in the page whose text contains the words; the user taps it (the web view hands it to its client). */
    static void tap(WebView view, String words) throws Exception {
        // The href must be double-quoted, and the words must appear in the anchor text before any
        // nested tag. For example, <a href="/x">五月购车政策汇总</a> yields group 1 "/x".
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">[^<]*" + Pattern.quote(words)).matcher(html(view));
        assertTrue(words, link.find());
        // The client is called directly, so its own routing decides between loading in place and
        // starting a screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1));
        StartApp.settle();
    }

    /** Types a question into the question dialog and sends it. */
    static void ask(String question) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is showing, which catches a question button that opened
        // nothing.
        assertTrue(dialog.isShowing());
        StartApp.type(dialog.findViewById(R.id.answer_message_edittext), question);
        dialog.findViewById(R.id.answer_commit_btn).performClick();
        StartApp.settle();
    }

    /** The floating login screen the opener started, as it asks for a login first. */
    static Intent floating(Activity opener) {
        // Consumes the next started intent; it must be FloatingLoginActivity, and it is returned
        // so StartApp.login can finish the login.
        Intent started = shadowOf(opener).getNextStartedActivity();
        assertEquals(FloatingLoginActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void consultationTabShowsItsPagesAndTakesAQuestionAfterLogin() throws Exception {
        Activity main = consultationTab();
        String shown = StartApp.texts(main.findViewById(R.id.detail_indicator)).toString();
        assertEquals("[问答, 资讯, 百科]", shown);
        String[] pages = {"answer", "news", "encyclopedias"};
        for (int i = 0; i < pages.length; i++) {
            // The three pages load, in indicator order, from the host's consultation paths answer,
            // news and encyclopedias.
            String url = shadowOf(page(main, i)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://" + server.host() + "/h5/consultation/" + pages[i]));
        }
        assertTrue(html(page(main, 0)).contains("奥迪A4L风尚型北京现在能优惠多少？"));

        main.findViewById(R.id.detail_question_iv).performClick();
        // The question button needs a login first; once logged in, the dialog takes the question.
        StartApp.login(main, floating(main), "13912340001");
        ask("北京哪家店能试驾奥迪A4L？");
        // The newest recorded question carries the logged-in mobile and the text typed.
        JsonObject asked = server.questions.get(server.questions.size() - 1);
        assertEquals("13912340001", asked.get("mobile").getAsString());
        assertEquals("北京哪家店能试驾奥迪A4L？", asked.get("question").getAsString());
        // Sending reloads the answer page exactly once, and the refetched page lists the new
        // question.
        assertEquals(1, shadowOf(page(main, 0)).getReloadInvocations());
        assertTrue(html(page(main, 0)).contains("北京哪家店能试驾奥迪A4L？"));
    }

    @Test
    public void consultationLinksAndPushesOpenTheirPageInTheTab() throws Exception {
        Activity main = consultationTab();
        ViewPager pager = (ViewPager) main.findViewById(R.id.detail_viewPager);
        tap(page(main, 1), "五月购车政策汇总");
        // A link on page 1 keeps the pager on page 1 and loads the article there.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(html(page(main, 1)).contains("五月起多地放宽购车指标。"));

        String article = "http://" + server.host() + "/h5/consultation/article?id=e2";
        // Push type 102, with page consultation_strategy and c_url, opens the consultation tab on
        // page 2 with that article loaded.
        main = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push_type", 102)
                .putExtra("page", "consultation_strategy").putExtra("c_url", article));
        assertEquals(MainActivity.TAB_CONSULTATION, AppApplication.CURRENT_INDEX);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.detail_viewPager)).getCurrentItem());
        assertTrue(html(page(main, 2)).contains("验车、缴税、选号、领牌"));
    }

    /** The questions the question list shows. */
    static List<String> rows(Activity questions) {
        // Adapter positions whose item is null are skipped, so only question rows count.
        ListAdapter adapter = ((PullToRefreshListView) questions.findViewById(R.id.id_list_view)).getRefreshableView().getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                rows.add(((AnswerListBean.AnswerBean) adapter.getItem(i)).question);
            }
        }
        return rows;
    }

    /** The tag in the question list's header whose name is given. */
    static View tag(Activity questions, String name) {
        ViewGroup tags = (ViewGroup) questions.findViewById(R.id.answer_label_container);
        for (int i = 0; i < tags.getChildCount(); i++) {
            // A tag's first text is its name and its second is its count, such as "(2)".
            if (StartApp.texts(tags.getChildAt(i)).get(0).equals(name)) {
                return tags.getChildAt(i);
            }
        }
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void questionListFromAnAnswerLinkShowsTagsAndTakesAQuestion() throws Exception {
        Activity main = consultationTab();
        tap(page(main, 0), "风尚型有没有全景天窗？");
        Activity questions = StartApp.follow(main);
        assertTrue(questions instanceof QuestionListActivity);
        // The count on the '全部' tag equals the number of question rows loaded.
        int all = rows(questions).size();
        assertTrue(rows(questions).contains("风尚型有没有全景天窗？"));
        assertEquals("[全部, (" + all + "), 价格, (2), 配置, (1), 保养, (1)]",
                StartApp.texts(questions.findViewById(R.id.answer_label_container)).toString());
        assertTrue(tag(questions, "全部").isSelected());

        // The call button starts FreeCallActivity without asking for a login.
        questions.findViewById(R.id.answer_call_tv).performClick();
        assertEquals("FreeCallActivity", screen(shadowOf(questions).getNextStartedActivity()));
        questions.findViewById(R.id.answer_question_view).performClick();
        StartApp.login(questions, floating(questions), "13912340002");
        ask("奥迪A4L风尚型保养一次多少钱？");
        // The new question shows first, and the count on '全部' goes up by one.
        assertEquals("奥迪A4L风尚型保养一次多少钱？", rows(questions).get(0));
        assertEquals("(" + (all + 1) + ")", StartApp.texts(tag(questions, "全部")).get(1));
        JsonObject asked = server.questions.get(server.questions.size() - 1);
        assertEquals("13912340002", asked.get("mobile").getAsString());
        // The spec id 26001 reaches the server from the link the list was opened by.
        assertEquals("26001", asked.get("spec_id").getAsString());
    }

    @Test
    public void aTagShowsItsQuestionsOfTheSpecAndArea() throws Exception {
        Activity questions = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class)
                .putExtra("specid", "26001").putExtra("areaid", "110100"));
        // Each tag click loads again, so settle runs before rows are read. The clicked tag alone
        // is selected.
        tag(questions, "价格").performClick();
        StartApp.settle();
        assertEquals(Arrays.asList("贷款买奥迪A4L首付最低多少？", "奥迪A4L风尚型北京现在能优惠多少？"), rows(questions));
        assertTrue(tag(questions, "价格").isSelected() && !tag(questions, "全部").isSelected());
        tag(questions, "保养").performClick();
        StartApp.settle();
        assertEquals(Arrays.asList("首保在多少公里做？"), rows(questions));

        // The same spec in area 310100 has other questions, so its tags and counts differ.
        questions = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class)
                .putExtra("specid", "26001").putExtra("areaid", "310100"));
        assertEquals("[全部, (1), 价格, (1)]", StartApp.texts(questions.findViewById(R.id.answer_label_container)).toString());
        assertEquals(Arrays.asList("上海奥迪A4L有现车吗？"), rows(questions));
    }

    @Test
    public void aFailedPageIsAskedAgainAndALateAnswerForTheTagLeftIsDropped() throws Exception {
        synchronized (server) {
            // Ten extra questions for 26001 in 110100, so the list takes more than one page.
            for (int i = 1; i <= 10; i++) {
                JsonObject asked = new JsonObject();
                asked.addProperty("mobile", "13912340004");
                asked.addProperty("spec_id", "26001");
                asked.addProperty("area_id", "110100");
                asked.addProperty("question", "问题" + i);
                asked.addProperty("time", 1496000000L + i);
                server.questions.add(asked);
            }
        }
        Activity questions = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class)
                .putExtra("specid", "26001").putExtra("areaid", "110100"));
        PullToRefreshListView list = (PullToRefreshListView) questions.findViewById(R.id.id_list_view);
        String all = StartApp.texts(tag(questions, "全部")).get(1);
        // The next-page request fails while QUESTION_LIST is down; the same pull then succeeds.
        // The final row count matches the tag count, so no page was lost or loaded twice.
        StartApp.withEndpoint("QUESTION_LIST", StartApp::down, () -> {
            list.setRefreshing();
            ((QuestionListActivity) questions).onPullUpToRefresh(list);
            StartApp.settle();
        });
        list.setRefreshing();
        ((QuestionListActivity) questions).onPullUpToRefresh(list);
        StartApp.settle();
        assertEquals(all, "(" + rows(questions).size() + ")");

        tag(questions, "全部").performClick();
        StartApp.settle();
        list.setRefreshing();
        ((QuestionListActivity) questions).onPullUpToRefresh(list);
        // The pause lets the next-page request for '全部' go out. Holding the server's lock while
        // switching to '价格' keeps that answer from landing before the switch.
        Thread.sleep(1500);
        synchronized (server) {
            tag(questions, "价格").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The switch clears the rows at once.
            assertEquals(Collections.emptyList(), rows(questions));
        }
        StartApp.settle();
        // After the lock is released, the late '全部' page is dropped and only the two price
        // questions show.
        assertEquals(Arrays.asList("贷款买奥迪A4L首付最低多少？", "奥迪A4L风尚型北京现在能优惠多少？"), rows(questions));
    }

    @Test
    public void aQuestionRefusedOrNotSentIsToldAndFreesTheScreen() throws Exception {
        Activity host = consultationTab();
        StartApp.login("13912340005");
        PutQuestionsActivity.intentInto(host, "27005");
        Activity put = StartApp.follow(host);
        StartApp.type(put.findViewById(R.id.edContent), "保养一次多少钱？");
        // A forced code 1 makes the server refuse; the toast shows the code and the loading dialog
        // is dismissed, both on the question screen and in the tab's dialog.
        server.forcedCode = 1;
        try {
            put.findViewById(R.id.tvSubmit).performClick();
            StartApp.settle();
            assertEquals("code 1", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            host.findViewById(R.id.detail_question_iv).performClick();
            ShadowToast.reset();
            ask("保养一次多少钱？");
            assertEquals("code 1", ShadowToast.getTextOfLatestToast());
        } finally {
            // Reset in finally, because the same server serves the tests that follow.
            server.forcedCode = 0;
        }
        StartApp.withEndpoint("QUESTION_ADD", StartApp::down, () -> {
            ShadowToast.reset();
            put.findViewById(R.id.tvSubmit).performClick();
            StartApp.settle();
            assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
            // When the request fails outright, the question screen stays open with its dialog
            // dismissed.
            assertFalse(put.isFinishing() || ShadowDialog.getLatestDialog().isShowing());

            host.findViewById(R.id.detail_question_iv).performClick();
            ShadowToast.reset();
            ask("保养一次多少钱？");
            assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void aQuestionTakesOneTo140Characters() throws Exception {
        Activity host = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        StartApp.login("13912340003");
        PutQuestionsActivity.intentInto(host, "27005");
        Activity put = StartApp.follow(host);
        int before = server.questions.size();
        StringBuilder text = new StringBuilder();
        // 141 characters, the digits 0 to 9 repeated.
        for (int i = 0; i < 141; i++) {
            text.append(i % 10);
        }
        // Blank text and 141 characters are both refused: nothing reaches the server, and the
        // screen stays.
        for (String refused : new String[]{"   ", text.toString()}) {
            StartApp.type(put.findViewById(R.id.edContent), refused);
            put.findViewById(R.id.tvSubmit).performClick();
            StartApp.settle();
            assertEquals(before, server.questions.size());
            assertFalse(put.isFinishing());
        }
        // Dropping the first character gives exactly 140; the counter shows 140, the question is
        // sent with spec 27005, and the screen finishes.
        StartApp.type(put.findViewById(R.id.edContent), text.substring(1));
        assertEquals("140", ((TextView) put.findViewById(R.id.tvCount)).getText().toString());
        put.findViewById(R.id.tvSubmit).performClick();
        StartApp.settle();
        JsonObject asked = server.questions.get(server.questions.size() - 1);
        assertEquals(text.substring(1), asked.get("question").getAsString());
        assertEquals("27005", asked.get("spec_id").getAsString());
        assertTrue(put.isFinishing());

        // The question dialog takes no more than 140 characters and says so.
        host.findViewById(R.id.main_tab_consultation).performClick();
        host.findViewById(R.id.detail_question_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StartApp.type(dialog.findViewById(R.id.answer_message_edittext), text.toString());
        // The dialog's field truncates to the first 140 characters and shows its tip.
        assertEquals(text.substring(0, 140), ((TextView) dialog.findViewById(R.id.answer_message_edittext)).getText().toString());
        assertTrue(dialog.findViewById(R.id.answer_tips_tv).isShown());
    }

    /** The screen the link opens from an H5 page; checks run on the intent. */
    Intent open(Activity h5, String link) throws Exception {
        WebView view = (WebView) h5.findViewById(R.id.common_h5_webview);
        // The link is appended to the server host. The result is null when the client loads the
        // link in place instead of starting a screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://" + server.host() + link);
        StartApp.settle();
        return shadowOf(h5).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        // Drops everything up to the last dot; for example, ".activity.QuestionListActivity" gives
        // "QuestionListActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void webUrlAgentOpensTheScreenEachPageKindNames() throws Exception {
        Activity h5 = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class)
                .putExtra("url", "http://" + server.host() + "/h5/consultation/news"));
        // The home link opens MainActivity with no push type; choosing a city uses push type 100.
        Intent home = open(h5, "/app/home");
        assertEquals("MainActivity", screen(home));
        assertEquals(0, home.getIntExtra("push_type", 0));
        assertEquals(100, open(h5, "/app/choicecity").getIntExtra("push_type", 0));
        // Logged out, each personal page opens MainActivity with push type 101; the same links
        // open their own screens after the login at the end.
        for (String personal : new String[]{"/app/personal_data", "/app/personal_news", "/app/person_want_buy", "/app/personal_my_question"}) {
            Intent mine = open(h5, personal);
            assertEquals(personal, "MainActivity", screen(mine));
            assertEquals(personal, 101, mine.getIntExtra("push_type", 0));
        }
        String tuan = "http://" + server.host() + "/h5/personal_my_tuan";
        Intent myTuan = open(h5, "/h5/personal_my_tuan");
        // An H5 personal page also uses 101 and carries its full URL.
        assertEquals("101 " + tuan, myTuan.getIntExtra("push_type", 0) + " " + myTuan.getStringExtra("url"));

        AutoBundleBean detail = (AutoBundleBean) open(h5, "/app/detail?spec_id=26001&area_id=110100").getSerializableExtra("params");
        assertEquals("26001/110100", detail.specId + "/" + detail.areaId);
        Intent questions = open(h5, "/app/detail_question_answer?spec_id=27005&areaid=110100");
        assertEquals("QuestionListActivity 27005/110100", screen(questions) + " "
                + questions.getStringExtra("specid") + "/" + questions.getStringExtra("areaid"));
        Intent deals = open(h5, "/app/treading?spec_id=26001&areaid=110100");
        assertEquals("TradingListActivity 26001/110100", screen(deals) + " "
                + deals.getStringExtra("spec_id") + "/" + deals.getStringExtra("area_id"));
        // Trading-list filters arrive as a map whose brand is a Car2CBean and whose mode is an
        // IdBean.
        Map<?, ?> filters = (Map<?, ?>) open(h5, "/app/treading?brand_id=33&mode=1").getSerializableExtra("data_map");
        assertEquals("33/1", ((Car2CBean) filters.get(ChooseCarKeyConstant.BRAND_ID)).getId() + "/" + ((IdBean) filters.get("mode")).id);
        Intent compare = open(h5, "/app/car_compare_parameter?ids=26001-27005");
        assertEquals("CarInfoActivity", screen(compare));
        // The hyphen-separated ids become a list, checked through the extras' text.
        assertTrue(compare.getExtras().toString(), compare.getExtras().toString().contains("[26001, 27005]"));
        Intent series = open(h5, "/app/tuan_series_choice?tuan_id=501&series_id=692");
        assertEquals("SignTuanActivity 501/692", screen(series) + " "
                + series.getStringExtra("tuan_id") + "/" + series.getStringExtra("series_id"));
        // The encoded url parameter is decoded into c_url, with push type 102 and page
        // consultation_answer.
        Intent consultation = open(h5, "/app/consultation_answer?url=" + URLEncoder.encode(tuan, "UTF-8"));
        assertEquals("102 consultation_answer " + tuan, consultation.getIntExtra("push_type", 0) + " "
                + consultation.getStringExtra("page") + " " + consultation.getStringExtra("c_url"));
        Intent filter = open(h5, "/app/screen?brand_id=33&series_id=692&pf=10&pt=20");
        Map<?, ?> chosen = (Map<?, ?>) filter.getSerializableExtra("hashMap");
        IdBean price = (IdBean) chosen.get(ChooseCarKeyConstant.PRICE);
        // pf and pt end up in a single price IdBean, with brand and series as Car2CBeans.
        assertEquals("ChooseCarActivity 33/692 10-20", screen(filter) + " " + ((Car2CBean) chosen.get(ChooseCarKeyConstant.BRAND_ID)).getId()
                + "/" + ((Car2CBean) chosen.get(ChooseCarKeyConstant.SERIES_ID)).getId() + " " + price.pf + "-" + price.pt);

        // An H5 page loads in place here, and opens its own screen from a native page.
        String article = "http://" + server.host() + "/h5/consultation/article?id=e1";
        // Inside the H5 screen an H5 link starts nothing and loads in the same web view; tapped
        // from a native tab page, the same article starts CommonH5Activity.
        assertNull(open(h5, "/h5/consultation/article?id=e1"));
        assertEquals(article, shadowOf((WebView) h5.findViewById(R.id.common_h5_webview)).getLastLoadedUrl());
        Activity main = consultationTab();
        tap(page(main, 2), "贷款买车须知");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("CommonH5Activity " + article, screen(page) + " " + page.getStringExtra("url"));

        StartApp.login("13912340004");
        assertEquals("WantBuyActivity", screen(open(h5, "/app/person_want_buy")));
        assertEquals("MyQuestionActivity", screen(open(h5, "/app/personal_my_question")));
    }
}
