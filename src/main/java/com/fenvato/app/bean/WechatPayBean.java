/*
 * Holds the payment request fields, all as strings, inside ContentBean.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class WechatPayBean extends BasicResult {

    public ContentBean content;

    /**
     * Non-static inner class, so each ContentBean holds a reference to its enclosing
     * WechatPayBean.
     */
    public class ContentBean {


        public String timeStamp;
        public String nonceStr;
        public String packageValue;
        public String sign;
        public String partnerId;
        public String prepayId;
    }
}
