/*
 * A year option with a display name and a selection flag that starts false.
 */
package com.fenvato.app.bean;

public class YearBean {
    public int year;
    public String name;
    public boolean isSelected = false;
}
