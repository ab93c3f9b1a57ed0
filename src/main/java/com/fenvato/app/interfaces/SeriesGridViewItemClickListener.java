/*
 * Grid item click callback that delivers the tapped Car2CBean to the implementer.
 */
package com.fenvato.app.interfaces;

import com.fenvato.app.bean.Car2CBean;

public interface SeriesGridViewItemClickListener {
	
	void callBack(Car2CBean bean);
}
