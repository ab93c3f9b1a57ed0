/*
 * Returns paths of cache subdirectories, each ending with a separator, under the external cache
 * dir or, when that is null, the internal cache dir.
 */
package com.fenvato.utilities.util;

import android.content.Context;

import com.fenvato.utilities.base.BaseApplication;

import java.io.File;

/**
 * 缓存目录
 */
public class StorageUtil {

	public static String getFileCachePath() {
		return getCachePath("file");
	}

	public static String getImageCachePath() {
		return getCachePath("image");
	}

	/**
	 * 应用外部缓存目录下的子目录(安装器可读), 不可用时用内部缓存目录
	 */
	private static String getCachePath(String name) {
		Context context = BaseApplication.application;
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		// Only builds the path; the directory itself is not created here.
		return new File(root, name).getAbsolutePath() + File.separator;
	}
}
