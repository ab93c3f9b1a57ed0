/*
 * Response for the top of the choose-car series page. content bundles the series card (logo,
 * image, title, H5 link and colour list) with the specs on sale, given as ListCardBean cards. MSRP
 * holds the price range as two strings.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

/**
 * Series header on the choose-car page: the series card and its specs on sale.
 */
public class SeriesBeanHeader extends BasicResult {

    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        /**
         * min and max stay the server's strings, so any number or unit format is left to the code
         * that shows them.
         */
        private MSRP msrp;
        private List<AutoDetailBean.ColorBean> color_list;
        private String logo;
        private String img;
        private String h5_url;
        private String title;
        /**
         * Specs reuse ListCardBean.CardBean, so they share that card's fields.
         */
        private List<ListCardBean.CardBean> spec_list;

        public MSRP getMsrp() {
            return msrp;
        }

        public List<AutoDetailBean.ColorBean> getColor_list() {
            return color_list;
        }

        public String getLogo() {
            return logo;
        }

        public String getImg() {
            return img;
        }

        public String getH5_url() {
            return h5_url;
        }

        public String getTitle() {
            return title;
        }

        public List<ListCardBean.CardBean> getSpec_list() {
            return spec_list;
        }
    }

    public static class MSRP {
        private String min;
        private String max;

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }
    }
}
