/*
 * Describes one bargain: the car spec, the plate and pickup locations, and option flags. Every
 * class here implements Serializable, so the bean can be written with Java serialization, for
 * example into an Intent extra. Its int getters parse string flags, and getOutter reads the id of
 * the outter IdBean.
 */
package com.fenvato.app.bean;

import android.text.TextUtils;

import com.fenvato.utilities.base.BasicResult;

import java.io.Serializable;

public class BargainInfoBean extends BasicResult implements Serializable {
    public BargainBean content;

    public static class SpecBean extends IdBean implements Serializable{
        public int discount;
        public int msrp;
    }


    public static class  BargainBean implements Serializable{
        public String bargain_id;                 //砍价id
        public String name;                       //车型名称
        /**
         * The IdBean fields start as empty objects, so they are non-null unless the parsed data
         * replaces them with null.
         */
        public IdBean card_city = new IdBean();  //上牌城市
        public IdBean card_province = new IdBean();//上牌省份
        public IdBean extract_city = new IdBean(); //提车城市
        public IdBean extract_county = new IdBean(); //提车市
        public IdBean bargain_area = new IdBean();
        public SpecBean spec = new SpecBean();  //车型id    名称  折扣   msrp官方指导价  规格    图片
        public String gender;                  //性别1:男   ;2:女    为空:都可以
        public IdBean outter = new IdBean();  //是否外迁 1:是;2:否
        public String decorate1;                 //外装潢
        public String decorate2;                     //外观装潢
        public String shop1;                     //座位套
        public String shop2;                     //防盗门锁
        public IdBean temp_city = new IdBean();//返回临时上牌省份id和城市id json对象
        public String replace1;                  //是否允许更换备胎  1  允许   0不允许
        public String replace2;                 //提车类型    2:迷你付全款;3:迷你付首付
        public String stock;                   // 是否有现车
        public String discount;                 //直降
        public String stock_str;               //余量

        /**
         * Each int getter returns -1 for a null or empty string and parses it otherwise; for
         * example, gender "2" gives 2. A non-numeric string throws NumberFormatException.
         */
        public int getDecorate1() {
            return decorate1 != null && !TextUtils.isEmpty(decorate1) ? Integer.parseInt(decorate1) : -1;
        }

        public int getGender() {
            return gender != null && !TextUtils.isEmpty(gender) ? Integer.parseInt(gender) : -1;
        }

        /**
         * Returns outter's id, or "" when outter is null or its id is empty, so callers can
         * compare strings without null checks.
         */
        public String getOutter() {
            return outter != null && !TextUtils.isEmpty(outter.id) ? outter.id : "";
        }

        public int getReplace1() {
            return replace1 != null && !TextUtils.isEmpty(replace1) ? Integer.parseInt(replace1) : -1;
        }

        public int getShop1() {
            return shop1 != null && !TextUtils.isEmpty(shop1) ? Integer.parseInt(shop1) : -1;
        }

        public int getStock() {
            return stock != null && !TextUtils.isEmpty(stock) ? Integer.parseInt(stock) : -1;
        }

    }

}
