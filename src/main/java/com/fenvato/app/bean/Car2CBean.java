/*
 * Holds one brand or series parsed from the server: id, name, logo, index letter pyf, label, type
 * and offer texts. It is Serializable, so it can be put into an Intent or Bundle extra.
 */
package com.fenvato.app.bean;

import java.io.Serializable;

/**
 * A brand or a series (type 1 or 2). Shown by its name.
 */
public class Car2CBean implements Serializable {

    private String id;
    private String name;
    private String logo;
    private String pyf;
    private String label;
    private int type;
    private String discount;
    private String buy_want_content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPyf() {
        return pyf;
    }

    public void setPyf(String pyf) {
        this.pyf = pyf;
    }

    /**
     * The index letter, which is pyf.
     */
    public String getSortKey() {
        // Returns the same value as getPyf, so anything sorted or grouped by this key is grouped
        // by pyf; a null pyf gives a null key.
        return pyf;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDiscount() {
        return discount;
    }

    public String getBuy_want_content() {
        return buy_want_content;
    }

    @Override
    public String toString() {
        // A null name gives an empty string instead of "null", so a view that shows the object
        // through toString shows a blank entry.
        return name == null ? "" : name;
    }
}
