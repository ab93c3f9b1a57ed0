/*
 * Extends Serializable so implementations can travel in Intent extras or Bundles.
 */
package com.fenvato.app.interfaces;

import java.io.Serializable;

public interface ChooseCarListener extends Serializable{
	void onChooseCar();
}
