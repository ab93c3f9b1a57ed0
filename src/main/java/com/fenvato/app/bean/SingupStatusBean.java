/*
 * Holds sign_suc and desc, both as strings, inside ContentBean.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class SingupStatusBean extends BasicResult{

    public ContentBean content;

    public static class ContentBean {

        public String sign_suc;
        public String desc;

    }
}
