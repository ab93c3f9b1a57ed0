/*
 * One Robolectric test opens every activity the package registers. First it calls each screen's
 * own static starter from an AboutActivity host, so the intents carry the extras those starters
 * set, and collects the started intents by class name. Then it walks the package's activities and
 * builds each one, with its collected intent or, if no starter covered it, a bare intent naming
 * the class.
 */
package com.fenvato.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.fenvato.app.activity.AboutActivity;
import com.fenvato.app.activity.AddOrDeleteCarActivity;
import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.activity.AutoListActivity;
import com.fenvato.app.activity.BaotuanSuccessActivity;
import com.fenvato.app.activity.BayCarServiceInfoActivity;
import com.fenvato.app.activity.CarInfoActivity;
import com.fenvato.app.activity.ChooseCarTypeListActivity;
import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.activity.EnterModelActivity;
import com.fenvato.app.activity.PayActivity;
import com.fenvato.app.activity.PutQuestionsActivity;
import com.fenvato.app.activity.TradingListActivity;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.CarSearchList;
import com.fenvato.app.fragment.EnterEditFragment;
import com.fenvato.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Every activity the manifest registers opens, with the extras its starters pass. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyRegisteredScreenOpens() throws Exception {
        AppServer.start();
        // AboutActivity serves only as the Context the starters need.
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A one-spec list shared by the starters that take specs.
        List<CarSearchList.ContentBean.ArrBean> specs = new ArrayList<>();
        CarSearchList.ContentBean.ArrBean spec = new CarSearchList.ContentBean.ArrBean();
        spec.id = "26001";
        spec.name = "2017款 45 TFSI quattro 风尚型";
        specs.add(spec);
        AutoDetailActivity.startDetailActivity(host, new AutoBundleBean("26001", "110100", "北京"));
        AutoListActivity.startListActivity(host, "奥迪", "", "692");
        BaotuanSuccessActivity.intentInto(host, "692", "1", null);
        BayCarServiceInfoActivity.intentInto(host, "1", "1");
        CarInfoActivity.intentInto(host, Collections.singletonList("26001"), specs);
        ChooseCarTypeListActivity.intentInto(host, "奥迪A4L", "692", specs, 1);
        // AppServer.start() is called again here only to learn the host.
        CommonH5Activity.intentInto(host, "http://" + AppServer.start().host() + "/h5/top", "活动");
        AddOrDeleteCarActivity.intentInto(host, specs, "奥迪A4L", "692");
        PayActivity.startPayActivity(host, "26001", "110100", "1", "500", PayActivity.FROM_HOME);
        PutQuestionsActivity.intentInto(host, "26001");
        TradingListActivity.intentToFromDetailActivity(host, "26001", "110100", 0);
        host.startActivity(new Intent(host, EnterModelActivity.class).putExtra("spec_id", "26001")
                .putExtra("type", "姓名").putExtra("fragment", EnterEditFragment.class.getName()));
        Map<String, Intent> started = new HashMap<>();
        // Drains the host's queue. If two starters opened the same class, the later intent would
        // replace the earlier one in the map.
        for (Intent intent; (intent = shadowOf(host).getNextStartedActivity()) != null; ) {
            started.put(intent.getComponent().getClassName(), intent);
        }

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo(host.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // A screen no starter covered gets an intent that holds only its component.
            Intent intent = started.containsKey(info.name) ? started.get(info.name)
                    : new Intent().setComponent(new ComponentName(host, info.name));
            // setup() takes each activity through create to resume, so an exception in any of
            // those steps fails the test with that screen's trace.
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
            assertNotNull(info.name, activity.getWindow().getDecorView());
        }
        // SplashActivity leaves a timer thread that writes the settings; it ends here, not in the next test.
        StartApp.settle();
    }
}
