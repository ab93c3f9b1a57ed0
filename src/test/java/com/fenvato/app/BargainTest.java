package com.fenvato.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.app.activity.EnterModelActivity;
import com.fenvato.app.fragment.BaseBargainFragment;
import com.fenvato.server.AppServer;
import com.fenvato.server.BargainRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bargain steps, their result and paying the deposit, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BargainTest {

    /** Stands in for the left-out starter page: a bargain page that calls requestBargainInfo. */
    public static class Starter extends BaseBargainFragment {
        @Override
        public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    /** Loads the bargain as its page does and opens the step it picks. */
    static Activity open(int status, String bargainId, String specId) throws Exception {
        Activity host = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), EnterModelActivity.class)
                .putExtra("fragment", Starter.class.getName()).putExtra("type", "砍价"));
        ((BaseBargainFragment) step(host)).requestBargainInfo(status, bargainId, specId);
        StartApp.settle();
        return StartApp.follow(host);
    }

    static Fragment step(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.activity_content_container);
    }

    static String shown(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView()).toString();
    }

    /** Types into the step's field and presses its button; returns the next step. */
    static Activity enter(Activity activity, String text) throws Exception {
        StartApp.type(activity.findViewById(R.id.input_edittext), text);
        activity.findViewById(R.id.input_btn).performClick();
        StartApp.settle();
        return StartApp.follow(activity);
    }

    /** Picks the row showing this name in the step's list; returns the next step. */
    static Activity pick(Activity activity, String name) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.input_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && name.equals(item.toString())) {
                list.performItemClick(null, i, i);
                StartApp.settle();
                return StartApp.follow(activity);
            }
        }
        throw new AssertionError(name + " not in " + shown(activity));
    }

    @Test
    public void stepsSaveEachAnswerAndTheResultShowsTheServersRate() throws Exception {
        StartApp.login("13800000181");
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
        step = pick(pick(step, "北京市"), "北京市");
        step = pick(step, "没去过");
        StartApp.show(step);
        String result = shown(step);
        assertTrue(result, result.contains("成功率72%") && result.contains("￥303,800") && result.contains("支付￥500"));
        assertTrue(result, result.contains("冰川白") && result.contains("北京-朝阳区") && result.contains("补贴5000"));
        assertTrue(BargainRoutes.traces("13800000181", "9001").size() > 10);
    }
}
