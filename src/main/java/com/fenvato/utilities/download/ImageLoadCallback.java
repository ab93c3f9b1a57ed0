package com.fenvato.utilities.download;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageLoad 图片读取
 * @类名 ImageLoadCallback
 * @全路径 com.fenvato.utilities.download.ImageLoadCallback
 */
public interface ImageLoadCallback {
	/**
	 * view is null when the view has since been bound to another url; image is null on failure.
	 */
	public void onDone(ImageView view, Drawable image);
}
