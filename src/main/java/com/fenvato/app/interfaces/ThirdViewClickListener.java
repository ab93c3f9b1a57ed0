/*
 * Callback handing the implementer one ArrBean nested inside CarSearchList.ContentBean.
 */
package com.fenvato.app.interfaces;

import com.fenvato.app.bean.CarSearchList;

/**
 * 当搜索结果中静态筛选的第三个view点击的时候会回调的接口
 * 
 *
 */
public interface ThirdViewClickListener {

	public void callBack(CarSearchList.ContentBean.ArrBean arrBean);
}
