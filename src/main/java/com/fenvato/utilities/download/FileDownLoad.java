/*
 * Turns each download request into a FileLoadTask on a FIFO executor with at most con concurrent
 * workers; cancelling by URL reaches waiting and running tasks.
 */
package com.fenvato.utilities.download;

/**
 * 文件加载
 * @类名 FileDownLoad
 * @全路径 com.fenvato.utilities.download.FileDownLoad
 */
public class FileDownLoad {
	
	TaskExecutor executor;
	
	public FileDownLoad(int con) {
		executor = new FifoExecutor(con);
	}
	
	/**
	 * 下载文件
	 */
	public void downloadFile(String filenme, String url, FileLoadCallback callback){
		Task task = new FileLoadTask(filenme, url, callback);
		executor.execute(task);
	}
	
	
	/**
	 * 取消下载任务
	 */
	public void cancelTask(String url) {
		executor.cancelTask(url);
	}

}
