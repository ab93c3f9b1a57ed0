/*
 * One method that receives the page title as a String.
 */
package com.fenvato.app.interfaces;

/**
 * 收到html页面标题时回调
 */
public interface WebLoadFinishListener {
	 void receiveTitle(String title);
}
