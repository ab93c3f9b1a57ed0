package com.fenvato.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvato.app.activity.LoginActivity;
import com.fenvato.app.app.http.UrlManager;

import com.fenvato.server.AppServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the host: starts the server stand-in, launches the manifest's LAUNCHER
 * activity, follows the screens it opens, prints what each shows and saves it as a PNG under target/.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @Test
    public void start() throws Exception {
        // The manifest's LAUNCHER intent; launch reads the activity class from its component.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(launch);
        // Ends at the first screen that starts nothing, not even through the welcome page's enter
        // button.
        while (activity != null) {
            show(activity);
            activity = follow(activity);
        }
    }

    /** Creates, starts and resumes the activity the intent names, and lets its first requests answer. */
    static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper for a while, so that timers fire and the server's answers are delivered. */
    static void settle() throws InterruptedException {
        // 40 rounds of 100 ms looper time give 4 s of timers per settle; the 50 ms sleeps (2 s in
        // all) let answers from other threads be posted before the next idle.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The activity this one starts next, launched; null when it starts none. On the welcome page the user enters. */
    static Activity follow(Activity activity) throws Exception {
        // Reading the next started intent consumes it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        View enter = activity.findViewById(R.id.welcome_enter_btn);
        // Enter is clicked only when nothing has started on its own.
        if (next == null && enter != null) {
            enter.performClick();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next == null ? null : launch(next);
    }

    /** Logs this device in as a user does: the number, then the code the server's SMS carries, typed into LoginActivity. */
    static void login(String mobile) throws Exception {
        enter(launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), mobile);
    }

    /** Logs in on the login screen that the opener started for its result, as a user does, and hands that result back. */
    static void login(Activity opener, Intent started, String mobile) throws Exception {
        Activity login = launch(started);
        enter(login, mobile);
        // Robolectric delivers no result by itself: the login's result code and data go to the
        // opener here, under the intent it started.
        shadowOf(opener).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
    }

    private static void enter(Activity login, String mobile) throws Exception {
        type(login.findViewById(R.id.login_edittext_phone), mobile);
        login.findViewById(R.id.login_textview_getcode).performClick();
        settle();
        // Asked only after the get-code request has settled, since the server learns the number
        // through that request.
        type(login.findViewById(R.id.login_edittext_code), AppServer.start().codeFor(mobile));
        login.findViewById(R.id.login_login).performClick();
        settle();
    }

    /** Runs the steps while the endpoint that UrlManager's field names is moved as given (down, garbled); then puts it back. */
    static void withEndpoint(String name, UnaryOperator<String> moved, Steps steps) throws Exception {
        // getField finds public fields only; set needs the field static (null target) and not
        // final.
        Field endpoint = UrlManager.class.getField(name);
        String url = (String) endpoint.get(null);
        endpoint.set(null, moved.apply(url));
        try {
            steps.run();
        } finally {
            endpoint.set(null, url);
        }
    }

    interface Steps {
        void run() throws Exception;
    }

    /** The endpoint's address on a closed port of this machine: a request to it fails as with no network. */
    static String down(String url) {
        return url.replaceFirst("//[^/]+", "//127.0.0.1:1");
    }

    /** The endpoint's path as a plain H5 page of the server: its answer is no JSON, so the app's request parses none. */
    static String garbled(String url) {
        return url.replaceFirst("(//[^/]+)/", "$1/h5/");
    }

    /** Types into a field as a user does: it takes the focus first (Robolectric's activity keeps its own focus). */
    static void type(View field, String text) {
        field.requestFocus();
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        ((EditText) field).setText(text);
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(root));
        // A fixed 1080 x 1920 layout gives the views bounds to draw into and every PNG the same
        // frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // ARGB_8888 is 4 bytes a pixel: 1080 x 1920 x 4 = 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A screen shown twice keeps only its last PNG.
        File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the shown text as a user does: on the nearest view that takes the tap (if any); then lets the server answer. */
    static void tap(Activity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError(text + " not in " + texts(activity.getWindow().getDecorView()));
        }
        // Climbs to the nearest ancestor with a listener; at the root, whose parent is no View, it
        // stops and clicks that.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The shown text view under the view with this text; null when there is none. */
    static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches too; views hidden themselves
        // or by a parent never match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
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

    /** The texts of the shown text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
