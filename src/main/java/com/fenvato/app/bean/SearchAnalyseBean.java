/*
 * Splits a search into its query text and the matched brand, series and spec.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class SearchAnalyseBean extends BasicResult {

    /**
     * content : {"query":"","brand":{"name":"","id":""},"series":{"name":"","id":""},"spec":{"name":"","id":""}}
     */

    public AnalyseBean content;


    /**
     * Reuses IdBean for brand, series and spec, though the sample shows only name and id, so the
     * other IdBean fields stay at their defaults.
     */
    public static class AnalyseBean {
        /**
         * name :
         * id :
         */

        public IdBean brand;
        /**
         * name :
         * id :
         */

        public IdBean series;
        /**
         * name :
         * id :
         */

        public IdBean spec;

        public String query;

    }
}
