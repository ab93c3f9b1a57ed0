/*
 * Base fragment that builds its view through the getView hook, can wrap it in the shared title bar
 * layout, and can keep and reuse that view when the view is created again. onCreateView and
 * onViewCreated work as a pair: the first decides whether to build a new view or reuse the cached
 * one, and the second calls onView for each new view, or only once when views are reused. Result
 * handling, loading dialogs and transitions mirror AppBaseActivity, and overlay calls are handed
 * to the host activity.
 */
package com.fenvato.app.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvato.app.R;
import com.fenvato.app.activity.LoginActivity;
import com.fenvato.app.activity.MaintenanceActivity;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.view.LoadingDialog;
import com.fenvato.app.view.TitleBar;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.fragment.BaseFragment;
import com.fenvato.utilities.util.ToastUtil;

public class AppBaseFragment extends BaseFragment {
    /**
     * Cleared after the first onView call. When needNewView is false, it keeps onView from running
     * again on the reused view.
     */
    private boolean first = true;
    private FragmentDataCallBack callBack;
    /**
     * Cached root view. It is rebuilt on each onCreateView while needNewView returns true, and
     * otherwise kept and re-attached.
     */
    private View mView;
    protected TitleBar titleBar;
    /**
     * Set in onAttach and used by the dialog, result and overlay helpers below.
     */
    public Activity mActivity;

    public interface FragmentDataCallBack {
        void callBack();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Deprecated
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View returnView;
        // onViewCreated also skips onView for this empty view, because savedInstanceState is
        // non-null there too.
        if (savedInstanceState != null) { //重建时返回空View
            return new View(inflater.getContext());
        } else {
            // Before a rebuild, the current title bar's removeFromHistory is called, as onDestroy
            // does.
            if (titleBar != null && needNewView())
                titleBar.removeFromHistory();
            if (mView == null || needNewView()) {
                // Subclasses supply their content through this getView overload, which returns
                // null by default.
                View onCreateView = getView(inflater, container,
                        savedInstanceState);
                if(needTitle())
                {
                    ViewGroup mContentView = (ViewGroup) inflater.inflate(R.layout.titlebar_activity, null);
                    mContentView.addView(onCreateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mView = mContentView;
                }
                else{
                    mView = onCreateView;
                }

            } else {
                // A reused view may still be attached to its previous container. It is detached
                // first because a view can have only one parent.
                if (mView.getParent() != null) {
                    ViewGroup mViewGroup = (ViewGroup) mView.getParent();
                    mViewGroup.removeView(mView);
                }
            }
            if (mView != null) {
                returnView = mView;
                titleBar = (TitleBar) mView.findViewById(R.id.titleBar);
            } else {
                // Fallback used when getView returned null and no title wrapper was made.
                returnView = super.onCreateView(inflater, container,
                        savedInstanceState);
                titleBar = (TitleBar) returnView.findViewById(R.id.titleBar);
            }
        }
        return returnView;
    }

    /**
     * Defaults to true, so by default each onCreateView builds a new view and onView runs each
     * time.
     */
    public boolean needNewView() {
        return true;
    }

    protected boolean needTitle() {
        return false;
    }

    /**
     * 获取需要显示的view
     *
     * @return View
     */
    public View getView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        return null;
    }

    @Deprecated
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            if (titleBar == null) {
                titleBar = (TitleBar) view.findViewById(R.id.titleBar);
            }
            // With needNewView true, onView runs on every created view. With false it runs only on
            // the first, because a reused view is already set up.
            if (needNewView() || first) {
                onView(view, savedInstanceState);
                first = false;
            }
        }
    }

    public void onView(View v, Bundle savedInstanceState) {

    }

    protected void setMainTitle(String txt) {
        if (titleBar != null) {
            titleBar.setMainTitle(txt);
        }
    }

    public void showBackButton() {
        if (titleBar != null) {
            titleBar.showBackButton();
        }
    }

    public View showBackButton(View.OnClickListener listener) {
        if (titleBar != null) {
            return titleBar.showBackButton(listener);
        }
        return null;
    }

    public void showCancelButton(View.OnClickListener listener) {
        if (titleBar != null) {
            titleBar.showCancelButton(listener);
        }
    }

    public void showSecondTitle() {
        if (titleBar != null) {
            titleBar.showSecondTitle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the removeFromHistory call made before each rebuild.
        if (titleBar != null) {
            titleBar.removeFromHistory();
        }
    }

    public int getCurrentStatusBarColor() {
        return Color.WHITE;
    }

    @SuppressWarnings("unused")
    public void newMessage(int numCount) {

    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Returns false without a toast or navigation when the fragment is not added. Returns true
     * only for CODE_SUCCESS. Re-login and maintenance codes open their screens and finish the host
     * activity, and other codes show the server's description.
     */
    public boolean parseHeadObject(BasicResult result) {
        if (result == null) {
            ToastUtil.show("解析失败");
        } else {
            if (isAdded()) {
                if (result.getCode() == UrlManager.CODE_RE_LOGAIN) {
                    // Without a host activity, the re-login case falls back to a toast.
                    if (mActivity == null) {
                        ToastUtil.show("登录失效，请重新登录");
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("repeat", true);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                } else if (result.getCode() == UrlManager.CODE_FIX_SERVER) {
                    Intent intent = new Intent(mActivity, MaintenanceActivity.class);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                } else if (result.getCode() != UrlManager.CODE_SUCCESS) {
                    ToastUtil.show(result.getDesc());
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    LoadingDialog mLoadingDialog;

    public void showLoadingDialog(boolean canCancel) {
        if (mLoadingDialog == null) {
            // No dialog can be built without an activity, so the call returns without showing
            // anything.
            if (getActivity() == null) {
                return;
            }
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setCancelable(canCancel);
        // Showing also needs the attached activity to be present and not finishing.
        if (!mLoadingDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void showLoadingDialog(boolean canCancel, String text) {
        if (mLoadingDialog == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                mLoadingDialog = new LoadingDialog(activity, text);
            }
        }
        // Covers the case where no activity was available to build the dialog.
        if (mLoadingDialog == null) {
            return;
        }
        mLoadingDialog.setCancelable(canCancel);
        if (!mLoadingDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (mActivity != null && mLoadingDialog != null && mLoadingDialog.isShowing() && !mActivity.isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void hideGlobalLoadingView() {
        // The host must be an AppBaseActivity, because the overlay lives in the activity, not in
        // this fragment.
        if (mActivity != null) {
            ((AppBaseActivity) mActivity).hideGlobalLoadingView(true);
        }
    }

    public void showRetryRequestNetwork() {
        if (mActivity != null) {
            ((AppBaseActivity) mActivity).showRetryRequestNetwork();
        }
    }

    public void showRetryRequestNetwork(FragmentDataCallBack fragmentDataCallBack) {
        // The callback runs right after the overlay is shown, and only when a host activity is
        // attached.
        if (mActivity != null) {
            ((AppBaseActivity) mActivity).showRetryRequestNetwork();
            if (fragmentDataCallBack != null) {
                fragmentDataCallBack.callBack();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void finish(int toLeftOrRight) {
        // Finishes the host activity, not just this fragment; 0 keeps the default transition.
        getActivity().finish();
        if (toLeftOrRight != 0) {
            getActivity().overridePendingTransition(R.anim.in_from_top_stop, toLeftOrRight);
        }
    }

    @Override
    public void startActivity(Intent intent, int bottomOrtop) {
        // Starts through the fragment, then overrides the host's transition, with a non-zero value
        // used as the enter animation.
        super.startActivity(intent);
        if (bottomOrtop != 0) {
            getActivity().overridePendingTransition(bottomOrtop, R.anim.in_from_top_stop);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, int bottomOrtop) {
        super.startActivityForResult(intent, requestCode);
        if (bottomOrtop != 0) {
            getActivity().overridePendingTransition(bottomOrtop, R.anim.in_from_top_stop);
        }
    }
}
