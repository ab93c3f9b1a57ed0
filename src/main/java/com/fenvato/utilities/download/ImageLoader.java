package com.fenvato.utilities.download;

import android.widget.ImageView;

/**
 * 图片加载器 默认策略为先进先出，并发数为1
 * 
 * @类名 ImageLoader
 * @全路径 com.fenvato.utilities.download.ImageLoader
 */
public class ImageLoader {
	public static final int STRATEGY_LIFO = 0;
	public static final int STRATEGY_FIFO = 1;

	private TaskExecutor executor;

	/**
	 * 采用默认策略，并发为1
	 */
	public ImageLoader() {
		// One worker, FIFO.
		this(1, STRATEGY_FIFO);
	}

	/**
	 * 采用后进先出策略
	 * 
	 * @param conc
	 *            并发数
	 */
	public ImageLoader(int conc) {
		// LIFO, so the newest request, often the view just scrolled in, loads first.
		this(conc, STRATEGY_LIFO);
	}

	/**
	 * 
	 * @param conc
	 *            并发数
	 * @param strategy
	 *            策略，STRATEGY_FIFO 或 STRATEGY_LIFO
	 * */
	public ImageLoader(int conc, int strategy) {
		// Any value other than STRATEGY_FIFO gives LIFO.
		if (ImageLoader.STRATEGY_FIFO == strategy) {
			executor = new FifoExecutor(conc);
		} else {
			executor = new LifoExecutor(conc);
		}
	}

	/**
	 * 图片加载
	 * 
	 * @param url
	 *            图片地址
	 * @param view
	 *            加载图片的空间
	 */
	public void load(String url, ImageView view) {
		Task task = new ImageViewLoadTask(url, view);
		executor.execute(task);
	}

	/**
	 * 图片加载
	 * 
	 * @param url
	 *            图片地址
	 * @param view
	 *            加载图片的空间
	 * @param callback
	 *            回调
	 */
	public void load(String url, ImageView view, ImageLoadCallback callback) {
		Task task = new ImageViewLoadTask(url, view, callback);
		executor.execute(task);
	}

	/**
	 * 取消所有加载任务
	 */
	public void cancelAll() {
		// Only waiting tasks are dropped; running ones go on and still call back.
		executor.cancelAll();
	}
}
