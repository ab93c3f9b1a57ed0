/*
 * Plain data for a group-buy car response: besides what BasicResult carries, it holds one content
 * object with a progress list, a description block and a few flags. The field names match the keys
 * in the sample data in the doc comments. Every nested type implements Serializable so the whole
 * content tree can go through Java serialization, and none of them holds any logic.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.io.Serializable;
import java.util.List;

/**
 * 团购车辆信息
 */
public class BuyCarInfo extends BasicResult implements Serializable {

    /**
     * Has no initializer, so it stays null until something assigns it.
     */
    public ContentBean content;

    public static class ContentBean implements Serializable {


        /**
         * group_progress : [{"status_title":"意向登记","type":2,"desc":"您的意向金我们已收到，将存入您的行用卡帐户，请注意查收","time":"2016-01-01 12:01:01","to_shop_time":"","regimental_commander_name":"","regimental_commander_phone":""},{"status_title":"意向登记","type":2,"desc":"您的意向金我们已收到，将存入您的行用卡帐户，请注意查收","time":"2016-01-01 12:01:01","to_shop_time":"","regimental_commander_name":"","regimental_commander_phone":""},{"status_title":"意向登记","type":1,"desc":"您的意向金我们已收到，将存入您的行用卡帐户，请注意查收","time":"2016-01-02 12:01:01","to_shop_time":"","regimental_commander_name":"","regimental_commander_phone":""},{"status_title":"我要订车","type":0,"desc":"您的订金我们已收到","time":"2016-01-03 12:03:01","to_shop_time":"","regimental_commander_name":"","regimental_commander_phone":""}]
         * next_tuan_id : 0
         * call_able : 0
         */

        public GroupbuyDesBean groupbuyDes;
        /**
         * Declared as a String even though the sample value is numeric.
         */
        public String next_tuan_id;
        /**
         * An ordered list of progress steps. In the sample, several steps share a status_title and
         * differ only in type and time.
         */
        public List<GroupProgressBean> group_progress;
        /**
         * An int flag that defaults to 0 when it is never set.
         */
        public int rebuy_flag;
        public String tuan_url;
        /**
         * An int flag; the sample value is 0.
         */
        public int call_able;

        public static class GroupProgressBean implements Serializable {
            /**
             * status_title : 意向登记
             * type : 2
             * desc : 您的意向金我们已收到，将存入您的行用卡帐户，请注意查收
             * time : 2016-01-01 12:01:01
             * to_shop_time :
             * regimental_commander_name :
             * regimental_commander_phone :
             */

            public String status_title;
            /**
             * In the sample, type takes the values 2, 1 and 0.
             */
            public int type;
            public String desc;
            public String time;
            /**
             * The sample leaves this field and the two regimental_commander fields as empty
             * strings, not absent.
             */
            public String to_shop_time;
            public String regimental_commander_name;
            public String regimental_commander_phone;
            /**
             * Not present in the sample data, so it can remain null.
             */
            public String address;
        }

        /**
         * A single description block that sits beside the progress list.
         */
        public static class GroupbuyDesBean implements Serializable {
            public String regimental_commander_phone;
            public String regimental_commander_name;
            public String regimental_commander_des;
            public String regimental_commander_img;
            public String address;
            /**
             * Declared as a String, like the id fields below.
             */
            public String number_person;
            public String start_time;
            public String series_id;
            public String series_name;
            public String brand_name;
            public String brand_id;
            /**
             * The only int field in this block; its unit is not shown here.
             */
            public int countdown;
        }
    }
}
