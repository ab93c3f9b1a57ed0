/*
 * Shows a loaded image in an ImageView, using the view's tag to notice when the view has since
 * been asked to show another URL.
 */
package com.fenvato.utilities.download;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 默认图片加载器
 * 
 * @类名 ImageViewLoadTask
 * @全路径 com.fenvato.utilities.download.ImageViewLoadTask
 */
public class ImageViewLoadTask extends ImageLoadTask {
	protected ImageView view;
	protected ImageLoadCallback callback;

	public ImageViewLoadTask(String url, ImageView view) {
		this(url, view, null);
	}

	public ImageViewLoadTask(String url, ImageView view,
			ImageLoadCallback callback) {
		super(url);
		this.view = view;
		this.callback = callback;
		view.setTag(url);
	}

	@Override
	public Object target() {
		return view;
	}

	@Override
	public void onImage(Drawable image) {
		ImageView v = null;

		// If a later task retagged the view with another URL, this stale image is not shown and
		// the callback receives a null view; a null image leaves the view untouched.
		if (url.equals(view.getTag())) {
			v = view;

			if (image != null) {
				view.setImageDrawable(image);
			}
		}

		if (callback != null) {
			callback.onDone(v, image);
		}
	}
}
