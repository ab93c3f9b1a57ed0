/*
 * Loads a bitmap for a URL through UrlLoadUtil and hands it to onImage as a Drawable. onPrepare
 * returns the memory-cached bitmap, which lets TaskExecutor call onDone at once without a worker;
 * otherwise execute fetches it from disk or network in the background.
 */
package com.fenvato.utilities.download;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenvato.utilities.base.BaseApplication;

/**
 * 图片加载任务; onDone()方法一般为主线程执行，所以可以直接跟新UI
 * @类名 ImageLoadTask
 * @全路径 com.fenvato.utilities.download.ImageLoadTask
 */
public abstract class ImageLoadTask implements Task {
	protected String url;

	@Override
	public String getUrl() {
		return url;
	}

	public ImageLoadTask(String url) {
		this.url = url;
	}

	@Override
	public Object onPrepare() {
		return UrlLoadUtil.getCacheBitmap(url);
	}

	@Override
	public void onDone(Object result) {
		// A failed load still reaches onImage, as null.
		if (result != null) {
			Bitmap bitmap = (Bitmap) result;
			onImage(new BitmapDrawable(BaseApplication.getInstance()
					.getResources(), bitmap));
		} else {
			onImage(null);
		}
	}

	@Override
	public Object execute() {
		return UrlLoadUtil.getBitmap(url);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ImageLoadTask) {
			ImageLoadTask t = (ImageLoadTask) o;
			// Equal only when both URL and target match, so the same URL for two different views
			// is not merged; hashCode XORs the same two parts.
			return url.equals(t.url)
					&& (target() == null ? t.target() == null : target()
							.equals(t.target()));
		}

		return false;
	}

	@Override
	public int hashCode() {
		return url != null ? url.hashCode()
				^ (target() != null ? target().hashCode() : 0) : super
				.hashCode();
	}

	public Object target() {
		return null;
	}

	@Override
	public void cancel() {
	}

	public abstract void onImage(Drawable image);
}
