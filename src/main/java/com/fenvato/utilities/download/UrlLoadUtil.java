/*
 * Fetches URL content into a disk cache named by hashed URL, decodes cached files into downscaled
 * bitmaps, and keeps small bitmaps in a 20-entry in-memory LRU map. getBitmap tries memory, then
 * getFile, which downloads the cache file if absent, then loadBitmap, which decodes it and may
 * cache it. Per-file read-write locks, held in a 100-entry LRU map, keep concurrent getFile calls
 * for one file from writing it twice.
 */
package com.fenvato.utilities.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fenvato.utilities.util.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 图片加载工具类 默认缓存20条图片
 * 
 * @类名 UrlLoadUtil
 * @全路径 com.fenvato.utilities.download.UrlLoadUtil
 */
public class UrlLoadUtil {

	public static final String SD_CARD_DIR = StorageUtil.getImageCachePath();
	/** URL地址加载的上限图片大小（以像素为单位）超出这个长宽像素的图片，会被自动压小 */
	public static final int MAX_IMAGE_SIZE = 1024 * 1024* 4;
	static {
		// Creates the cache directory once, when the class loads.
		File file = new File(SD_CARD_DIR);
		if (!(file.exists())) {
			file.mkdirs();
		}
	}

	private static File getCacheFileName(String url) {
		File file = new File(SD_CARD_DIR + "/" + getUrlKey(url));
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return file;
	}

	private static Map<String, ReadWriteLock> locks = Collections
			.synchronizedMap(new LruCacheMap<String, ReadWriteLock>(100));

	/**
	 * Checks and inserts under the map's own lock, so two threads asking for the same key receive
	 * the same lock object.
	 */
	private static ReadWriteLock getLock(String key) {
		synchronized (locks) {
			ReadWriteLock lock = locks.get(key);
			if (lock == null) {
				lock = new ReentrantReadWriteLock();
				locks.put(key, lock);
			}
			return lock;
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static long copyStream(InputStream is, OutputStream os)
			throws IOException {
		// Returns the number of bytes copied and closes both streams; a failure flushing or
		// closing the output is rethrown as a RuntimeException, while errors closing the input are
		// ignored.
		int bytesum = 0;
		int byteread = 0;
		try {
			byte[] buffer = new byte[1024 * 4];
			while ((byteread = is.read(buffer)) != -1) {
				bytesum += byteread;
				os.write(buffer, 0, byteread);
			}

		} finally {
			try {
				os.flush();
				os.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			try {
				is.close();
			} catch (Exception e) {
			}
		}

		return bytesum;
	}

	private static Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LruCacheMap<String, Bitmap>(20));

	/**
	 * Deletes both the disk file and the memory entry, so the next getBitmap downloads again.
	 */
	public static void removeCache(String url) {
		File file = UrlLoadUtil.getCacheFileName(url);
		if (file.exists()) {
			file.delete();
		}
		cache.remove(url);
	}

	/**
	 * @description 获取缓存文件，不存在时返回null
	 * @param url
	 *            地址
	 * @return File 物理文件
	 */
	public static File getCacheFile(String url) {
		File file = UrlLoadUtil.getCacheFileName(url);
		if (!file.exists()) {
			file = null;
		}
		return file;
	}

	public static File getFile(String url) {
		try {
			File file = UrlLoadUtil.getCacheFileName(url);
			// Keyed by absolute path, so all URLs that map to one cache file share a lock.
			ReadWriteLock lock = UrlLoadUtil.getLock(file.getAbsolutePath());

			if (!file.exists()) {
				URL pictureUrl = new URL(url);
				URLConnection con = pictureUrl.openConnection();
				InputStream in = con.getInputStream();
				try {
					lock.writeLock().lock();
					// Rechecked under the write lock: a thread that waited while another finished
					// the download skips copying.
					if (!file.exists()) {
						try {
							copyStream(in, new FileOutputStream(file));
						} catch (Exception e) {
							// A download broken partway leaves no truncated file for later calls.
							file.delete();
							throw e;
						}
					}
				} finally {
					lock.writeLock().unlock();
				}
			}

			try {
				// Acquiring and releasing the read lock blocks until any writer finishes, so a
				// caller that saw a file still being downloaded does not return it half-written.
				lock.readLock().lock();
			} finally {
				lock.readLock().unlock();
			}

			return file;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any failure, including a malformed URL or an I/O error, yields null.
		return null;
	}

	public static Bitmap loadBitmap(File file) {
		if (file != null) {
			FileInputStream fio;
			try {
				BitmapFactory.Options out = new BitmapFactory.Options();
				fio = new FileInputStream(file);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;

				BitmapFactory.decodeStream(fio, null, opts);

				// Samples down once the pixel count exceeds MAX_IMAGE_SIZE (4,194,304): a
				// 4000x3000 image has 12,000,000 pixels, giving inSampleSize 12000000 / 4194304 =
				// 2.
				if (opts.outHeight * opts.outWidth > MAX_IMAGE_SIZE) {
					out.inSampleSize = opts.outHeight * opts.outWidth
							/ MAX_IMAGE_SIZE;
				}
				// The first stream was consumed reading bounds, so a fresh stream is opened for
				// the real decode.
				fio.close();
				fio = new FileInputStream(file);
				// 获取图片，这时候应该不会出现图片过大，导致内存溢出的情况
				Bitmap bitmap = BitmapFactory.decodeStream(fio, null, out);
				fio.close();
				return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	public static Bitmap loadBitmap(File file, String url) {
		if (file != null) {
			FileInputStream fio;
			try {
				BitmapFactory.Options out = new BitmapFactory.Options();
				fio = new FileInputStream(file);

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// 先加载图片信息
				BitmapFactory.decodeStream(fio, null, opts);
				out.inDensity = 20;
				// 通过设置该值使图片大小减小
				out.inSampleSize = calculateInSampleSize(opts, 500, 500);
				fio.close();
				fio = new FileInputStream(file);
				// 获取图片，这时候应该不会出现图片过大，导致内存溢出的情况
				Bitmap bitmap = BitmapFactory.decodeStream(fio, null, out);
				fio.close();
				// 只缓存小图片
				if (bitmap != null) {
					// Only images whose original width and height are both under 150 pixels enter
					// the memory cache that getCacheBitmap and ImageLoadTask.onPrepare read.
					if (opts.outWidth < 150 && opts.outHeight < 150) {
						cache.put(url, bitmap);
					}
				}
				return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Divides the shorter side by its requested bound and rounds up: a 2000-wide, 1000-high
		// image against 500x500 gives ceil(1000 / 500) = 2; images within both bounds keep 1.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = (int) Math.ceil((float) height / (float) reqHeight);
			} else {
				inSampleSize = (int) Math.ceil((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * @description 返回缓存中的图片
	 * @return Bitmap 图片对象
	 */
	public static Bitmap getCacheBitmap(String url) {
		return cache.get(url);
	}

	public static Bitmap getBitmap(String url) {
		Bitmap bitmap = getCacheBitmap(url);
		if (bitmap == null) {
			File file = UrlLoadUtil.getFile(url);
			bitmap = UrlLoadUtil.loadBitmap(file, url);
			// A null decode, which also follows a failed download, deletes the cache file so it is
			// not decoded again.
			if (bitmap == null) {
				// 表示图片无法正常使用
				UrlLoadUtil.removeCache(url);
			}
		}

		return bitmap;
	}

	/**
	 * @description URL互联网地址针对本地生成文件名
	 * @param url
	 *            原始地址
	 * @return String 文件名
	 */
	public static String getUrlKey(String url) {
		String key;
		try {
			URL u = new URL(url);
			// Packs three 32-bit hashes, of host, path and full URL, big-endian into 12 bytes;
			// URL-safe Base64 without padding turns them into 16 characters plus the .cache
			// suffix.
			byte[] bytes = new byte[12];
			int hash = u.getHost().hashCode();
			for (int i = 0; i < 4; i++) {
				bytes[i] = (byte) ((hash >> (3 - i) * 8) & 0xff);
			}

			hash = u.getPath().hashCode();

			for (int i = 0; i < 4; i++) {
				bytes[i + 4] = (byte) ((hash >> (3 - i) * 8) & 0xff);
			}

			hash = url.hashCode();

			for (int i = 0; i < 4; i++) {
				bytes[i + 8] = (byte) ((hash >> (3 - i) * 8) & 0xff);
			}

			key = Base64.encodeToString(bytes, Base64.URL_SAFE
					| Base64.NO_WRAP | Base64.NO_PADDING)
					+ ".cache";// 由主机、路径和完整地址的哈希组合成key
		} catch (MalformedURLException e) {
			// An unparseable URL falls back to the decimal hash of the whole string.
			key = url.hashCode() + ".cache";
		}

		return key;
	}
}
