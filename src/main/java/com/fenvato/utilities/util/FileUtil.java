/*
 * Deletes a file or a directory tree depth first, children before their parent, and returns
 * whether the top item itself was deleted.
 */
package com.fenvato.utilities.util;

import java.io.File;

public class FileUtil {

	/**
	 * 删除目录及其下所有文件
	 */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
