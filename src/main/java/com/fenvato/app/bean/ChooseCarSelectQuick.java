/*
 * Response result with three filter lists. Brands are Discount entries, which add a discount
 * string to IdBean, while price and style entries are plain IdBean. Content is a non-static inner
 * class, so each instance is tied to an enclosing ChooseCarSelectQuick.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class ChooseCarSelectQuick extends BasicResult {
    public Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public class Content {
        /**
         * Typed as Discount rather than IdBean, so each brand also carries its discount text.
         */
        private List<Discount> brand_list;

        private List<IdBean> price_list;

        private List<IdBean> style_list;

        public List<Discount> getBrand_list() {
            return brand_list;
        }

        public void setBrand_list(List<Discount> brand_list) {
            this.brand_list = brand_list;
        }

        public List<IdBean> getPrice_list() {
            return price_list;
        }

        public void setPrice_list(List<IdBean> price_list) {
            this.price_list = price_list;
        }

        public List<IdBean> getStyle_list() {
            return style_list;
        }

        public void setStyle_list(List<IdBean> style_list) {
            this.style_list = style_list;
        }
    }
}
