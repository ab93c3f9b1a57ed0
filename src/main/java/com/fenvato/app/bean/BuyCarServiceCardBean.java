package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

/**
 * A buy-car service card (an item of BuyCarServiceBean; its desc is the header's desc field), and
 * also, read as a whole response of the same list, content holds the user's group-buy cards.
 */
public class BuyCarServiceCardBean extends BasicResult {

    /**
     * Used when the class is read as the whole response; the card fields below belong to the
     * single-card reading.
     */
    public List<ContentBean> content;

    private int card_type;
    private String card_id;
    private String img;
    private String area_name;
    private String title;
    private String logo;
    private String btn_name;
    private String btn_url;
    /**
     * The card's brand and series, read through the SameSeries getters.
     */
    private Other other;

    public int getCard_type() {
        return card_type;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getImg() {
        return img;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getBtn_name() {
        return btn_name;
    }

    public String getBtn_url() {
        return btn_url;
    }

    public Other getOther() {
        return other;
    }

    /** The card's brand and series, the same shape as a same-price series. */
    public static class Other extends SeriesBeanFooter.SameSeries {
    }

    /**
     * One card of the content list; its fields are public and read directly.
     */
    public static class ContentBean {
        public int card_type;
        public String card_id;
        public String img;
        public String title;
        public String tuan_time;
        public String tuan_address;
        public String regimental_commander_status;
        public String regimental_commander_name;
        public String regimental_commander_status_desc;
    }
}
