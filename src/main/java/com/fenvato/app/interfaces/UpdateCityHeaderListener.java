/*
 * Declares a single no-argument callback, updateCity.
 */
package com.fenvato.app.interfaces;

public interface UpdateCityHeaderListener {
    public void updateCity();
}
