/*
 * Serializable holder for a spec id, area id and area name, all set by the constructor; the fields
 * stay public and mutable.
 */
package com.fenvato.app.bean;

import java.io.Serializable;

public class AutoBundleBean implements Serializable {

    public AutoBundleBean(String specId, String areaId, String areaName) {
        this.specId = specId;
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public String specId;
    public String areaId;
    public String areaName;
}
