/*
 * NetworkImageView that loads images by URL through the app's shared Volley ImageLoader. setUrl
 * supplies AppImageLoader.getLoader(), so callers pass only the URL.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.fenvato.utilities.http.AppImageLoader;

public class UrlImage extends NetworkImageView {
    public UrlImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        super.setImageUrl(url, imageLoader);
    }

    public void setUrl(String url) {
        this.setImageUrl(url, AppImageLoader.getLoader());
    }

}
