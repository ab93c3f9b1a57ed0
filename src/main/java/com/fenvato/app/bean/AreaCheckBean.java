/*
 * Response result describing one city by code and name, with a boolean is_active flag.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class AreaCheckBean extends BasicResult{

    public ContentBean content;

    public class ContentBean {
        public String citycode;
        public String cityname;
        public boolean is_active;
    }
}
