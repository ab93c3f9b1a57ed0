/*
 * Routes image loads to a shared ImageLoader and file downloads to a shared FileDownLoad, each
 * built with a concurrency of 3. For every URL being downloaded, callBackList holds a two-slot
 * list. Slot 0 is a MainFileLoadCallback handed to the loader, and slot 1 is the caller's
 * listener. A repeated request for the same URL swaps slot 1 and replays the last known progress
 * to the new listener. The entry disappears when a report ends the download or when
 * stopDownloadFile is called. getInstance must have been called before downloadFile, which reads
 * the static instance.
 */
package com.fenvato.utilities.download.image;

import android.widget.ImageView;

import com.fenvato.utilities.download.FileDownLoad;
import com.fenvato.utilities.download.FileLoadCallback;
import com.fenvato.utilities.download.ImageLoadCallback;
import com.fenvato.utilities.download.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadManager {
	/**
	 * Passed to both loaders as their concurrency; the image loader also uses LIFO ordering.
	 */
	private static final int CONC = 3;
	private static DownLoadManager mDownLoadManager;
	private static ImageLoader imageLoader = new ImageLoader(CONC, ImageLoader.STRATEGY_LIFO);
	private static FileDownLoad fileLoader = new FileDownLoad(CONC);
	/**
	 * Per-URL listener lists; presence of a key is what fileInDownload reports as an active
	 * download.
	 */
	private Map<String, List<FileLoadCallback>> callBackList = new HashMap<String, List<FileLoadCallback>>();

	private DownLoadManager() {
	}

	public static DownLoadManager getInstance() {
		if (mDownLoadManager == null) {
			mDownLoadManager = new DownLoadManager();
			imageLoader = new ImageLoader(CONC, ImageLoader.STRATEGY_LIFO);
		}
		return mDownLoadManager;
	}

	public void loadImage(String url, ImageView view) {
		imageLoader.load(url, view);
	}

	public void loadImage(String url, ImageView view, ImageLoadCallback callback) {
		imageLoader.load(url, view, callback);
	}

	public void downloadFile(String filenme, String url,
			FileLoadCallback callback) {
		// A second request for a URL already downloading starts no new transfer; it only rebinds
		// the listener.
		if (mDownLoadManager.callBackList.containsKey(url)) {
			// Replace the previous listener and replay the current progress to the new one
			mDownLoadManager.callBackList.get(url).remove(1);
			mDownLoadManager.callBackList.get(url).add(callback);
			((MainFileLoadCallback) mDownLoadManager.callBackList.get(url).get(
					0)).haveNewAdd(callback);
		} else {
			FileLoadCallback main = new MainFileLoadCallback(url);
			List<FileLoadCallback> list = new ArrayList<FileLoadCallback>();
			list.add(main);
			list.add(callback);
			mDownLoadManager.callBackList.put(url, list);
			// Only the main callback is given to the loader, so every progress report passes
			// through it and is fanned out from there.
			fileLoader.downloadFile(filenme, url, main);
		}
	}

	public boolean fileInDownload(String url) {
		return callBackList.containsKey(url);
	}

	/**
	 * Cancels the transfer and forgets its listeners, so a later downloadFile for the same URL
	 * starts afresh.
	 */
	public void stopDownloadFile(String url) {
		fileLoader.cancelTask(url);
		callBackList.remove(url);
	}

	/**
	 * Records the latest progress so late-joining listeners can be brought up to date, and
	 * forwards each report to the caller listener.
	 */
	private class MainFileLoadCallback implements FileLoadCallback {
		private String url;

		public MainFileLoadCallback(String url) {
			this.url = url;
		}

		private String fileName;
		private int progress = 0;
		/**
		 * Starts at 1 so a listener replayed before any report sees progress 0 of 1 rather than a
		 * zero maximum.
		 */
		private int max = 1;
		private String filePath;

		public void haveNewAdd(FileLoadCallback callback) {
			callback.onDownLoad(fileName, progress, max, filePath);
		}

		@Override
		public void onDownLoad(String fileName, int progress, int max,
				String filePath) {
			this.fileName = fileName;
			this.progress = progress;
			this.max = max;
			this.filePath = filePath;
			List<FileLoadCallback> list = callBackList.get(this.url);
			if (list != null) {
				// A max of -1, or progress at or past max (e.g. 100 of 100), ends the download.
				// The entry is removed before delivery, but the local list still reaches the
				// listener with the final report.
				if (max == -1 || progress >= max) {
					callBackList.remove(this.url);
				}
				// Index 0 is this callback itself and is skipped, which avoids calling back into
				// it.
				for (int i = 1; i < list.size(); i++) {
					FileLoadCallback callback = list.get(i);
					callback.onDownLoad(fileName, progress, max, filePath);
				}
			}
		}
	}

}
