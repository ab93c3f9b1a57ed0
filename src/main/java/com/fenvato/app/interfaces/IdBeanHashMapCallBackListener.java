/*
 * Click callback passing a String-keyed map of Object values, which the receiver must cast.
 */
package com.fenvato.app.interfaces;

import java.util.HashMap;

/**
 * 自定义的点击函数，将某个属性和实例放在HashMap传递
 */
public interface IdBeanHashMapCallBackListener {
	public void callBack(HashMap<String,Object> map);
}
