/*
 * Two no-argument callbacks, one for load success and one for failure.
 */
package com.fenvato.app.interfaces;

/**
 * 加载页面后两个重要的回调
 * 
 * 
 *
 */
public interface LoadPageListener {
	
	public void doLoadSuccess();
	
	public void doLoadFail();
}
