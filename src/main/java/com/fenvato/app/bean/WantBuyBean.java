package com.fenvato.app.bean;

import java.util.List;

/**
 * One want-to-buy row, documented by the sample values below.
 */
public class WantBuyBean {

    /**
     * area_id : 1
     * spec_id : 123
     * spec_name : BMW Sepc 5
     * series_name : BMW 5系
     * spec_img :
     * bargain_content : 可做激活，交强险，代办上牌，精品改装，轮胎更换，购宝马5系送3年4s店保养
     * base_price : 31.5万
     * msrp : 25万
     * buy_percent : {"percent":11,"content":"BMW 5系邀您入列，已订购1234位"}
     * buy_want_info : {"num":10,"content":"北京通州区，BMW有0人想买，30天内成交率xx"}
     * evaluate : {"star":4.2,"content":"满分5星"}
     * recommend : 美国消费者报告、《购车指南》等权威推荐
     * market_analysis : 与国际同级别车型相比，该车价格为中等偏低，性价比优势明显，该车等低风险车型，满足中深度用户车型需求
     * tags : [{"name":"xiongdi","is_me":true}]
     */

    public String area_id;
    public String spec_id;
    public String spec_name;
    public String series_name;
    public String spec_img;
    public String bargain_content;
    public String base_price;
    /**
     * Prices are display strings with units, such as "31.5万", so they are not numeric.
     */
    public String msrp;
    /**
     * percent : 11
     * content : BMW 5系邀您入列，已订购1234位
     */

    public PercentBean buy_percent;
    /**
     * num : 10
     * content : 北京通州区，BMW有0人想买，30天内成交率xx
     */

    public BuyWantInfoBean buy_want_info;
    /**
     * star : 4.2
     * content : 满分5星
     */

    public EvaluateBean evaluate;
    public String recommend;
    public String market_analysis;
    /**
     * name : xiongdi
     * is_me : true
     */

    public List<TargetBean> tags;


    public static class PercentBean {
        public int percent;
        public String content;
    }

    public static class BuyWantInfoBean {
        /**
         * A String here, unlike the int num in HomeBean's BuyWantInfoBean, so do not assume the
         * same type in both places.
         */
        public String num;
        public String content;
    }

    public static class EvaluateBean {
        /**
         * A float so that ratings such as 4.2 are kept.
         */
        public float star;
        public String content;
    }

    /**
     * Holds the same name and is_me shape as PWantBuyTagBean's TagBean, but it does not extend
     * IdBean.
     */
    public static class TargetBean {
        public String name;
        public boolean is_me;
    }
}
