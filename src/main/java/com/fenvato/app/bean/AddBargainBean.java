/*
 * Data bean extending BaseBean with a single IdBean field named content.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.bean.BaseBean;

public class AddBargainBean extends BaseBean {
    /**
     * Public with no initializer, so it stays null until assigned.
     */
    public IdBean content;
}
