/*
 * Callback contract for the car chooser, with a one-bean and a two-bean overload of callBack.
 */
package com.fenvato.app.interfaces;

import com.fenvato.app.bean.Car2CBean;

/**
 * 选车界面使用，当选择了品牌或者车系的时候会回调这里的方法
 * 
 *
 */
public interface ChooseCarBeanCallBackListener {

	void callBack(Car2CBean bean);
	
	void callBack(Car2CBean bean1,Car2CBean bean2);
}
