/*
 * General id-and-name item, reused by many responses and subclassed by CarsDetail and TagBean,
 * with an extra selection flag for UI state.
 */
package com.fenvato.app.bean;

import java.io.Serializable;

public class IdBean implements Serializable {
    public String id;
    public String name;
    public String pf;
    public String pt;
    public String img;
    public String ext;
    public String index;
    public int asc;
    public int sort;
    public int type;

    public IdBean() {
    }

    /**
     * Converts the numeric id to text, for example 7 becomes "7", because id is stored as a
     * String.
     */
    public IdBean(int id, String name) {
        this.id = String.valueOf(id);
        this.name = name;
    }

    private boolean select = false;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return name;
    }
}
