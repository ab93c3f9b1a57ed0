package com.fenvato.app.bean;

/**
 * One row of the "mine" page; url is an H5 page.
 */
public class ItemMineBean {

    /**
     * These fields are only read here; the class has no setters.
     */
    private String icon;
    private String name;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
