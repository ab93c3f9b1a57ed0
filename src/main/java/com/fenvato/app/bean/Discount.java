/*
 * An IdBean extended with a discount string; ChooseCarSelectQuick uses it for its brand list.
 */
package com.fenvato.app.bean;

public class Discount extends IdBean {

    public String discount;

}
