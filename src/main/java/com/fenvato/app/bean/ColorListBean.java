/*
 * Holds colour options. Each ColorBean adds a colour, a selected flag, default_way codes and
 * purchase options, and each PurchaseBean nests further PurchaseBean insurance entries.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class ColorListBean extends BasicResult{

    public List<ColorBean> content;

    public static class ColorBean extends IdBean {
        public String color;
        public int selected;  //1:为最低车价
        public List<Integer> default_way; //默认选定  5:允许更换备胎  6:牌照备选
        public List<PurchaseBean> purchase;
    }

    public static class PurchaseBean{
        public int id;
        public List<Integer> decorate;        //内饰装潢
        public List<PurchaseBean> insurance;   //保险金额
        public int select;         //1:使能
        /**
         * True only when select equals 1; any other value, including the default 0, reads as
         * disabled.
         */
        public boolean isEnable(){
            return select == 1;
        }
    }

}
