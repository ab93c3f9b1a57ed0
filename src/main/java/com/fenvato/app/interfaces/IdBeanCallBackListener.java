/*
 * Single-method callback that hands the clicked IdBean to the implementer.
 */
package com.fenvato.app.interfaces;

import com.fenvato.app.bean.IdBean;

/**
 * 当有一个IdBean对象被点击时回调
 * 
 *
 */
public interface IdBeanCallBackListener {

	void callBack(IdBean idBean);
}
