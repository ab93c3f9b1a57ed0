/*
 * Response result carrying three URLs, for answers, encyclopedias and news, grouped in
 * ConstationUrlBean.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class ConstationBean extends BasicResult{

    public ConstationUrlBean content;

    public static class ConstationUrlBean {

        public String answer_url;
        public String encyclopedias_url;
        public String news_url;
    }
}
