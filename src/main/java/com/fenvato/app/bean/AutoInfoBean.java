/*
 * Holds one car model's details as delivered, mostly as strings, with nested DiscountBean and
 * IdBean objects. The int getters turn numeric string fields into ints, so callers can compare
 * codes without parsing them.
 */
package com.fenvato.app.bean;

import android.text.TextUtils;

public class AutoInfoBean {
    public String spec_id;
    public String spec_name;
    public String out_color;    //1:无色;2:白色;3:黑色;4灰色;-1:其他颜色
    public String out_color_name;
    public String bargain_id;  //砍价id
    public DiscountBean discount;   //折扣简介
    public String pic_url;  //	图片路径
    public String msrp;     //	厂商指导价
    public String pay;      //	技术服务费
    public String share_h5_url; //	请求分享h5地址
    public String url_detail;                //详情，包含砍价按钮
    public String url_parameter;             //参数配置
    public String url_transaction;          //交易流程 free_push是否免费上牌0:不免费;1:免费;
    public String url_banner;               //参加活动炫耀传播地址
    public String url_banner_jump;
    public String transactions_number;
    public String buy_way;                //提货方式
    public String is_decorate;            //是否有装潢
    public String is_insurance;           //是否有保险
    public String bargain_area;
    public IdBean tuan;                  //砍价中存在着低于12家 的车型实际显示人数 & 低于100人的砍价轮数
    public IdBean card_area;            //上牌地点将这个放在这里....
    public IdBean extract_area;         //提车地点
    public String status; //车型状态    0:进行中;1:结束   购买期开关属于装潢,保险,提车地点   砍价中基本信息    已砍价到多少,下一轮降价多少
    /**
     * is_sold_out is already an int, so it has no parsing getter.
     */
    public int is_sold_out; //	是否售罄,0否，1是

    /**
     * Each int getter returns -1 for a null or empty string and otherwise parses it, so "2" gives
     * 2 and "" gives -1. A non-numeric value throws NumberFormatException.
     */
    public int getBuy_way() {
        return buy_way != null && !TextUtils.isEmpty(buy_way) ? Integer.parseInt(buy_way) : -1;
    }

    public int getOut_color() {
        return out_color != null && !TextUtils.isEmpty(out_color) ? Integer.parseInt(out_color) : -1;
    }

    public int getIs_decorate() {
        return is_decorate != null && !TextUtils.isEmpty(is_decorate) ? Integer.parseInt(is_decorate) : -1;
    }

    public int getIs_insurance() {
        return is_insurance != null && !TextUtils.isEmpty(is_insurance) ? Integer.parseInt(is_insurance) : -1;
    }

    /**
     * Unlike the other getters, a missing pay falls back to 0 rather than -1.
     */
    public int getPay() {
        return pay != null && !TextUtils.isEmpty(pay) ? Integer.parseInt(pay) : 0;
    }

    public int getStatus() {
        return status != null && !TextUtils.isEmpty(status)?Integer.parseInt(status):-1;
    }

    public static class DiscountBean{
        public String price;      //	 直降
        public String desc;      //折扣说明
    }
}
