/*
 * Shows a web page in a WebView with JavaScript enabled, starting from the url argument or from a
 * url set earlier. Each link the page opens is handed to WebUrlAgent with this fragment as
 * listener instead of being loaded in the view. The agent's doWebRefresh brings a url back into
 * reLoadNewUrl. setPageInfo can be called before or after the view exists, because the page info
 * is read only when a link is clicked.
 */
package com.fenvato.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.WebUrlBean;
import com.fenvato.app.classagent.WebUrlAgent;

/**
 * A web page from the "url" argument. Links go through WebUrlAgent with the page info set by
 * setPageInfo; by default the hosting activity is the parent and plain pages load in place.
 */
public class WebFragment extends AppBaseFragment implements WebUrlAgent.OnWebChangeListener {
    private WebView webView;
    private String url;
    private Activity pageActivity;
    private boolean parentIsNative = false;

    public void setPageInfo(Activity activity, boolean parentIsNative) {
        this.pageActivity = activity;
        this.parentIsNative = parentIsNative;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A url stored by reLoadNewUrl before the view was built takes priority over the argument.
        if (url == null && getArguments() != null) {
            url = getArguments().getString("url");
        }
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Set on every click because WebUrlAgent is one shared instance that other pages
                // configure too. It falls back to the hosting activity when setPageInfo was never
                // called.
                WebUrlAgent.getInstance().setPageInfo(pageActivity != null ? pageActivity : getActivity(), null, parentIsNative);
                WebUrlAgent.getInstance().doRequestWebUrlReturnNewPage(link, WebFragment.this);
                // Returning true stops the WebView from loading the link itself.
                return true;
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    public void reLoadNewUrl(String url) {
        this.url = url;
        // Before the view exists the url is only stored; getView loads it later.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void reLoadData() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void doWebRefresh(String url) {
        reLoadNewUrl(url);
    }

    @Override
    public void doWebChangeCallback(WebUrlBean.ContentBean bean) {
    }
}
