/*
 * Holds a link target: type, page and url strings plus untyped params that callers must check
 * before casting.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class WebUrlBean extends BasicResult{


    /**
     * type :
     * params : {}
     * page :
     * url :
     */

    public ContentBean content;

    public static class ContentBean {
        public String type;
        public Object params;
        public String page;
        public String url;
    }
}
