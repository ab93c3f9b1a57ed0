package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

/**
 * Result of a bargain request; content holds the current discount and round data.
 */
public class BaragainResultBean extends BasicResult {
    public BargainResult content;

    public static class BargainResult{
        public String pay;   //首期款 0为不首期,1为首期
        public String rate; //	当前折扣
        public String desc; //	折扣描述
        public IdBean tuan; //	低于12家 的车型实际显示人数 & 低于1000人的砍价轮数
        public String next_round; //	下轮预计折扣
        /**
         * Read directly as an int, unlike pay, which stays a string.
         */
        public int lazy_pay;                 // 是否懒人首付  0:不是;1:是;
    }
}
