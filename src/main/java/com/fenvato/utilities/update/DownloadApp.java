/*
 * Downloads an APK through one FileDownLoad shared by all instances, saving it as name plus
 * ".apk", and mirrors the state in a single notification. FileDownLoad reports back through
 * onDownLoad: max -1 is failure, progress reaching a positive max is completion, and anything else
 * is progress. inDownload stops a second start, and on completion the system installer opens if
 * setInstall(true) was called.
 */
package com.fenvato.utilities.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.fenvato.utilities.download.FileDownLoad;
import com.fenvato.utilities.download.FileLoadCallback;

import java.io.File;

/**
 * 下载新版本apk, 在通知栏显示进度, 下载完成后提示安装
 */
public class DownloadApp implements FileLoadCallback {

	private static final String CHANNEL = "download";
	private static final int NOTIFY_ID = 1001;
	private static FileDownLoad fileDownLoad;

	private Context context;
	private String name;
	private String url;
	private int logo;
	private boolean inDownload;
	private boolean complete;
	private boolean install;
	private String filePath;

	public DownloadApp(Context context, String name, String url, int logo) {
		// Kept as the application context so it can outlive an Activity; starting an activity from
		// it needs FLAG_ACTIVITY_NEW_TASK, which getInstallIntent adds.
		this.context = context.getApplicationContext();
		this.name = TextUtils.isEmpty(name) ? "update" : name;
		this.url = url;
		this.logo = logo;
	}

	public boolean isInDownload() {
		return inDownload;
	}

	public boolean isComplete() {
		return complete;
	}

	/**
	 * 下载完成后是否直接打开安装
	 */
	public void setInstall(boolean install) {
		this.install = install;
	}

	public void toDownload() {
		if (inDownload) {
			return;
		}
		inDownload = true;
		complete = false;
		if (fileDownLoad == null) {
			// Created on the first download and reused by every instance.
			fileDownLoad = new FileDownLoad(1);
		}
		fileDownLoad.downloadFile(name + ".apk", url, this);
	}

	@Override
	public void onDownLoad(String fileName, int progress, int max, String filePath) {
		if (max == -1) {
			inDownload = false;
			notify("下载失败", 0, 0);
		} else if (max > 0 && progress >= max) {
			inDownload = false;
			this.filePath = filePath;
			downLoadComplete(true);
		} else {
			notify("正在下载" + name, progress, max);
		}
	}

	/**
	 * @param notify true 在通知栏提示下载完成; 需要安装时打开安装界面
	 */
	public void downLoadComplete(boolean notify) {
		complete = true;
		if (notify) {
			notify(name + "下载完成", 0, 0);
		}
		if (install) {
			// Uses the filePath that onDownLoad stored when the download finished.
			context.startActivity(getInstallIntent());
		}
	}

	private Intent getInstallIntent() {
		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		// From Android N, file URIs cannot be handed to other apps, so a FileProvider content URI
		// with read permission is used instead; its authority must match the provider declared in
		// the manifest.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void notify(String title, int progress, int max) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O, notifications need a channel; creating an existing channel again
			// changes nothing.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(logo).setContentTitle(title).setProgress(max, progress, false);
		// The fixed id makes each call replace the same notification; max 0 with progress 0 shows
		// no progress bar.
		manager.notify(NOTIFY_ID, builder.build());
	}
}
