/*
 * Drives the bargain screens under Robolectric. A test logs in, opens a bargain through open, then
 * walks its steps with enter and pick; each acts on the current step's views, calls
 * StartApp.settle and returns whatever StartApp.follow gives as the next screen. Later tests start
 * from bargain 9002 through result and reopen one of its rows with adjust. Assertions read back
 * on-screen texts, toasts, dialogs, the server's recorded traces and the orders handed to PayTask
 * and WXAPIFactory. PayTask.resultStatus and the server's forcedCode are settings shared across
 * tests, so every test that changes them restores them in a finally block.
 */
package com.fenvato.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.app.activity.EnterModelActivity;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.fragment.BaseBargainFragment;
import com.fenvato.server.AppServer;
import com.fenvato.server.BargainRoutes;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bargain steps, their result and paying the deposit, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BargainTest {

    /** Stands in for the left-out starter page: a bargain page that calls requestBargainInfo. */
    public static class Starter extends BaseBargainFragment {
        /**
         * A plain empty View: this page shows nothing and exists so open has a BaseBargainFragment
         * to cast and call requestBargainInfo on.
         */
        @Override
        public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }

    /**
     * Runs once before all tests of the class; later tests call AppServer.start() again to reach
     * forcedCode and asked.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    /** Loads the bargain as its page does and opens the step it picks. */
    static Activity open(int status, String bargainId, String specId) throws Exception {
        // Names Starter as the fragment, so the fragment found by step is a BaseBargainFragment
        // and the cast on the next line holds; the tests pass status 1 when walking the steps and
        // 2 when checking a result page.
        Activity host = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), EnterModelActivity.class)
                .putExtra("fragment", Starter.class.getName()).putExtra("type", "砍价"));
        ((BaseBargainFragment) step(host)).requestBargainInfo(status, bargainId, specId);
        StartApp.settle();
        return StartApp.follow(host);
    }

    /**
     * Looks up the fragment currently in activity_content_container of the host activity.
     */
    static Fragment step(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.activity_content_container);
    }

    /**
     * Joins every text under the decor view into one string, so checks use contains on it and a
     * failing assert prints all that is shown.
     */
    static String shown(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView()).toString();
    }

    /** Types into the step's field and presses its button; returns the next step. */
    static Activity enter(Activity activity, String text) throws Exception {
        // Sets the text of input_edittext before pressing input_btn, so the button acts on the new
        // value.
        StartApp.type(activity.findViewById(R.id.input_edittext), text);
        activity.findViewById(R.id.input_btn).performClick();
        StartApp.settle();
        return StartApp.follow(activity);
    }

    /** Picks the row showing this name in the step's list; returns the next step. */
    static Activity pick(Activity activity, String name) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.input_list_view);
        // Compares the name with each adapter item's toString, i.e. with the item's string form
        // rather than the row view; the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && name.equals(item.toString())) {
                // Passes no row view and uses the position as the id too.
                list.performItemClick(null, i, i);
                StartApp.settle();
                return StartApp.follow(activity);
            }
        }
        // Reaching here means no item matched; the message lists everything on screen to show what
        // was offered.
        throw new AssertionError(name + " not in " + shown(activity));
    }

    @Test
    public void stepsSaveEachAnswerAndTheResultShowsTheServersRate() throws Exception {
        StartApp.login("13800000181");
        // Walks a new bargain from its first step; each assert between steps checks the texts of
        // the step just reached.
        Activity step = open(1, "9001", "26001");
        assertTrue(shown(step), shown(step).contains("姓名"));
        step = pick(enter(step, "张伟"), "先生");
        assertTrue(shown(step), shown(step).contains("北京") && shown(step).contains("朝阳区"));
        step = pick(step, "朝阳区");
        assertTrue(shown(step), shown(step).contains("期望优惠"));
        step = enter(step, "30000");
        step = pick(step, "在途车");
        step = enter(pick(step, "置换"), "补贴5000");
        step = enter(pick(step, "购买"), "3000");
        step = pick(step, "冰川白");
        // "北京市" is picked twice: first in one list, then again on the screen the first pick leads
        // to.
        step = pick(pick(step, "北京市"), "北京市");
        step = pick(step, "没去过");
        StartApp.show(step);
        String result = shown(step);
        // ￥303,800 matches the guide price ￥333,800 of spec 26001, asserted in
        // aResultWithNoDiscountYetShowsTheGuidePrice, less the 30000 entered as the discount
        // above.
        assertTrue(result, result.contains("成功率72%") && result.contains("￥303,800") && result.contains("支付￥500"));
        assertTrue(result, result.contains("冰川白") && result.contains("北京-朝阳区") && result.contains("补贴5000"));
        // The walk above makes thirteen enter and pick calls, and more than ten traces must be
        // recorded for this mobile and bargain.
        assertTrue(BargainRoutes.traces("13800000181", "9001").size() > 10);
        // Menu.FIRST is clicked as an options item and must close the result page.
        shadowOf(step).clickMenuItem(Menu.FIRST);
        assertTrue(step.isFinishing());
    }

    /** The result page of the user's bargain 9002, whose steps are all answered. */
    static Activity result(String mobile) throws Exception {
        // Logs in first, so bargain 9002 is loaded for this mobile.
        StartApp.login(mobile);
        return open(2, "9002", "27005");
    }

    /** Opens the step of the result's row again, as its "调整" does. */
    static Activity adjust(Activity result, int row) throws Exception {
        ((ViewGroup) result.findViewById(R.id.bargain_list_vv)).getChildAt(row).performClick();
        // Clicks child number row (counted from 0) of bargain_list_vv; follow returns the step
        // screen that click started.
        return StartApp.follow(result);
    }

    static void resume(Activity activity) throws Exception {
        // Pausing then resuming runs onPause and onResume as when the user comes back to this
        // screen; the tests check what the page shows afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        StartApp.settle();
    }

    @Test
    public void aResultWithNoDiscountYetShowsTheGuidePrice() throws Exception {
        StartApp.login("13800000186");
        // With no discount entered yet, the price field must equal the guide price exactly.
        Activity result = open(2, "9001", "26001");
        assertTrue(shown(result), shown(result).contains("成功率90%"));
        assertEquals("￥333,800", ((TextView) result.findViewById(R.id.bargain_price_tv)).getText().toString());
    }

    @Test
    public void anotherChoiceAfterTheEditPageClosesTheAdjustedStep() throws Exception {
        Activity step = adjust(result("13800000187"), 2);
        // Row 2 of the result opens a step whose list offers "置换"; picking it leads to a screen
        // that shows "不置换".
        assertTrue(shown(pick(step, "置换")), shown(step).contains("不置换"));
        // This second pick is expected to give null from follow, with the adjusted step finishing
        // instead.
        assertEquals(null, pick(step, "不置换"));
        assertTrue(step.isFinishing());
    }

    @Test
    public void discountShowsThePriceAndItsRatioToTheGuidePrice() throws Exception {
        // Row 0 of bargain 9002 reopens the discount step, whose two views show the resulting
        // price and a ratio.
        Activity step = adjust(result("13800000182"), 0);
        TextView price = (TextView) step.findViewById(R.id.input_discount_tv);
        TextView ratio = (TextView) step.findViewById(R.id.input_sale_tv);
        assertEquals("￥305,000 9.6", price.getText() + " " + ratio.getText());
        // Clearing the field, and later typing 200000, each update both views at once with no
        // button press.
        StartApp.type(step.findViewById(R.id.input_edittext), "");
        assertEquals("￥301,000 9.4", price.getText() + " " + ratio.getText());
        StartApp.type(step.findViewById(R.id.input_edittext), "200000");
        // The field keeps only "20000" of the typed "200000", and the toast assertion below
        // expects a warning for it.
        assertEquals("20000", ((TextView) step.findViewById(R.id.input_edittext)).getText().toString());
        assertEquals("￥297,000 9.3", price.getText() + " " + ratio.getText());
        assertTrue(ShadowToast.showedToast("亲，需要填的是便宜多少钱哦！"));
    }

    @Test
    public void aFailedSaveIsSentAgainBeforeTheResultAndALowRateOffersTheGroupBuyOnce() throws Exception {
        Activity result = result("13800000183");
        assertTrue(shown(result), shown(result).contains("成功率93%"));
        Activity step = adjust(result, 0);
        // With forcedCode set to 1 the save of 50000 is expected to fail and be kept in
        // getFailRequestList, as the assert below checks; finally resets it so later requests are
        // not forced.
        AppServer.start().forcedCode = 1;
        try {
            enter(step, "50000");
        } finally {
            AppServer.start().forcedCode = 0;
        }
        assertEquals(1, ((AppApplication) RuntimeEnvironment.getApplication()).getFailRequestList().size());
        // Resuming the result page is when the kept request must be sent again: afterwards the
        // shown rate has changed to 31% and the fail list is empty.
        resume(result);
        assertTrue(shown(result), shown(result).contains("成功率31%") && shown(result).contains("报名宝马3系北京团"));
        assertTrue(((AppApplication) RuntimeEnvironment.getApplication()).getFailRequestList().isEmpty());

        // With the low rate, bargain_pay_btn offers the group buy in a dialog; confirming it shows
        // a second dialog with the sign-up message.
        result.findViewById(R.id.bargain_pay_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertEquals("已成功为您报名【宝马3系北京团】团购，稍后将短信通知您！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Once the group buy has been taken, resuming shows the ￥500 deposit text again, the
        // "once" of the test name.
        resume(result);
        assertTrue(shown(result), shown(result).contains("支付￥500"));
    }

    @Test
    public void depositPaymentCancelledStaysToTryAgain() throws Exception {
        Activity result = result("13800000184");
        // bargain_pay_ll opens the payment screen for the ￥500 deposit.
        result.findViewById(R.id.bargain_pay_ll).performClick();
        Activity pay = StartApp.follow(result);
        assertTrue(shown(pay), shown(pay).contains("￥500"));
        pay.findViewById(R.id.pay_weixin_rlayout).performClick();
        StartApp.settle();
        // pay_weixin_rlayout must send a PayReq whose prepayId starts with "wx" and the mobile
        // number.
        assertTrue(((PayReq) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1)).prepayId.startsWith("wx13800000184"));
        pay.findViewById(R.id.pay_ali_rlayout).performClick();
        StartApp.settle();
        // pay_ali_rlayout must hand PayTask an order whose total_fee is 500, and with resultStatus
        // left unchanged the cancel toast is expected and the pay screen stays open.
        assertTrue(PayTask.orders.get(PayTask.orders.size() - 1).contains("total_fee=\"500\""));
        assertTrue(ShadowToast.showedToast("用户已取消支付"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aStatusQueryThatFailsOffersToTryAgain() throws Exception {
        Activity result = result("13800000186");
        result.findViewById(R.id.bargain_pay_ll).performClick();
        Activity pay = StartApp.follow(result);
        // resultStatus is set to 9000 for this test only; removing the asked entry lets the loop
        // below wait for a fresh /pay/result request.
        PayTask.resultStatus = "9000";
        AppServer.start().asked.remove("/pay/result");
        try {
            pay.findViewById(R.id.pay_ali_rlayout).performClick();
            // Advances looper time by 100 ms and sleeps 50 ms of real time per round, the sleep
            // letting other threads progress; the loop ends once /pay/result was asked and the
            // loading text is visible.
            while (!AppServer.start().asked.containsKey("/pay/result") || !pay.findViewById(R.id.fenvato_loading_text).isShown()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            StartApp.withEndpoint("PAY_RESULT", StartApp::down, StartApp::settle);
        } finally {
            PayTask.resultStatus = "6001";
        }
        // After withEndpoint has run settle with PAY_RESULT passed to down, the pay screen must
        // offer "点击屏幕,重新加载".
        assertTrue(shown(pay), shown(pay).contains("点击屏幕,重新加载"));
    }

    @Test
    public void paidByAlipayTheServerDecidesFailureOrSuccessThenAnotherRound() throws Exception {
        Activity result = result("13800000185");
        result.findViewById(R.id.bargain_pay_ll).performClick();
        Activity pay = StartApp.follow(result);
        PayTask.resultStatus = "9000";
        try {
            pay.findViewById(R.id.pay_ali_rlayout).performClick();
            StartApp.settle();
            // Before markPaid the round ends on the failure page, whose pay_go_btn closes only
            // that page and leaves the pay screen open.
            Activity failed = StartApp.follow(pay);
            assertTrue(shown(failed), shown(failed).contains("很抱歉，支付失败！") && shown(failed).contains("返回重试"));
            failed.findViewById(R.id.pay_go_btn).performClick();
            assertTrue(failed.isFinishing() && !pay.isFinishing());

            // markPaid records bargain 9002 as paid for this mobile, so the second round leads to
            // the success page and closes the pay screen.
            BargainRoutes.markPaid("13800000185", "9002");
            pay.findViewById(R.id.pay_ali_rlayout).performClick();
            StartApp.settle();
            Activity paid = StartApp.follow(pay);
            assertTrue(shown(paid), shown(paid).contains("恭喜您，支付成功！"));
            assertTrue(pay.isFinishing());
        } finally {
            PayTask.resultStatus = "6001";
        }
        resume(result);
        // After payment the result page offers "再砍一轮"; pressing it shows the round-2 toast and
        // finishes the page.
        assertTrue(shown(result), shown(result).contains("再砍一轮"));
        result.findViewById(R.id.bargain_pay_btn).performClick();
        StartApp.settle();
        assertTrue(ShadowToast.showedToast("已开始第2轮砍价"));
        assertTrue(result.isFinishing());
    }
}
