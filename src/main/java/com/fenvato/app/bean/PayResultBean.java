/*
 * Holds a payment result: an int status, which reads 0 when unset, and a url string.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class PayResultBean  extends BasicResult {

    /**
     * status : 0
     * url :
     */

    public ContentBean content;

    public static class ContentBean {
        public int status;
        public String url;
    }
}
