/*
 * Response model for a car detail screen. content groups the car model, card service, price trend
 * URL, head comment, one question-and-answer entry, spec comparisons and a deal list that reuses
 * TradingBean.QuoationBean. Almost every value is kept as a string, and getTradingNum is the only
 * conversion. AnswerBean and CarInfoBean here are separate types from those in AnswerListBean, and
 * this CarInfoBean has no name field.
 */
package com.fenvato.app.bean;

import android.text.TextUtils;

import com.fenvato.utilities.base.BasicResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AutoDetailBean extends BasicResult {

    public ContentBean content;

    public static class ContentBean {
        public AutoDetailCarModelBean car_model;
        public CardServiceBean card_service;
        public PriceTrendBean price_trend;
        public AutoDetailCommentBean head_comment;
        public QuestionBean answer_model;
        public List<AutoDetailSpecCompareBean> spec_compare;
        /**
         * Declared as ArrayList rather than List, so only an ArrayList can be assigned here.
         */
        public ArrayList<TradingBean.QuoationBean> deal_list;
    }

    public static class PriceTrendBean {
        public String price_trend_url;
    }


    public static class AutoDetailCarModelBean {
        /**
         * Sets ten fields. min_price, discount, trading_num, spec_name, share_h5_url, wantbuy_num
         * and area_name stay null, and is_want stays false.
         */
        public AutoDetailCarModelBean(String brand_id, String brand_url, String img, String pic_url, String series_id, String spec_id, String series_name, String title, String msrp, List<ColorBean> color_list) {
            this.brand_id = brand_id;
            this.brand_url = brand_url;
            this.img = img;
            this.pic_url = pic_url;
            this.series_id = series_id;
            this.spec_id = spec_id;
            this.series_name = series_name;
            this.title = title;
            this.msrp = msrp;
            this.color_list = color_list;
        }

        public String brand_id;
        public String brand_url;
        public String img;
        public String pic_url;
        public String series_id;
        public String spec_id;
        public String series_name;
        public String title;
        /**
         * The only constructor assigns msrp, so for an object built through it this empty-string
         * initializer is always replaced by the argument.
         */
        public String msrp ="";
        public String min_price;
        public String discount;
        public String trading_num;
        public String spec_name;
        public String share_h5_url;
        public List<ColorBean> color_list;
        public boolean is_want = false;
        public String wantbuy_num;
        public String area_name;

        /**
         * Returns 0 when trading_num is null or empty; otherwise parses it as a decimal int, e.g.
         * "12" gives 12. Text that is not an int throws NumberFormatException.
         */
        public int getTradingNum() {
            return TextUtils.isEmpty(trading_num) ? 0 : Integer.parseInt(trading_num);
        }

    }

    public static class ColorBean {
        public String code;
        public String name;
    }


    public static class CardServiceBean {
        public String card_url;
        public String tips_content;
    }


    public static class AutoDetailCommentBean {
        public String content;
        public String img;
        public String news;
        public String news_url;
        public String thumbs_num;
        public String title;
        public String tuan_id;
        public String tuan_url;
    }

    /**
     * Pairs a single answer with a count num, which is held as a string.
     */
    public static class QuestionBean implements Serializable {
        public AnswerBean answer;
        public String num;
    }

    /**
     * Compares two specs side by side. Each field ending in 1 belongs to the first spec and each
     * ending in 2 to the second, while compare_num belongs to the pair.
     */
    public static class AutoDetailSpecCompareBean {
        public String wantbuy_num1;
        public String wantbuy_num2;
        public String compare_num;
        public String img1;
        public String pf_deal1;
        public String pf_deal2;
        public String spec_id1;
        public String spec_id2;
        public String pf_per1;
        public String pf_per2;
        public String msrp1;
        public String msrp2;
        public String pt_deal1;
        public String pt_deal2;
        public String title1;
        public String title2;
        public String img2;
        public String deal_num1;
        public String deal_num2;
    }


    public static class AnswerBean implements Serializable {
        public String question;
        public String answer;
        public String answer_people;
        public String time;
        public String title;
        public CarInfoBean car_info;
    }

    public static class CarInfoBean implements Serializable {
        public String area_id;
        public String spec_id;
    }
}
