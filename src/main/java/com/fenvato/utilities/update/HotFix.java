/*
 * Swaps the class loader held in the app's LoadedApk for an AppClassLoader built over a dex path,
 * and can put the original back later. It reaches LoadedApk through the context's mPackageInfo
 * field and the loader through its mClassLoader field, both by reflection. relpaseClossLoader
 * returns its loader so a caller can later pass it to reStoreClassLoader, which writes back the
 * loader that AppClassLoader reports as the original. clearDexFile deletes the dexfile folder
 * beside the app's files directory.
 */
package com.fenvato.utilities.update;

import android.content.Context;

import com.fenvato.utilities.util.FileUtil;

import java.io.File;
import java.lang.reflect.Field;

public class HotFix {
	/**
	 * 用自定义的classloader替换程序LoadedApk中的classloader
	 * 
	 * @return 替换后的classloader，失败时返回null
	 */
	public static AppClassLoader relpaseClossLoader(String dexpath,
			Context context, AppClassLoader lastclass) {
		try {
			Field packageInfoField = context.getClass().getDeclaredField("mPackageInfo");
			packageInfoField.setAccessible(true);
			Object mPackageInfo = packageInfoField.get(context);//取出LoadedApk对象
			Field classLoaderField = mPackageInfo.getClass().getDeclaredField("mClassLoader");//取出LoadedApp对象的mClassLoader属性
			classLoaderField.setAccessible(true);
			final Object originLoader = classLoaderField.get(mPackageInfo);//取出mClassLoader

			// A loader passed in is reused as is; only a call without one creates the dexfile
			// folder and a new loader parented on the current one.
			if (lastclass == null) {
				File dexDir = new File(context.getFilesDir().getParent()
						+ "/dexfile");
				if (!dexDir.exists()) {
					dexDir.mkdirs();
				}
				lastclass = new AppClassLoader(dexpath, (ClassLoader) originLoader,
						context);//将我们创建的classloader，pathClassLoader指给他的父类对象
			}
		
			// The write is skipped when the field already holds this loader, so a repeat call
			// leaves LoadedApk unchanged.
			if (originLoader != lastclass) {
				classLoaderField.set(mPackageInfo, lastclass);//将originclassloader-->lastclass
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lastclass;
	}
	public static void reStoreClassLoader(AppClassLoader myLoader,Context c){
		// Nothing is written unless a loader with a recorded original is given.
		if(myLoader==null||(myLoader!=null&&myLoader.getOrginLoader()==null)){
			return;
		}
		try {
			Field packageInfoField = c.getClass().getDeclaredField("mPackageInfo");
			packageInfoField.setAccessible(true);
			Object mPackageInfo = packageInfoField.get(c);//取出LoadedApk对象
			
			Field classLoaderField = mPackageInfo.getClass().getDeclaredField("mClassLoader");
			classLoaderField.setAccessible(true);
			
			classLoaderField.get(mPackageInfo);//取出mClassLoader
			classLoaderField.set(mPackageInfo, myLoader.getOrginLoader());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public static void clearDexFile(Context c) {
		FileUtil.deleteDirectory(c.getFilesDir().getParent() + "/dexfile");//删除文件夹下的文件
	}
	

}
