/*
 * Tests that drive the app under Robolectric against the local AppServer, using StartApp's helpers
 * to launch a screen, follow the intent it starts next and settle the main looper. One test takes
 * the launcher path through the welcome screen to MainActivity and back again. One checks how
 * MainActivity routes each push_type extra. One checks which screen AutoDetailActivity opens for
 * each code the server is forced to answer. Each test assigns the server field before it launches
 * anything, because the @After step writes to that field.
 */
package com.fenvato.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.activity.ChooseCityActivity;
import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.activity.LoginActivity;
import com.fenvato.app.activity.MaintenanceActivity;
import com.fenvato.app.activity.SoldOutActivity;
import com.fenvato.app.activity.SplashActivity;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.server.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher, the push_type routing of the main screen and the server codes' screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set by each test, through launcher() or directly, so that normalServer can reach the
     * instance the test used.
     */
    AppServer server;

    /**
     * Puts the forced code back to 0 after every test, the code under which the server answers
     * normally, so later tests see the normal data.
     */
    @After
    public void normalServer() {
        server.forcedCode = 0;
    }

    /**
     * Starts the server, then launches the activity the manifest marks as LAUNCHER, resolved
     * through the package manager, and lets its first requests answer.
     */
    Activity launcher() throws Exception {
        server = AppServer.start();
        Context app = RuntimeEnvironment.getApplication();
        return StartApp.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void firstRunWelcomesThenHomeShowsTheServersData() throws Exception {
        // follow presses welcome_enter_btn only when the screen started nothing on its own. The
        // welcome screen's class is not imported, so it is matched by its simple name.
        Activity welcome = StartApp.follow(launcher());
        assertEquals("WelcomeActivity", welcome.getClass().getSimpleName());
        Activity main = StartApp.follow(welcome);
        assertTrue(main instanceof MainActivity);
        String shown = StartApp.texts(main.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("北京") && shown.contains("奥迪A4L") && shown.contains("2017款 320Li 时尚型"));
        // The "" default means an empty result would mark the id as never stored, so this shows
        // the first run saved one.
        assertFalse(FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.MCU_ID, "").isEmpty());

        // A second launch in the same test goes straight to MainActivity, with no welcome screen.
        assertTrue(StartApp.follow(launcher()) instanceof MainActivity);
    }

    @Test
    public void aSplashLeftBeforeItsWaitOpensNothing() throws Exception {
        server = AppServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // Real time passes as well as the looper time that settle advances (40 steps of 100 ms),
        // so the splash's wait is surely over.
        Thread.sleep(1500);
        StartApp.settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void pushTypesReachTheirScreens() throws Exception {
        server = AppServer.start();
        // Each pair is {push_type, expected CURRENT_INDEX}: 3, 4 and 101 land on the mine tab, 5
        // on service, 102 on consultation and 0 on home.
        int[][] tabs = {{3, MainActivity.TAB_MINE}, {4, MainActivity.TAB_MINE}, {101, MainActivity.TAB_MINE},
                {5, MainActivity.TAB_SERVICE}, {102, MainActivity.TAB_CONSULTATION}, {0, MainActivity.TAB_HOME}};
        for (int[] tab : tabs) {
            push(new Intent().putExtra("push_type", tab[0]));
            assertEquals("push_type " + tab[0], tab[1], AppApplication.CURRENT_INDEX);
        }
        assertEquals(CommonH5Activity.class.getName(), push(new Intent().putExtra("push_type", 2)
                .putExtra("url", "http://" + server.host() + "/h5/top")).getComponent().getClassName());
        assertEquals(ChooseCityActivity.class.getName(), push(new Intent().putExtra("push_type", 100)).getComponent().getClassName());
        // push_url carries no scheme; the expected AutoBundleBean gets specId 26001 from the
        // spec_id in its query.
        Intent detail = push(new Intent().putExtra("push_type", 1)
                .putExtra("push_url", server.host() + "/app/detail?spec_id=26001&area_id=110100"));
        assertEquals(AutoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("26001", ((AutoBundleBean) detail.getSerializableExtra("params")).specId);
    }

    /** Opens the main screen with the push extras; returns the next screen it starts. */
    Intent push(Intent extras) throws Exception {
        // The empty loop drains the queue of started intents, so an intent left by an earlier push
        // is not read back as this launch's next screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Activity main = StartApp.launch(extras.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void serverCodesOpenTheirScreens() throws Exception {
        server = AppServer.start();
        // screens[i] is the screen expected for the forced code values[i]: 10 opens login, 88
        // maintenance and 3000 sold-out.
        Class<?>[] screens = {LoginActivity.class, MaintenanceActivity.class, SoldOutActivity.class};
        int[] values = {10, 88, 3000};
        for (int i = 0; i < values.length; i++) {
            server.forcedCode = values[i];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoDetailActivity.class)
                    .putExtra("params", new AutoBundleBean("26001", "110100", "北京"));
            Activity detail = StartApp.launch(intent);
            assertEquals(screens[i].getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            assertTrue(detail.isFinishing());
        }

        // Back from the background, the maintenance screen closes once the server answers code 0 again.
        ActivityController<MaintenanceActivity> maintenance = Robolectric.buildActivity(MaintenanceActivity.class).setup();
        // Registers this package as a background process with the ActivityManager shadow, so the
        // app reads as having been in the background when the screen returns.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        server.forcedCode = 0;
        // The lifecycle of a return to the foreground; settle then lets the server's answer, now
        // code 0, arrive.
        maintenance.pause().stop().restart().start().resume();
        StartApp.settle();
        assertTrue(maintenance.get().isFinishing());
    }
}
