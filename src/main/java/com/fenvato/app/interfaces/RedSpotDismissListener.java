/*
 * Serializable so an implementation can be passed through Intents or Bundles.
 */
package com.fenvato.app.interfaces;

import java.io.Serializable;

/**
 * 红点消失的回调
 * 
 *
 */
public interface RedSpotDismissListener extends Serializable{
	void disMissCallBack();
}
