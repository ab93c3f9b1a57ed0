/*
 * Holds a list of quotation entries, each with display strings, a thumbs count kept as text and a
 * list of QInfoBean lines made of name, sub-description and description.
 */
package com.fenvato.app.bean;

import android.text.TextUtils;

import com.fenvato.utilities.base.BasicResult;

import java.util.ArrayList;
import java.util.List;

public class TradingBean extends BasicResult {

    public ArrayList<QuoationBean> content;

    public static class QuoationBean {
        public String tips_content;
        public String title;
        public String img;
        public String remark;
        public String serivce_url;
        public String spec_id;
        public String phone;
        public String discount;
        public String thumbs_num;
        public String time;
        public String trading_id;

        public List<QInfoBean> quoto;

        /**
         * Returns 0 for a null or empty thumbs_num and parses it otherwise, so "15" gives 15;
         * non-numeric text such as "1.5k" makes Integer.parseInt throw NumberFormatException.
         */
        public int getThumbs_num() {
            return TextUtils.isEmpty(thumbs_num) ? 0 : Integer.parseInt(thumbs_num);
        }

    }

    public static class QInfoBean {
        /**
         * name : 裸车价
         * sub_desc : 报价
         * desc : 5300元
         */
        public String type;
        public String name;
        public String sub_desc;
        public String desc;

        /**
         * The only constructor leaves type null, and with no no-arg constructor every instance
         * must be given name, sub and desc.
         */
        public QInfoBean(String name, String sub, String desc) {
            this.name = name;
            this.sub_desc = sub;
            this.desc = desc;
        }
    }

}
