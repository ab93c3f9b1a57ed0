/*
 * One no-argument callback; implementers decide what closing means.
 */
package com.fenvato.app.interfaces;

/**
 * 收起车系回调的接口
 * 
 *
 */
public interface ChooseCarCloseSeriesListener {

	void callBack();
}
