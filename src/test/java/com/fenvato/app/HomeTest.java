/*
 * Robolectric tests that drive MainActivity's Home tab against an AppServer started before each
 * test, and check the intents, dialogs, toasts and saved settings each tap produces. Each test
 * opens the main screen through home(), which may first save a chosen city in FenvatoConfig. tap()
 * drains the activities already started, so the intent it returns is the one its click caused.
 * filter() reads the "hashMap" extra that a car-chooser intent carries. After each test the
 * location system properties are cleared and LocationUtil's static instance is dropped by
 * reflection, so no location carries over into the next test.
 */
package com.fenvato.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.fenvato.app.activity.AddOrDeleteCarActivity;
import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.activity.ChooseCarActivity;
import com.fenvato.app.activity.ChooseCityActivity;
import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.activity.FloatingLoginActivity;
import com.fenvato.app.activity.FreeCallActivity;
import com.fenvato.app.activity.SearchActivity_;
import com.fenvato.app.activity.TradingListActivity;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.location.LocationUtil;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab's jobs, each from the main screen: city, the home blocks' targets, free call, asking a question. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    AppServer server;

    @Before
    public void startServer() throws Exception {
        // Called before every test, so each test's screens have a server to send their requests
        // to.
        server = AppServer.start();
    }

    /**
     * Runs after every test, failing ones included, so location.city and location.cityCode set by
     * one test never reach the next.
     */
    @After
    public void locateInBeijing() throws Exception {
        System.clearProperty("location.city");
        System.clearProperty("location.cityCode");
        // Without this, the location held in LocationUtil's static field would outlive the test
        // that set it.
        forgetLocation();
    }

    /** As in a new process, LocationUtil has no fix yet (it keeps its first one for the process). */
    static void forgetLocation() throws Exception {
        // The private static field is looked up by name, so renaming it makes getDeclaredField
        // throw NoSuchFieldException and fail every test that calls this.
        Field located = LocationUtil.class.getDeclaredField("instance");
        located.setAccessible(true);
        // A static field takes null as its target object, and the value null drops the held
        // instance.
        located.set(null, null);
    }

    /** The main screen, with this city already chosen (null: a first run). */
    Activity home(String code, String name) throws Exception {
        // A null code saves nothing, so the launch keeps whatever city an earlier home() call in
        // the same test saved; homeBlocksOpenWhatTheirCodeOpens relies on this for its second
        // launch.
        if (code != null) {
            FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, code);
            FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.CURRENT_CITY_NAME, name);
        }
        return StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    String shown(Activity activity) {
        // texts() returns a list, and its toString joins every text under the decor view, so one
        // contains() can span several views; the same string serves as the assertion message.
        return StartApp.texts(activity.getWindow().getDecorView()).toString();
    }

    /** The view that takes a tap on the shown text. */
    static View byText(View root, String text) {
        // Fails with the searched text as the message when no view shows it.
        View view = StartApp.find(root, text);
        assertNotNull(text, view);
        // Climbs from the text view to the nearest ancestor with a click listener. If none has
        // one, the climb leaves the view tree and the cast or the next call throws instead of
        // returning.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the view; the screen it starts. */
    static Intent tap(Activity activity, View view) throws Exception {
        // The loop has no body: each getNextStartedActivity call in its condition removes one
        // queued intent, until the queue is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        view.performClick();
        StartApp.settle();
        // Null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Object filter(Intent intent, Class<?> screen, String key) {
        // The target class is checked before the extra is cast, so a wrong screen fails with a
        // readable message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A missing "hashMap" extra gives a NullPointerException here rather than a failed
        // assertion.
        return ((Map<?, ?>) intent.getSerializableExtra("hashMap")).get(key);
    }

    @Test
    public void firstRunLocatesThePhoneAndAPickedCityReloadsHome() throws Exception {
        // Dropped at the start as well, because @After only runs after tests of this class, and
        // earlier code in the same JVM may have located.
        forgetLocation();
        // Set before the launch so they are in place when the main screen locates; @After clears
        // them.
        System.setProperty("location.city", "上海市");
        System.setProperty("location.cityCode", "289");
        // No city is saved, so this launch is a first run and takes its city from the location.
        Activity main = home(null, null);
        // The located code is kept under CURRENT_CITY_CODE_BAIDU, a separate key from
        // CURRENT_CITY_CODE_FENVATO, which the pick below sets.
        assertEquals("289", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_BAIDU, ""));
        assertTrue(shown(main), shown(main).contains("上海") && shown(main).contains("已砍价2.4万"));

        // The intent is kept, because receiveResult needs the same intent the main screen started
        // in order to match its request.
        Intent choose = tap(main, main.findViewById(R.id.tvCityBase));
        Activity cities = StartApp.launch(choose);
        assertTrue(cities instanceof ChooseCityActivity);
        String list = shown(cities);
        // The list comes from the server: it holds Guangzhou but not Tianjin, the city the next
        // test finds is no longer served.
        assertTrue(list, list.contains("热门城市") && list.contains("广州") && !list.contains("天津"));
        byText(cities.getWindow().getDecorView(), "北京").performClick();
        // Robolectric does not pass results between activities by itself, so the picker's result
        // intent is handed to the main screen by hand.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        StartApp.settle();
        // The bargain figure changes and the old one is gone, which shows the home page was
        // reloaded for the new city, not only relabelled.
        assertTrue(shown(main), shown(main).contains("北京") && shown(main).contains("已砍价2.1万") && !shown(main).contains("已砍价2.4万"));
        assertEquals("110100", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
    }

    @Test
    public void aCityNoLongerServedIsSwitchedForTheOneTheServerNames() throws Exception {
        // The flag is static and outlives tests in the same process, so it is reset to false
        // before it is read.
        AppApplication.AREA_IS_CHANGE = false;
        Activity main = home("310100", "上海");
        assertTrue(shown(main), shown(main).contains("上海"));
        // A city the server still serves leaves the flag unchanged.
        assertFalse(AppApplication.AREA_IS_CHANGE);

        // A relaunch with a saved code the server does not serve: the screen shows Beijing instead
        // and saves its code.
        main = home("120100", "天津");
        assertTrue(shown(main), shown(main).contains("北京") && !shown(main).contains("天津"));
        assertEquals("110100", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
        assertTrue(AppApplication.AREA_IS_CHANGE);
    }

    @Test
    public void homeBlocksOpenWhatTheirCodeOpens() throws Exception {
        // The day's first home page opens its banner by itself; later the bell does.
        home("110100", "北京");
        // Read right after the first launch, before anything else can show a dialog.
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        banner.dismiss();
        Activity main = home(null, null);
        View root = main.getWindow().getDecorView();
        // The bell's id is ivFocusSerch; its click shows the banner dialog again.
        main.findViewById(R.id.ivFocusSerch).performClick();
        // The banner image is the first child of the dialog's content frame.
        View image = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        Intent page = tap(main, image);
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        // Only the end of the path is checked, so the result does not depend on the server's host
        // or port.
        assertTrue(page.getStringExtra("url").endsWith("/h5/activity/newyear"));

        ViewPager hot = (ViewPager) main.findViewById(R.id.homeHot).findViewById(R.id.mViewPager);
        String hotPages = "";
        // Each pager page is tapped in turn and its url is appended with a trailing space. For
        // example, "/h5/activity/spring " then matches only a url that ends exactly at spring.
        for (int i = 0; i < hot.getChildCount(); i++) {
            hotPages += tap(main, hot.getChildAt(i)).getStringExtra("url") + " ";
        }
        assertTrue(hotPages, hotPages.contains("/h5/activity/spring ") && hotPages.contains("/h5/activity/loan "));

        GridView brands = (GridView) main.findViewById(R.id.mGridview);
        // Calls the item listener directly for position 1, the second brand. No settle is needed,
        // so the chooser's intent is read straight from the queue.
        brands.performItemClick(brands.getChildAt(1), 1, 1);
        Car2CBean brand = (Car2CBean) filter(shadowOf(main).getNextStartedActivity(), ChooseCarActivity.class, ChooseCarKeyConstant.BRAND_ID);
        assertEquals("15", brand.getId());
        // Opens the price drop-down, whose options are then found by text under the same root.
        main.findViewById(R.id.tvPrice).performClick();
        IdBean price = (IdBean) filter(tap(main, byText(root, "10-20万")), ChooseCarActivity.class, ChooseCarKeyConstant.PRICE);
        // The 10-20万 option carries pf 10 and pt 20, the bounds of its range.
        assertEquals("10", price.pf);
        assertEquals("20", price.pt);
        main.findViewById(R.id.tvModels).performClick();
        assertEquals("2", ((IdBean) filter(tap(main, byText(root, "SUV")), ChooseCarActivity.class, ChooseCarKeyConstant.STYLE)).id);

        // The row text, spaces included, must match what the view shows.
        Intent trading = tap(main, byText(root, "宝马3系   96人成交"));
        assertEquals(TradingListActivity.class.getName(), trading.getComponent().getClassName());
        // The trading list takes its filters under "data_map", not "hashMap", with the series
        // under series_id.
        assertEquals("65", ((Car2CBean) ((Map<?, ?>) trading.getSerializableExtra("data_map")).get("series_id")).getId());

        Intent detail = tap(main, byText(root, "2017款 320Li 时尚型"));
        assertEquals(AutoDetailActivity.class.getName(), detail.getComponent().getClassName());
        AutoBundleBean spec = (AutoBundleBean) detail.getSerializableExtra("params");
        assertEquals("27005", spec.specId);
        // The detail carries the city saved at the start of this test, 110100.
        assertEquals("110100", spec.areaId);

        assertEquals(SearchActivity_.class.getName(), tap(main, main.findViewById(R.id.tvSerch)).getComponent().getClassName());
        assertEquals(AddOrDeleteCarActivity.class.getName(), tap(main, main.findViewById(R.id.tvCarType)).getComponent().getClassName());
        // This row switches tabs inside the main screen instead of starting an activity, so the
        // checks read the tab index and the pager position, 2.
        byText(root, "更多").performClick();
        assertEquals(MainActivity.TAB_CONSULTATION, AppApplication.CURRENT_INDEX);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.detail_viewPager)).getCurrentItem());
    }

    @Test
    public void freeCallAsksTheServerToCallBack() throws Exception {
        Activity main = home("110100", "北京");
        // Launched from the intent the tap produced, so the screen gets the extras the home
        // passes.
        Activity call = StartApp.launch(tap(main, main.findViewById(R.id.framePhone)));
        assertTrue(call instanceof FreeCallActivity);
        StartApp.type(call.findViewById(R.id.free_call_edittext), "13800000000");
        call.findViewById(R.id.free_call_submit).performClick();
        StartApp.settle();
        // The toast is the server-accepted reply, shown only after the request completes.
        assertEquals("回电中/请稍后...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeCallRefusesABadNumberAndAFourthCallInAnHour() throws Exception {
        // Started without the main screen, since only the call screen's own checks are under test
        // here.
        Activity call = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), FreeCallActivity.class));
        View field = call.findViewById(R.id.free_call_edittext);
        View submit = call.findViewById(R.id.free_call_submit);
        // With the field empty, the submit button starts disabled.
        assertFalse(submit.isEnabled());
        // Seven digits are too few, so submitting this is refused with a toast.
        StartApp.type(field, "1380000");
        submit.performClick();
        StartApp.settle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        StartApp.type(field, "13800000000");
        // Four calls in a row for one number: calls 1 to 3 are accepted and call 4 is refused as
        // too frequent. The toast is reset each time so a stale one cannot pass the check.
        for (int i = 1; i <= 4; i++) {
            ShadowToast.reset();
            submit.performClick();
            StartApp.settle();
            assertEquals("call " + i, i <= 3 ? "回电中/请稍后..." : "操作过于频繁/请稍后再试", ShadowToast.getTextOfLatestToast());
        }
        // Once the first of the last three is an hour old, a call may be asked for again.
        FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.FREE_CALL_COUNT_AND_TIME + 1,
                String.valueOf(System.currentTimeMillis() - 61 * 60 * 1000));
        // The time just stored under FREE_CALL_COUNT_AND_TIME + 1 is 61 * 60 * 1000 = 3,660,000 ms
        // back, a minute past the hour, so this fifth call is accepted.
        submit.performClick();
        StartApp.settle();
        assertEquals("回电中/请稍后...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askingAQuestionLogsInFirst() throws Exception {
        Activity main = home("110100", "北京");
        // Logged out, the ask row starts the floating login instead of opening the question
        // dialog.
        Intent loginIntent = tap(main, main.findViewById(R.id.tvCarTiwen));
        assertEquals(FloatingLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // After the login completes, the main screen opens the ask dialog itself, which the next
        // lines read.
        StartApp.login(main, loginIntent, "13900000001");

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ((EditText) ask.findViewById(R.id.answer_message_edittext)).setText("奥迪A4L在北京落地多少钱？");
        // The question was set on the dialog's field directly rather than through StartApp.type.
        ask.findViewById(R.id.answer_commit_btn).performClick();
        StartApp.settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }
}
