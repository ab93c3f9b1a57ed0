/*
 * Loads the url extra in a WebView with JavaScript on, and hands every link the page follows to
 * WebUrlAgent, with this activity as the listener. doWebRefresh loads whatever url it is given
 * into the same view. A title given as an extra stays fixed; otherwise each page title received
 * replaces it. Back steps through the page history before the screen closes.
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvato.app.R;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.WebUrlBean;
import com.fenvato.app.classagent.WebUrlAgent;

/**
 * A web page from the "url" and "title" extras, under a title bar; without a title the page's
 * own title is shown. Links go through WebUrlAgent: native targets open their screens, plain
 * pages load here. The bottom bar (btm_layout) stays hidden unless a subclass shows it.
 */
public class CommonH5Activity extends AppBaseActivity implements WebUrlAgent.OnWebChangeListener {
    private WebView webView;
    private String title;

    public static void intentInto(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a non-Activity context, such as the application, needs the
        // new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_common_h5);
        showBackButton();
        hideGlobalLoadingView(false);
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setMainTitle(title);
        }
        webView = (WebView) findViewById(R.id.common_h5_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // setPageInfo is called before each request so the agent works with this activity
                // and the fixed title, or null when none was given.
                WebUrlAgent.getInstance().setPageInfo(CommonH5Activity.this, title, false);
                WebUrlAgent.getInstance().doRequestWebUrlReturnNewPage(url, CommonH5Activity.this);
                // Returning true stops the WebView from loading the link itself; any load here
                // comes back through doWebRefresh.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title holds the extra, so a given title is never replaced by the page's own.
                if (TextUtils.isEmpty(title)) {
                    setMainTitle(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void doWebRefresh(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void doWebChangeCallback(WebUrlBean.ContentBean bean) {
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only from its first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
