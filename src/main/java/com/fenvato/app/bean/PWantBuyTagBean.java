/*
 * Lists tags as IdBean subclasses that add two flags.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class PWantBuyTagBean extends BasicResult {

    /**
     * name : 12
     * is_me : true
     */

    public List<TagBean> content;


    public static class TagBean extends IdBean {
        /**
         * checked is separate from the inherited select flag; is_me defaults to false when unset.
         */
        public boolean checked;
        public boolean is_me;
    }
}
