package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** Stand-in for the Weibo SDK's WebpageObject. */
public class WebpageObject extends BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public Bitmap thumb;

    /**
     * The real SDK compresses the bitmap into thumbData bytes instead of keeping it.
     */
    public void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }
}
