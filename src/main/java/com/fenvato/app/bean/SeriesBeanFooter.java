/*
 * Response for the lower part of a series page: content holds one head comment and the list of
 * series in the same price range. SameSeries is also the base of BuyCarServiceCardBean.Other and
 * the row type of SamePriceAdapter, so changing its fields changes those too.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

/**
 * Series footer: the group-buy comment and the series of the same price.
 */
public class SeriesBeanFooter extends BasicResult {

    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private AutoDetailBean.AutoDetailCommentBean head_comment;
        private List<SameSeries> same_series;

        public AutoDetailBean.AutoDetailCommentBean getHead_comment() {
            return head_comment;
        }

        public List<SameSeries> getSame_series() {
            return same_series;
        }
    }

    /**
     * Static nested class, so it can be created and extended without a footer instance.
     */
    public static class SameSeries {
        private String brand_id;
        private String brand_name;
        private String series_id;
        private String series_name;

        public String getBrand_id() {
            return brand_id;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public String getSeries_id() {
            return series_id;
        }

        public String getSeries_name() {
            return series_name;
        }
    }
}
