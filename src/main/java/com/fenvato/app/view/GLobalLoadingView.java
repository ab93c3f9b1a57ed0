/*
 * A loading overlay that plays a frame animation with a loading message, and after a load ends it
 * switches to a tap-to-retry message. It has only the XML constructors and finds its children in
 * onFinishInflate, so it is meant to be inflated from a layout. init sets the mode and the retry
 * callback. A tap anywhere calls the callback and restarts the loading state.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.app.R;

public class GLobalLoadingView extends RelativeLayout implements View.OnClickListener {

    ImageView loadingIv;
    TextView tipsTv;
    /**
     * Created on the thread that builds the view, which is normally the main thread for inflated
     * layouts, so the delayed stop touches views on that thread.
     */
    Handler mHandler = new Handler();
    OnRetryRefreshInterface onRefreshImpl;

    public GLobalLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLobalLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingIv = (ImageView) findViewById(R.id.fenvato_loading_image);
        tipsTv = (TextView) findViewById(R.id.fenvato_loading_text);
        setOnClickListener(this);
        // The overlay starts in the loading state as soon as it is inflated.
        handleAnimation(true);
    }

    private void handleAnimation(boolean showLoading) {
        // The catch also covers a loadingIv background that is not an AnimationDrawable, which
        // would otherwise throw ClassCastException.
        try {
            if (showLoading) {
                // A stop still pending from a load that just ended would cover this one.
                mHandler.removeCallbacksAndMessages(null);
                tipsTv.setText("加载中...");
                AnimationDrawable anim = (AnimationDrawable) loadingIv.getBackground();
                anim.start();
            } else {
                // Stopping is delayed by 200 ms; a restart within that time drops it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsTv.setText("点击屏幕,重新加载");
                        AnimationDrawable anim = (AnimationDrawable) loadingIv.getBackground();
                        anim.stop();
                    }
                }, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(boolean isLoading, OnRetryRefreshInterface refreshInterface) {
        if (isLoading) {
            handleAnimation(true);
        } else {
            handleAnimation(false);
        }
        onRefreshImpl = refreshInterface;
    }

    @Override
    public void onClick(View v) {
        if (null != onRefreshImpl) {
            onRefreshImpl.onRefresh();
        }
        // Runs after the callback and clears any pending delayed stop, so the animation keeps
        // playing until a later init(false, ...).
        handleAnimation(true);
    }

    public interface OnRetryRefreshInterface {
        public void onRefresh();
    }
}
