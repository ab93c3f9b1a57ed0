/*
 * Network image view that loads a URL through the loader from AppImageLoader, so callers pass only
 * the address.
 */
package com.fenvato.utilities.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.fenvato.utilities.http.AppImageLoader;

public class UrlImage extends NetworkImageView {
    public UrlImage(Context context) {
        super(context, null);
    }

    public UrlImage(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        super.setImageUrl(url, imageLoader);
    }

    /**
     * Delegates to setImageUrl with the loader returned by AppImageLoader.getLoader().
     */
    public void setUrl(String url){
        setImageUrl(url, AppImageLoader.getLoader());
    }
}
