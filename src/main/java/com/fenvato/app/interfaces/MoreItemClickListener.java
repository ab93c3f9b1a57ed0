/*
 * Same shape as IdBeanCallBackListener: one callBack receiving an IdBean.
 */
package com.fenvato.app.interfaces;

import com.fenvato.app.bean.IdBean;

/**
 * 车型页面点击某个item后回调的接口
 * 
 *
 */
public interface MoreItemClickListener {

	void callBack(IdBean idBean);
}
