/*
 * Downloads a URL into the disk cache through UrlLoadUtil.getFile and passes the File, or null on
 * failure, to onFile. onPrepare returns null, so it always goes through a worker; tasks are equal
 * by URL alone.
 */
package com.fenvato.utilities.download;

import java.io.File;

/**
 * Url加载 返回File(本地数据目录)，没有图片大小的限制
 * 
 * @类名 UrlLoadTask
 * @全路径 com.fenvato.utilities.download.UrlLoadTask
 */
public abstract class UrlLoadTask implements Task {
	private String url;

	@Override
	public String getUrl() {
		return url;
	}

	public UrlLoadTask(String url) {
		this.url = url;
	}

	@Override
	public Object onPrepare() {
		return null;
	}

	@Override
	public void onDone(Object result) {
		onFile((File) result);
	}

	@Override
	public Object execute() {
		return UrlLoadUtil.getFile(url);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof UrlLoadTask) {
			UrlLoadTask t = (UrlLoadTask) o;
			return url.equals(t.url);
		}

		return false;
	}

	@Override
	public int hashCode() {
		return url != null ? url.hashCode() : super.hashCode();
	}

	public abstract void onFile(File file);

}
