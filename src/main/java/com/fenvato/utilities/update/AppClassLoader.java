/*
 * Class loader that looks in the given dex file first and falls back to a supplied loader, which
 * reverses the usual parent-first order.
 */
package com.fenvato.utilities.update;

import android.content.Context;

import dalvik.system.DexClassLoader;

public class AppClassLoader extends DexClassLoader {

    private ClassLoader mClassLoader ;


    public AppClassLoader(String dexPath, ClassLoader parent,Context context){
        // Optimized dex output goes to a dexfile folder and native libraries are looked up in lib,
        // both beside the app's files directory. The DexClassLoader parent is the system loader.
        super(dexPath, context.getFilesDir().getParent() + "/dexfile",
                context.getFilesDir().getParent() + "/lib",
                ClassLoader.getSystemClassLoader());
        mClassLoader=parent;
    }


    public ClassLoader getOrginLoader(){
        return mClassLoader ;
    }
    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        Class clas = null ;
        try{
            clas = super.findClass(className);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(clas == null){
            clas = mClassLoader.loadClass(className);
        }

        return clas ;
    }


    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        return findClass(className);
    }
}
