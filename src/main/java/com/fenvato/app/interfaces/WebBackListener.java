package com.fenvato.app.interfaces;

/**
 * 当webview 调用backAction 回调的接口
 */
public interface WebBackListener {
	/**
	 * The boolean goes back to whatever triggered the web back action.
	 */
	public boolean goback();
}
