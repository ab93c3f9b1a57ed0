/*
 * Base activity that keeps a static, launch-ordered list of weak references to each instance that
 * reached onBaseCreate, which the static finish and lookup helpers walk to close or find
 * activities. Lifecycle callbacks forward to overridable onBase hooks. The exception is an
 * instance recreated from saved state while needFinish is true: it pops its fragments, finishes,
 * and sets a flag that silences every hook. A global status-bar colour, optionally replaced per
 * activity through getCurrentStatusBarColor, tints both the status bar and the title bar found
 * after setContentView. Start and finish overloads add slide transitions selected by the
 * OVERRIDE_PENDING_TYPE constants.
 */
package com.fenvato.utilities.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenvato.utilities.R;
import com.fenvato.utilities.extservice.ExtService;
import com.fenvato.utilities.log.FenvaToLog;
import com.fenvato.utilities.view.TitleBar;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class BaseActivity extends AppCompatActivity {
    /**
     * Animation selectors for startActivity, startActivityForResult and finish(int); 0 or an
     * unhandled value keeps the default transition.
     */
    public static final int OVERRIDE_PENDING_TYPE_BUTTON_TO_TOP = 10, OVERRIDE_PENDING_TYPE_TOP_TO_BUTTON = 11,
            OVERRIDE_PENDING_TYPE_RIGHT_TO_LEFT = 12, OVERRIDE_PENDING_TYPE_LEFT_TO_RIGHT = 13;
    /**
     * -1 means no global colour; -1 is also the ARGB value of opaque white, so white is treated as
     * unset.
     */
    private static int statusBarColor = -1;
    /**
     * When the per-activity colour equals this value, the global statusBarColor is used instead.
     */
    private static int ingor = -1;
    /**
     * Weak references keep the registry from holding destroyed activities alive. Entries are
     * appended in onBaseCreate and removed only by finishToActivity, getTopActivity and
     * getActivitySize.
     */
    private static ArrayList<WeakReference> listAcitvity = new ArrayList<WeakReference>();
    /**
     * Static, so the willFinish call in onCreate happens once per process unless setFirstFinish
     * resets it.
     */
    private static boolean firstFinish = true;

    public static void setStatusBarColor(int statusBarColor) {
        BaseActivity.statusBarColor = statusBarColor;
    }

    public static void setIngor(int ingor) {
        BaseActivity.ingor = ingor;
    }

    protected void setSysStatusBar() {
        setSysStatusBarRealy();
    }

    private void setSysStatusBarRealy() {
        // Colour resolution, e.g. global 0xFF3366CC with a subclass returning the ingor value: the
        // subclass value is discarded and 0xFF3366CC is used; a subclass value other than -1 or
        // ingor wins. Below KitKat nothing is tinted.
        if (statusBarColor != -1 || getCurrentStatusBarColor() != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int color = statusBarColor;
                color = getCurrentStatusBarColor() == -1 ? statusBarColor : getCurrentStatusBarColor();
                if (color == ingor) {
                    color = statusBarColor;
                }
                // A translucent status bar lets content draw beneath it, and SystemBarTintManager
                // fills that area with the chosen colour.
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(color);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the FLAG_TRANSLUCENT_STATUS bit changes; the other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Deprecated
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean tempFinish = false;
        // A non-null bundle means the system is recreating this activity. Unless needFinish is
        // overridden to return false, the recreated instance is torn down instead of built, and
        // onBaseCreate never runs, so it is never added to the registry.
        if (null != savedInstanceState) {
            if (needFinish()) {
                tempFinish = true;
            } else {
                onBaseCreate(savedInstanceState);
                return;
            }
        } else {
            onBaseCreate(savedInstanceState);
            return;
        }

        // Pops one back-stack entry per iteration, synchronously, until none remain.
        while (getSupportFragmentManager().popBackStackImmediate())
            ;
        // Only the first restore path in the process clears firstFinish and calls willFinish.
        if (firstFinish) {
            firstFinish = false;
            finish = willFinish();
        }

        if (tempFinish) {
            finish();
        }
        // With finish true, onStart, onResume, onPause, onStop and onDestroy of this instance skip
        // their onBase hooks, including the FenvaToLog reporting.
        finish = true;
        return;
    }

    protected void onBaseCreate(Bundle savedInstanceState) {

        // getExtService returns null in this class, so forwarding happens only in subclasses that
        // override it; the same check guards onNewIntent and onActivityResult.
        if (getExtService() != null) {
            getExtService().onCreate(savedInstanceState, this);
        }
        setSysStatusBarRealy();
        // Registration comes last and happens only on this normal creation path.
        WeakReference<BaseActivity> weak = new WeakReference<BaseActivity>(this);
        listAcitvity.add(weak);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getExtService() != null) {
            getExtService().onNewIntent(intent, this);
        }
    }

    /**
     * Gates the onBase lifecycle hooks; it stays false unless onCreate took the restore-and-finish
     * path.
     */
    private boolean finish = false;

    @Deprecated
    protected void onResume() {
        super.onResume();
        if (!finish) {
            onBaseResume();
        }
    }

    protected void onBaseResume() {
        // Resume and pause reach FenvaToLog only through these hooks, so an override that skips
        // super stops that reporting.
        FenvaToLog.onResume(this);
    }

    @Deprecated
    protected void onPause() {
        super.onPause();
        if (!finish) {
            onBasePause();
        }
    }

    protected void onBasePause() {
        FenvaToLog.onPause(this);
    }

    @Deprecated
    protected void onStart() {
        super.onStart();
        if (!finish) {
            onBaseStart();
        }
    }

    protected void onBaseStart() {

    }

    @Deprecated
    protected void onDestroy() {
        super.onDestroy();
        if (!finish) {
            onBaseDestroy();
        }
    }

    protected void onBaseDestroy() {

    }

    @Deprecated
    protected void onStop() {
        super.onStop();
        if (!finish) {
            onBaseStop();
        }
    }

    protected void onBaseStop() {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getExtService() != null) {
            getExtService().onActivityResult(requestCode, resultCode, data);
        }
    }

    public ExtService getExtService() {
        return null;
    }

    /**
     * The default returns the global colour, so without an override the status bar and title bar
     * use statusBarColor.
     */
    public int getCurrentStatusBarColor() {
        return statusBarColor;
    }

    /**
     * The default true makes every activity recreated from saved state finish itself; returning
     * false rebuilds it normally through onBaseCreate.
     */
    protected boolean needFinish() {
        return true;
    }

    /**
     * Finishes each live registered activity not already finishing, in launch order; entries stay
     * in the list until a pruning helper runs.
     */
    public static void finishAll() {
        Iterator<WeakReference> iterator = listAcitvity.iterator();
        while (iterator.hasNext()) {
            WeakReference<BaseActivity> weak = iterator.next();
            BaseActivity activity = weak.get();
            if (null != activity && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Same as finishAll, but skips the given instance by identity.
     */
    public static void finishOther(BaseActivity activity) {
        Iterator<WeakReference> iterator = listAcitvity.iterator();
        while (iterator.hasNext()) {
            WeakReference<BaseActivity> weak = iterator.next();
            BaseActivity baseActivity = weak.get();
            if (activity == baseActivity)
                continue;
            if (null != baseActivity && !baseActivity.isFinishing()) {
                baseActivity.finish();
            }
        }
    }

    /**
     * Walks from newest to oldest, finishing and removing each live activity until it reaches one
     * whose fully qualified class name equals main; that one and all older entries stay. Example:
     * with list A, B, C and main naming A, C then B are finished. If no class matches, every
     * registered activity is finished and the list is emptied.
     */
    public static void finishToActivity(String main) {
        for (int i = listAcitvity.size() - 1; i >= 0; i--) {
            WeakReference<BaseActivity> weak = listAcitvity.get(i);
            BaseActivity activity = weak.get();
            if (null != activity && !activity.isFinishing()) {
                if (activity.getClass().getName().equals(main)) {
                    break;
                } else {
                    activity.finish();
                    listAcitvity.remove(i);
                }
            } else {
                listAcitvity.remove(i);
            }
        }
    }

    /**
     * Finishes every registered activity whose getLocalClassName matches that of the given one,
     * including the given instance, so all open copies of that screen close.
     */
    public static void finishSelf(BaseActivity activity) {
        Iterator<WeakReference> iterator = listAcitvity.iterator();
        while (iterator.hasNext()) {
            WeakReference<BaseActivity> weak = iterator.next();
            BaseActivity baseActivity = weak.get();
            if (baseActivity == null) {
                continue;
            }
            if (baseActivity.getLocalClassName() == null) {
                continue;
            }
            if (activity.getLocalClassName().equals(baseActivity.getLocalClassName())) {
                if (!baseActivity.isFinishing()) {
                    baseActivity.finish();
                }
            }
        }
    }

    /**
     * Returns the newest live, non-finishing activity and removes stale entries above it. An empty
     * list gives null; if no entry is live, the value read at index 0 is returned, which is null
     * or an activity already finishing.
     */
    public static Activity getTopActivity() {
        Activity activity = null;
        for (int i = listAcitvity.size() - 1; i >= 0; i--) {
            WeakReference<BaseActivity> weak = listAcitvity.get(i);
            activity = weak.get();
            if (null != activity && !activity.isFinishing()) {
                break;
            } else {
                listAcitvity.remove(i);
            }
        }
        return activity;
    }

    /**
     * Prunes cleared and finishing entries before counting, so the result is the number of live
     * registered activities.
     */
    public static int getActivitySize() {
        int size = 0;
        if (listAcitvity != null) {
            for (int i = listAcitvity.size() - 1; i >= 0; i--) {
                WeakReference<BaseActivity> weak = listAcitvity.get(i);
                BaseActivity activity = weak.get();
                if (null == activity || activity.isFinishing()) {
                    listAcitvity.remove(i);
                }
            }
            size = listAcitvity.size();
        }
        return size;
    }

    /**
     * Only OVERRIDE_PENDING_TYPE_BUTTON_TO_TOP sets a transition here; other types start with the
     * default animation.
     */
    public void startActivityForResult(Intent intent, int requestCode, int animtyp) {
        super.startActivityForResult(intent, requestCode);
        if (animtyp != 0) {
            if (animtyp == OVERRIDE_PENDING_TYPE_BUTTON_TO_TOP) {
                overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
            }
        }
    }

    /**
     * overridePendingTransition must follow the start call to apply to it; TOP_TO_BUTTON sets no
     * transition when starting.
     */
    public void startActivity(Intent intent, int animtyp) {
        super.startActivity(intent);
        if (animtyp != 0) {
            if (animtyp == OVERRIDE_PENDING_TYPE_BUTTON_TO_TOP) {
                overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
            } else if (animtyp == OVERRIDE_PENDING_TYPE_LEFT_TO_RIGHT) {
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            } else if (animtyp == OVERRIDE_PENDING_TYPE_RIGHT_TO_LEFT) {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            }
        }
    }

    /**
     * Calls super.finish directly, so unlike finish() it does not call removeFromHistory on the
     * title bar; only TOP_TO_BUTTON adds a transition.
     */
    public void finish(int animType) {
        super.finish();
        if (animType != 0) {
            if (animType == OVERRIDE_PENDING_TYPE_TOP_TO_BUTTON) {
                overridePendingTransition(R.anim.in_to_down, R.anim.out_from_up);
            }
        }
    }

    /**
     * Cached after the first successful lookup of R.id.titleBar.
     */
    private TitleBar mTitleBar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initTitleBar();
    }

    /**
     * Runs after each setContentView. The lookup repeats until a layout containing R.id.titleBar
     * is set, then the same colour resolution as the status bar tints its background.
     */
    private void initTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        }
        if (mTitleBar != null) {
            if (statusBarColor != -1 || getCurrentStatusBarColor() != -1) {
                int color = statusBarColor;
                color = getCurrentStatusBarColor() == -1 ? statusBarColor : getCurrentStatusBarColor();
                if (color == ingor) {
                    color = statusBarColor;
                }
                mTitleBar.setBackgroundColor(color);
            }
        }
    }

    @Override
    public void finish() {
        // removeFromHistory runs after super.finish, and only once a title bar has been found.
        super.finish();
        if (mTitleBar != null) {
            mTitleBar.removeFromHistory();
        }
    }

    protected boolean willFinish() {
        return true;
    }

    /**
     * Setting it back to true lets the next restore path call willFinish again.
     */
    public static void setFirstFinish(boolean firstFinish) {
        BaseActivity.firstFinish = firstFinish;
    }

    public static boolean isFirstFinish() {
        return firstFinish;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the view hierarchy and fragment state it just wrote, so a
        // recreated instance receives none of that state.
        outState.clear();
    }
}
