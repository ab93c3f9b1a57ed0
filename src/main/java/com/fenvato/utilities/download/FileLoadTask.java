/*
 * Downloads one URL into a file in the file cache directory on a worker thread and reports
 * progress through a Handler to a FileLoadCallback. execute() first recreates the target file,
 * then copies the stream in 1 KB chunks, posting one progress message per chunk. onPrepare returns
 * null, so the executor always sends it to a worker or the waiting queue. cancel() sets a volatile
 * flag that the copy loop checks after each read, and deletes the partial file.
 */
package com.fenvato.utilities.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.fenvato.utilities.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件加载任务 文件属于大数据，注意内存管理，防止OOM
 * onDone()方法一般为主线程执行，所以可以直接跟新UI
 * 
 * @类名 FileLoadTask
 * @全路径 com.fenvato.utilities.download.FileLoadTask
 */
@SuppressLint("HandlerLeak")
public class FileLoadTask implements Task {

	private static String SD_CARD_DIR = StorageUtil.getFileCachePath();
	String url;
	String fileName;
	File filePath;

	FileLoadCallback callback;

	public FileLoadTask(String fileName, String url, FileLoadCallback callback) {
		this.fileName = fileName;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public Object onPrepare() {
		return null;
	}

	@Override
	public void onDone(Object result) {
	}
	@SuppressWarnings("resource")
	@Override
	public Object execute() {
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			initStorage();
			URL urlConn = new URL(url);
			URLConnection conn = urlConn.openConnection();
			inputStream = conn.getInputStream();
			fileOutputStream = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
			int downLoadSize = 0;
			// Max is the content length plus one so that the extra increment after the loop marks
			// completion: for 3000 bytes, chunks report up to 3000 of 3001 and the final message
			// reports 3001 of 3001. An unknown length of -1 gives a max of 0.
			int size = conn.getContentLength() + 1;
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				if (cancel) {
					break;
				}
				downLoadSize += len;
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = downLoadSize;
				msg.arg2 = size;
				handler.sendMessage(msg);
				fileOutputStream.write(buffer, 0, len);
				fileOutputStream.flush();
			}
			downLoadSize++;
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = downLoadSize;
			msg.arg2 = size;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 0;
			// Progress 0 with a max of -1 tells the callback the download failed.
			msg.arg2 = -1;
			handler.sendMessage(msg);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException ee) {
				}
			}
			System.gc();
		}
		return null;
	}

	private void initStorage() {
		filePath = new File(SD_CARD_DIR);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		// An earlier file with the same name is deleted so the download starts from an empty file.
		filePath = new File(SD_CARD_DIR, fileName);
		if (filePath.exists()) {
			filePath.delete();
		}

	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs the task, and the callback runs on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				callback.onDownLoad(fileName, msg.arg1, msg.arg2,
						filePath.getAbsolutePath());
				break;

			default:
				break;
			}
		};
	};

	@Override
	public boolean equals(Object o) {
		return url != null && o != null && o instanceof FileLoadTask
				&& (url.equals(((FileLoadTask) o).getUrl()));
	}

	@Override
	public String getUrl() {
		return url;
	}

	volatile boolean cancel = false;

	@Override
	public synchronized void cancel() {
		cancel = true;
		if (filePath != null && filePath.exists()) {
			filePath.delete();
		}
	}
}
