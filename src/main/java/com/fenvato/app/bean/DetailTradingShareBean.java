/*
 * Response result holding share data for a series: its id, a share title, a description and an H5
 * URL.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class DetailTradingShareBean extends BasicResult {

    public ContentBean content;

    public static class ContentBean {

        public String series_id;
        public String share_title;
        public String share_desc;
        public String share_h5_url;

    }
}
