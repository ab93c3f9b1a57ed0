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

import com.fenvato.app.activity.TradingListActivity;
import com.fenvato.app.bean.TradingBean;
import com.fenvato.app.classagent.WebUrlAgent;
import com.fenvato.app.fragment.TradingListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvato.server.AppServer;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 30-day deal records, as the Home tab and a spec's detail page open them: paging, panels, labels, likes. */
@RunWith(RobolectricTestRunner.class)
public class TradingTest {

    @Before
    public void startServer() throws Exception {
        AppServer.start();
    }

    static Activity home() throws Exception {
        return StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The deal records of one spec in Beijing, as the detail page opens them (default_open: the tab shown open). */
    static Activity ofSpec(String specId, int defaultOpen) throws Exception {
        Activity main = home();
        TradingListActivity.intentToFromDetailActivity(main, specId, "110100", defaultOpen);
        return StartApp.follow(main);
    }

    static TradingListFragment fragment(Activity trading) {
        return (TradingListFragment) ((FragmentActivity) trading).getSupportFragmentManager()
                .findFragmentById(R.id.activity_content_container);
    }

    static PullToRefreshListView list(Activity trading) {
        return trading.findViewById(R.id.id_list_view);
    }

    /** The ids of the deals the list holds, in order. */
    static List<String> deals(Activity trading) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list(trading).getRefreshableView().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TradingBean.QuoationBean) {
                ids.add(((TradingBean.QuoationBean) adapter.getItem(i)).trading_id);
            }
        }
        return ids;
    }

    static List<String> shown(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    /** Taps the shown text as a user does: on the nearest view that takes the tap. */
    static void tap(Activity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        StartApp.settle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Chooses the option of that name in the open panel's grid or list. */
    static void choose(Activity trading, int panel, String name) throws Exception {
        AdapterView<?> options = trading.findViewById(panel);
        assertTrue(options.isShown());
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (name.equals(options.getAdapter().getItem(i).toString())) {
                options.performItemClick(null, i, i);
            }
        }
        StartApp.settle();
    }

    /** The row the list shows at that position. */
    static View row(Activity trading, int position) {
        ListView rows = list(trading).getRefreshableView();
        return rows.getChildAt(rows.getHeaderViewsCount() + position - rows.getFirstVisiblePosition());
    }

    @Test
    public void homeDealsPageExpandAndTakeALike() throws Exception {
        Activity main = home();
        main.findViewById(R.id.tvRight).performClick();
        Activity trading = StartApp.follow(main);
        assertTrue(shown(trading).containsAll(Arrays.asList("30天成交记录", "选车", "购车方式", "排序", "全部展开")));
        assertEquals(Arrays.asList("9001", "9002", "9003", "9004", "9005"), deals(trading));
        assertTrue(shown(trading).toString(), shown(trading).containsAll(Arrays.asList("奥迪A4L 2017款 45 TFSI quattro 风尚型",
                "138****2018", "购买日期：2017-03-28", "落地价", "341368元", "(优惠28800元)", "给力12")));

        // Pulled up, the next page is appended; pulled down, the first page again.
        fragment(trading).onPullUpToRefresh(list(trading));
        StartApp.settle();
        assertEquals(Arrays.asList("9001", "9002", "9003", "9004", "9005", "9006", "9007", "9008", "9009", "9010"), deals(trading));
        fragment(trading).onPullDownToRefresh(list(trading));
        StartApp.settle();
        assertEquals(Arrays.asList("9001", "9002", "9003", "9004", "9005"), deals(trading));

        // A tapped quote line opens its row to all its quote lines and its remark, the arrow closes it; the last tab
        // opens them all.
        assertFalse(shown(trading).contains("备注:送两次保养"));
        ListView quotes = row(trading, 0).findViewById(R.id.item_trading_quoto_layout);
        quotes.performItemClick(quotes.getChildAt(0), 0, 0);
        StartApp.settle();
        assertTrue(shown(trading).toString(), shown(trading).containsAll(Arrays.asList("上牌费", "备注:送两次保养")));
        row(trading, 0).findViewById(R.id.item_trading_up_iv).performClick();
        StartApp.settle();
        assertFalse(shown(trading).contains("备注:送两次保养"));
        tap(trading, "全部展开");
        assertTrue(shown(trading).toString(), shown(trading).containsAll(Arrays.asList("全部收起", "备注:送两次保养", "上牌费")));
        list(trading).getRefreshableView().setSelection(list(trading).getRefreshableView().getHeaderViewsCount() + 2);
        StartApp.settle();
        assertTrue(shown(trading).toString(), shown(trading).contains("备注:现车提车"));
        list(trading).getRefreshableView().setSelection(0);
        StartApp.settle();

        // A like counts once on this device, and the first one shows the tip.
        tap(trading, "给力12");
        assertEquals("给力+1", ShadowToast.getTextOfLatestToast());
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("买车找秒车，一键砍到底  >", ((TextView) tip.getContentView()).getText().toString());
        assertTrue(shown(trading).contains("给力13"));
        assertFalse(row(trading, 0).findViewById(R.id.item_trading_geili_layout).hasOnClickListeners());
    }
}
