/*
 * Lists named tags whose param and value are untyped.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class SelectTagBean extends BasicResult {


    public List<ContentBean> content;

    public static class ContentBean {
        /**
         * name :
         * param : {}
         * value : {}
         */

        public String name;
        /**
         * param and value are typed Object, so callers must check the runtime type before casting.
         */
        public Object param;
        public Object value;
    }
}
