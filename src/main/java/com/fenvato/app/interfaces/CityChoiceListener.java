package com.fenvato.app.interfaces;

/**
 * 选择城市界面监听器
 * 
 *
 */
public interface CityChoiceListener {
	
	/**
	 * 选择当前城市
	 */
	void choiceCurrentCity();
	

	/**
	 * @param isFromHomeFragment 是否来源于主界面的切换城市
	 */
	void changeCity(boolean isFromHomeFragment);
}
