/*
 * Robolectric tests for the buying-service tab on MainActivity, signing up for a group buy through
 * SignTuanActivity, the group's detail page (BayCarServiceInfoActivity) and
 * MeGroupPurchaseActivity. One server is started for the whole class and kept in a static field,
 * so tests can build expected URLs from its host. Server-side changes such as a deleted card or a
 * sign-up stay visible to any later test that uses the same mobile number. The helpers open the
 * tab, find a pager card by its title, press an alert's positive button and tap list rows with
 * real touch events.
 */
package com.fenvato.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenvato.app.activity.BaotuanSuccessActivity;
import com.fenvato.app.activity.BayCarServiceInfoActivity;
import com.fenvato.app.activity.ChooseCarActivity;
import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.activity.FloatingLoginActivity;
import com.fenvato.app.activity.MeGroupPurchaseActivity;
import com.fenvato.app.activity.SignTuanActivity;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.bean.SeriesBeanFooter;
import com.fenvato.app.bean.ServiceCard;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.server.AppServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buying-service tab, group sign-ups, the group's detail and my group buys, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

    /**
     * The field is set once in startServer, and tests read it for server.host().
     */
    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    static String shown(Activity activity) throws Exception {
        // StartApp.show runs before the texts are read, so they come from the current state of the
        // views.
        StartApp.show(activity);
        return StartApp.texts(activity.getWindow().getDecorView()).toString();
    }

    /** The app started (so its session is the one the login is for), then the user logged in. */
    static void startAndLogin(String mobile) throws Exception {
        // The launch comes first, then the login.
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        StartApp.login(mobile);
    }

    /** The main screen on its 购车服务 tab. */
    static Activity serviceTab() throws Exception {
        // Each call launches a new MainActivity, so its cards are fetched again. A second call
        // therefore shows what the server kept after a delete.
        Activity main = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.main_tab_service).performClick();
        StartApp.settle();
        return main;
    }

    /** The card on the tab's pager that shows this title. */
    static View card(Activity main, String title) {
        // Only pages the pager currently has as children are searched. The result is null when
        // none of them has this title, and the delete test relies on that.
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView shown = (TextView) pager.getChildAt(i).findViewById(R.id.home_108_title);
            if (title.equals(shown.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    static void confirm() throws Exception {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be a framework or a support AlertDialog; the positive button of
        // either is pressed. Any other dialog type fails the cast.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        StartApp.settle();
    }

    /** Taps the list's row at this position as a finger does. */
    static void tapRow(RecyclerView list, int position) throws Exception {
        // position is a child index. It matches the adapter position only while the first row sits
        // at the top of the list.
        View row = list.getChildAt(position);
        // The touch goes to the middle of the row, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at the same point make a tap that the
        // list's item touch handling sees, instead of calling performClick on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartApp.settle();
    }

    @Test
    public void serviceTabShowsTheUsersCardsAndADeletedCardStaysGone() throws Exception {
        startAndLogin("13800000172");
        Activity main = serviceTab();
        String tab = shown(main);
        assertTrue(tab, tab.contains("奥迪A4L北京一期团") && tab.contains("奥迪A4L北京团") && tab.contains("本团已结束"));

        card(main, "奥迪A4L北京团").findViewById(R.id.home_108_button).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        // The card's button opens the group page, its URL built from the server host and tuan id
        // 501.
        assertEquals("http://" + server.host() + "/h5/tuan/501", page.getStringExtra("url"));
        card(main, "奥迪A4L北京团").findViewById(R.id.home_108_big_car).performClick();
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseCarActivity.class.getName(), choose.getComponent().getClassName());
        // ChooseCarActivity gets a hashMap of Car2CBean values keyed by ChooseCarKeyConstant:
        // brand 33 and series 692.
        Map<?, ?> map = (Map<?, ?>) choose.getSerializableExtra("hashMap");
        assertEquals("33", ((Car2CBean) map.get(ChooseCarKeyConstant.BRAND_ID)).getId());
        assertEquals("692", ((Car2CBean) map.get(ChooseCarKeyConstant.SERIES_ID)).getId());

        card(main, "奥迪A4L北京一期团").findViewById(R.id.home_108_delete).performClick();
        confirm();
        // The deleted card leaves the pager at once, and the other card stays.
        assertTrue(card(main, "奥迪A4L北京一期团") == null && card(main, "奥迪A4L北京团") != null);
        // A new tab fetched from the server must still lack the deleted card.
        tab = shown(serviceTab());
        assertFalse(tab, tab.contains("奥迪A4L北京一期团"));
        assertTrue(tab, tab.contains("奥迪A4L北京团"));
    }

    @Test
    public void aUserWithNoCardGetsTheEmptyTab() throws Exception {
        startAndLogin("13800000173");
        Activity main = serviceTab();
        shown(main);
        assertTrue(main.findViewById(R.id.home_108_empty_layout).isShown());
        assertFalse(main.findViewById(R.id.home_108_data_layout).isShown());
        // A user with no card sees the empty layout with its three-page pager, and its button
        // starts ChooseCarActivity.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.home_108_empty_viewpager)).getAdapter().getCount());
        main.findViewById(R.id.home_108_empty_button).performClick();
        assertEquals(ChooseCarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromAnEndedGroupsDetailTheUserSignsUpForTheNextGroup() throws Exception {
        // Here the login is done without launching MainActivity first.
        StartApp.login("13800000171");
        Activity mine = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MeGroupPurchaseActivity.class));
        String list = shown(mine);
        assertTrue(list, list.contains("奥迪A4L北京一期团") && list.contains("团长：王强") && list.contains("团购已结束"));
        tapRow((RecyclerView) mine.findViewById(R.id.mRecyclerview), 0);
        // follow opens the activity that the tapped row started.
        Activity detail = StartApp.follow(mine);
        String info = shown(detail);
        assertTrue(info, info.contains("奥迪奥迪A4L") && info.contains("已参团\n2人") && info.contains("团购结束"));

        // The bottom bar of an ended group leads to sign-up for the group after it.
        detail.findViewById(R.id.frameBaseBottom).performClick();
        Activity sign = StartApp.follow(detail);
        assertTrue(sign instanceof SignTuanActivity);
        assertTrue(shown(sign), shown(sign).contains("确认报名"));
        sign.findViewById(R.id.btm_layout).performClick();
        // The sign-up dialog is confirmed, then the success toast and text are checked.
        confirm();
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(sign), shown(sign).contains("已成功报名奥迪A4L北京团团购"));

        // The user's list now holds both the ended group and the newly joined one.
        list = shown(StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MeGroupPurchaseActivity.class)));
        assertTrue(list, list.contains("奥迪A4L北京一期团") && list.contains("奥迪A4L北京团"));
    }

    @Test
    public void theJoinedScreenLeadsToTheGroupsDetailWithItsLeader() throws Exception {
        startAndLogin("13800000172");
        // The card built here is passed to the joined screen as its service_card extra.
        ServiceCard card = new ServiceCard();
        card.card_id = "501";
        card.card_type = "2";
        Activity joined = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), BaotuanSuccessActivity.class)
                .putExtra("seriesId", "692").putExtra("tuanID", "501").putExtra("service_card", card));
        String same = shown(joined);
        assertTrue(same, same.contains("恭喜您，报名成功！") && same.contains("宝马3系"));
        AdapterView<?> grid = (AdapterView<?>) joined.findViewById(R.id.choose_car_footer_gridview);
        // The grid is searched for the 宝马3系 row; if there is no such row, the loop runs past the
        // end and throws.
        int row = 0;
        while (!"宝马3系".equals(((SeriesBeanFooter.SameSeries) grid.getItemAtPosition(row)).getSeries_name())) {
            row++;
        }
        // The grid's child at the same index is used as the clicked view, which holds only while
        // every row up to it is laid out.
        grid.performItemClick(grid.getChildAt(row), row, row);
        Map<?, ?> chosen = (Map<?, ?>) shadowOf(joined).getNextStartedActivity().getSerializableExtra("hashMap");
        assertEquals("15", ((Car2CBean) chosen.get(ChooseCarKeyConstant.BRAND_ID)).getId());
        assertEquals("65", ((Car2CBean) chosen.get(ChooseCarKeyConstant.SERIES_ID)).getId());

        joined.findViewById(R.id.tvBaoTuanSuccessr).performClick();
        Activity detail = StartApp.follow(joined);
        String info = shown(detail);
        // The group starts at a future time, so the detail shows a countdown and the leader's
        // confirm step. Its bottom sign-up bar stays hidden.
        assertTrue(info, info.contains("奥迪奥迪A4L") && info.contains("2030-06-01 10:00") && info.contains("团长确认")
                && info.contains("距开团：    ") && !info.contains("已结束"));
        assertFalse(detail.findViewById(R.id.frameBaseBottom).isShown());

        // The contact button opens a dialog each time: its phone row starts a tel: intent and its
        // message row starts an smsto: intent to the same number.
        detail.findViewById(R.id.ivPhoneOrShortMessage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearPhone).performClick();
        assertEquals("tel:13911110001", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.ivPhoneOrShortMessage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearSMS).performClick();
        assertEquals("smsto:13911110001", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.line1TopGo).performClick();
        Map<?, ?> map = (Map<?, ?>) shadowOf(detail).getNextStartedActivity().getSerializableExtra("hashMap");
        assertEquals("692", ((Car2CBean) map.get(ChooseCarKeyConstant.SERIES_ID)).getId());

        // A second detail page is built from the same intent and then destroyed.
        ActivityController<BayCarServiceInfoActivity> again = Robolectric.buildActivity(BayCarServiceInfoActivity.class, detail.getIntent()).setup();
        StartApp.settle();
        again.pause().stop().destroy();
        TextView time = (TextView) again.get().findViewById(R.id.tvOtherTime);
        String left = time.getText().toString();
        // Three seconds of idle time pass on the main looper after the destroy, and the countdown
        // text must stay the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, time.getText().toString());
    }

    @Test
    public void signingUpLogsInFirstAndASecondSignUpIsRefused() throws Exception {
        // MainActivity is launched but no one logs in, so the sign-up tap must ask for a login
        // first.
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity sign = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), SignTuanActivity.class)
                .putExtra("url", "http://" + server.host() + "/h5/tuan/501").putExtra("title", "报名团购")
                .putExtra("series_id", "692").putExtra("tuan_id", "501"));
        assertTrue(shown(sign), shown(sign).contains("确认报名"));
        sign.findViewById(R.id.btm_layout).performClick();
        Intent login = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertEquals(FloatingLoginActivity.class.getName(), login.getComponent().getClassName());
        // This number has already signed up for group 501, so after the login the sign-up is
        // refused with a toast.
        StartApp.login(sign, login, "13800000172");
        assertEquals("您已报名该团购", ShadowToast.getTextOfLatestToast());
    }
}
