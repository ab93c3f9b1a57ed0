/*
 * Base activity that wraps each screen's layout in a shared title bar frame, with an optional
 * full-page loading overlay, and turns server result codes into navigation. Background tracking
 * runs across two callbacks. onStop stores whether the process went to the background. The next
 * onBaseResume that finds the stored flag clears it and asks the application for the server
 * status, whose reply arrives on mHandler to open or close the maintenance screen. It also keeps
 * one loading dialog per activity and adds transition animations to finish and startActivity.
 */
package com.fenvato.app.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvato.app.R;
import com.fenvato.app.activity.LoginActivity;
import com.fenvato.app.activity.MaintenanceActivity;
import com.fenvato.app.activity.SoldOutActivity;
import com.fenvato.app.activity.SplashActivity;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.app.view.GLobalLoadingView;
import com.fenvato.app.view.LoadingDialog;
import com.fenvato.app.view.TitleBar;
import com.fenvato.utilities.base.BaseActivity;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.util.ToastUtil;
import com.fenvato.utilities.util.Utils;

import java.util.List;

public class AppBaseActivity extends BaseActivity implements GLobalLoadingView.OnRetryRefreshInterface {
    public GLobalLoadingView globalLoadingView;
    protected TitleBar titleBar;
    /**
     * Message values match AppApplication.requestIsClose: 1 comes from the maintenance code and 2
     * from a success reply.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    Intent intent = new Intent(AppBaseActivity.this, MaintenanceActivity.class);
                    startActivity(intent);
                }
                break;
                case 2:
                    // Only closes the maintenance screen when it is on top, so a success reply
                    // while another screen is showing changes nothing.
                    if (getTopActivity() instanceof MaintenanceActivity) {
                        getTopActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        // The flag is written by isBackground from onStop. Clearing it before the request means
        // only the first resume after going to the background triggers a status check.
        boolean isBackGround = FenvatoConfig.getInstance().getBooleanInfoFromLocal("is_background", false);
        if (isBackGround) {
            FenvatoConfig.getInstance().saveBooleanInfoToLocal("is_background", false);
            AppApplication application = (AppApplication) getApplication();
            application.requestIsClose(mHandler);
        }
    }

    @Override
    protected void onBasePause() {
        super.onBasePause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stores the result in local storage; the returned boolean is not used here.
        isBackground(this);
    }

    @Override
    public int getCurrentStatusBarColor() {
        return Utils.getColor(R.color.title_bar_color);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Without a title and without the overlay the layout is set as is. Otherwise it is placed
        // inside page_container_fl of the titlebar_activity wrapper.
        if (!needTitle() && !showGlobalLoading()) {
            super.setContentView(layoutResID);
        } else {
            ViewGroup mContentView = (ViewGroup) LinearLayout.inflate(this, R.layout.titlebar_activity, null);
            if (showGlobalLoading()) {
                // When the overlay is on, the wrapper's first child is hidden, even if needTitle
                // also returns true.
                View titlebar = mContentView.getChildAt(0);
                titlebar.setVisibility(View.GONE);
            }
            FrameLayout pageContainerFl = (FrameLayout) mContentView.findViewById(R.id.page_container_fl);
            pageContainerFl.setVisibility(View.VISIBLE);
            View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
            pageContainerFl.addView(contentView);

            // Added after the content, so the FrameLayout draws it on top. globalLoadingView stays
            // null on the plain path and in setContentView(View), which makes the overlay methods
            // do nothing there.
            globalLoadingView = (GLobalLoadingView) LayoutInflater.from(this).inflate(R.layout.fenvato_loading, null);
            pageContainerFl.addView(globalLoadingView);

            super.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Runs on both paths. titleBar is null when the resulting layout has no view with this id,
        // and every title helper below checks for that.
        titleBar = (TitleBar) findViewById(R.id.titleBar);
    }

    @Override
    public void setContentView(View view) {
        if (needTitle()) {
            ViewGroup mContentView = (ViewGroup) LinearLayout.inflate(this, R.layout.titlebar_activity, null);
            // The view is appended to the wrapper root itself, not to page_container_fl, and no
            // loading overlay is created.
            mContentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(mContentView);
        } else {
            super.setContentView(view);
        }
        titleBar = (TitleBar) findViewById(R.id.titleBar);
    }

    public void setMainTitle(String txt) {
        if (titleBar != null) {
            titleBar.setMainTitle(txt);
            titleBar.showTitleBarDivider();
        }
    }

    public void setMainTitleNoDivider(String txt) {
        if (titleBar != null) {
            titleBar.setMainTitle(txt);
        }
    }

    public void showSecondTitle() {
        if (titleBar != null) {
            titleBar.showSecondTitle();
        }
    }

    public View showBackButton() {
        if (titleBar != null) {
            return titleBar.showBackButton();
        }
        return null;
    }

    public View showBackButton(View.OnClickListener listener) {
        if (titleBar != null) {
            return titleBar.showBackButton(listener);
        }
        return null;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Hooks for subclasses. Both default to false, so the plain setContentView path is used unless
     * one is overridden.
     */
    protected boolean needTitle() {
        return false;
    }

    protected boolean showGlobalLoading() {
        return false;
    }

    @Override
    protected final boolean willFinish() {
        super.willFinish();
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        return false;
    }

    /**
     * Returns true only for CODE_SUCCESS. Re-login, sold-out and maintenance codes open their
     * screens and finish this activity. Any other code shows the server's description as a toast,
     * and a null result shows a parse-failure toast.
     */
    public boolean parseHeadObject(BasicResult result) {
        if (result == null) {
            ToastUtil.show("解析失败");
        } else {
            if (result.getCode() == UrlManager.CODE_RE_LOGAIN) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("repeat", true);
                startActivity(intent);
                finish();
                return false;
            } else if (result.getCode() == UrlManager.CODE_SOLD_OUT) {
                Intent intent = new Intent(this, SoldOutActivity.class);
                startActivity(intent);
                finish();
                return false;
            } else if (result.getCode() == UrlManager.CODE_FIX_SERVER) {
                Intent intent = new Intent(this, MaintenanceActivity.class);
                startActivity(intent);
                finish();
                return false;
            } else if (result.getCode() != UrlManager.CODE_SUCCESS) {
                ToastUtil.show(result.getDesc());
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    LoadingDialog mLoadingDialog = null;

    /**
     * One dialog per activity, created lazily. Checking isFinishing keeps a dialog from being
     * shown for an activity that is closing.
     */
    public void showLoadingDialog(boolean canCancel) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setCancelable(canCancel);
        if (!mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void showLoadingDialog(boolean canCancel, String text) {
        if (mLoadingDialog == null) {
            // The text is used only when the dialog is first built. A later call with different
            // text reuses the existing dialog and its text.
            mLoadingDialog = new LoadingDialog(this, text);
        }
        mLoadingDialog.setCancelable(canCancel);
        if (!mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // Also hides the full-page overlay with its animation, so one call clears both loading
        // indicators.
        hideGlobalLoadingView(true);
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showGlobalLoadingView() {
        if (globalLoadingView != null) {
            if (globalLoadingView.getVisibility() != View.VISIBLE)
                globalLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideGlobalLoadingView(boolean isAnim) {
        if (globalLoadingView != null) {
            if (globalLoadingView.getVisibility() == View.VISIBLE) {
                // Visibility changes before the v_g_gradient animation starts, and an overlay that
                // is already hidden is left untouched.
                globalLoadingView.setVisibility(View.GONE);
                if (isAnim) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.v_g_gradient);
                    globalLoadingView.clearAnimation();
                    globalLoadingView.startAnimation(animation);
                }
            }
        }
    }

    public void showRetryRequestNetwork() {
        showGlobalLoadingView();
        // This activity is passed as the retry interface, whose onRefresh here only hides the
        // overlay.
        if (globalLoadingView != null)
            globalLoadingView.init(false, this);
    }

    @Override
    protected void onBaseDestroy() {
        super.onBaseDestroy();
    }

    @Override
    public void onRefresh() {
        hideGlobalLoadingView(true);
    }

    /**
     * 程序是否在后台运行，并记录结果
     *
     * @return 程序在后台运行时为true，否则是false
     */
    public boolean isBackground(Context context) {
        // Looks for the process whose name equals the package name. IMPORTANCE_BACKGROUND stores
        // and returns true, and any other importance stores and returns false.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // 本应用的进程
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        FenvatoConfig.getInstance().saveBooleanInfoToLocal("is_background", true);
                        return true;
                    } else {
                        FenvatoConfig.getInstance().saveBooleanInfoToLocal("is_background", false);
                        return false;
                    }
                }
            }
        }
        // With a null process list or no matching process, the stored flag is left unchanged and
        // false is returned.
        return false;
    }

    @Override
    public void finish(int toLeftOrRight) {
        finish();
        // An argument of 0 keeps the default transition. Otherwise the given animation is the exit
        // animation and in_from_top_stop the enter animation.
        if(toLeftOrRight!=0){
            overridePendingTransition(R.anim.in_from_top_stop, toLeftOrRight);
        }
    }

    @Override
    public void startActivity(Intent intent, int bottomOrtop) {
        super.startActivity(intent);
        // Here the argument is the enter animation for the new screen and in_from_top_stop the
        // exit; 0 skips the override.
        if(bottomOrtop!=0){
            overridePendingTransition(bottomOrtop, R.anim.in_from_top_stop);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, int bottomOrtop) {
        super.startActivityForResult(intent,requestCode);
        if(bottomOrtop!=0){
            overridePendingTransition(bottomOrtop, R.anim.in_from_top_stop);
        }
    }
}
