package com.fenvato.app.bean;

import java.util.List;

/**
 * Cities under one label (for example a letter).
 */
public class CityGroupBean {

    private String label;
    /**
     * The cities under label; getArr returns this list itself, not a copy.
     */
    private List<CityBean> arr;

    public String getLabel() {
        return label;
    }

    public List<CityBean> getArr() {
        return arr;
    }
}
