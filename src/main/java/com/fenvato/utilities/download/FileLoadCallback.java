package com.fenvato.utilities.download;

/**
 * 文件下载进度回调
 * @类名 FileLoadCallback
 * @全路径 com.fenvato.utilities.download.FileLoadCallback
 */
public interface FileLoadCallback {
	/**
	 * progress and max come from the download task; max of -1 marks a failed download.
	 */
	public void onDownLoad(String fileNmae, int progress, int max, String filePath);
}
