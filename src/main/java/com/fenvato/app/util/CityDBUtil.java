/*
 * Copies the city.db asset into the app's database directory, where CityHelper opens it. The copy
 * happens only when asked for, and FileOutputStream overwrites any file already there.
 */
package com.fenvato.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把assets中的城市数据库复制到数据库目录
 */
public class CityDBUtil {

	public static final String DB_NAME = "city.db";

	private static CityDBUtil instance;

	public static synchronized CityDBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new CityDBUtil();
		}
		return instance;
	}

	/**
	 * Copies only when update is set.
	 */
	public void copyDatabaseFile(Context context, boolean update) {
		if (!update) {
			return;
		}
		File file = context.getDatabasePath(DB_NAME);
		// The databases directory may not exist yet on a fresh install, and opening the output
		// file would fail without it.
		file.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(DB_NAME);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// An IO error is only printed; the caller is not told.
			e.printStackTrace();
		}
	}
}
