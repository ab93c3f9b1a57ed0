/*
 * Holds a want-to-buy header and the list of WantBuyBean rows together in ContentBean.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class PWantBuyBean extends BasicResult{

    public ContentBean content;

    public static class ContentBean {
        public WantBuyHeadBean buy_want;
        public List<WantBuyBean> data;

    }

    public static class WantBuyHeadBean {
        /**
         * car_num and people_num are strings, so numeric use needs parsing.
         */
        public String car_num;
        public String people_num;
        public String content;
    }
}
