/*
 * Single no-argument method where implementers react to connectivity returning.
 */
package com.fenvato.app.interfaces;

/**
 * 网络可用时回调的接口
 *
 * 
 */
public interface NetWorkListener {
	void netWorkAvailable();
}
