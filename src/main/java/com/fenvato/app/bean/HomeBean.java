/*
 * Holds the home-screen response as a tree of plain public-field objects: HomeBean wraps one
 * ContentBean, which groups banner image, brand, encyclopedia, trading, promise, price,
 * car-listing, style and ad-slot sections, each as a nested bean or a list of beans. Field names
 * follow the keys of the JSON sample on the content field, so renaming a field breaks that
 * correspondence. Every class in the tree implements Serializable, so the whole graph can go
 * through Java serialization; a nested class without it would make that fail with
 * NotSerializableException. No class has logic, and object and list fields stay null until
 * assigned, so readers must check them before use.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.io.Serializable;
import java.util.List;

/**
 * Adds the home payload to whatever BasicResult carries; its only own field is content.
 */
public class HomeBean extends BasicResult implements Serializable {

    /**
     * content : {"img":{"url":"","h5_url":""},"brand_list":[{"id":"","name":"","img":"","discount":"","isMore":0}],"car_encyclopedia":[{"name":"","h5_url":""}],"trading":{"cms":{"name":"","h5_url":""},"top":[{"series_id":"","car_series":"","car_per":0.0,"brand_id":"","deal_num":""}],"thirty_trading":{"fullpa_per":"","installment":"","suc_num":""}},"promise_list":[{"name":"","img":"","h5_url":""}],"price_list":[{"name":"","pf":"","pt":""}],"list":[{"area_id":"","spec_id":"","spec_name":"","series_name":"","spec_img":"","bargain_content":"","base_price":"","msrp":"","buy_percent":{"percent":0,"content":""},"buy_want_info":{"num":0,"content":""},"evaluate":{"star":0,"content":""},"recommend":"","market_analysis":""}],"style_list":[{"name":"","img":"","id":""}],"ad_pids":{"banner":"","hot_activity":[]}}
     */

    public ContentBean content;

    /**
     * Each section field is independent of the others, so one section can be null while the rest
     * are filled, and a screen part should be drawn only after checking its own field.
     */
    public static class ContentBean implements Serializable {
        /**
         * url :
         * h5_url :
         */

        public ImageBean img;
        /**
         * id :
         * name :
         * img :
         * discount :
         * isMore : 0
         */

        public List<BrandListBean> brand_list;
        /**
         * name :
         * h5_url :
         */

        public List<CarEncyclopediaBean> car_encyclopedia;
        /**
         * cms : {"name":"","h5_url":""}
         * top : [{"series_id":"","car_series":"","car_per":0,"brand_id":"","deal_num":""}]
         * thirty_trading : {"fullpa_per":"","installment":"","suc_num":""}
         */

        public TradingBean trading;
        /**
         * name :
         * img :
         * h5_url :
         */

        public List<PromiseListBean> promise_list;
        /**
         * name :
         * pf :
         * pt :
         */

        public List<PriceListBean> price_list;
        /**
         * area_id :
         * spec_id :
         * spec_name :
         * series_name :
         * spec_img :
         * bargain_content :
         * base_price :
         * msrp :
         * buy_percent : {"percent":0,"content":""}
         * buy_want_info : {"num":0,"content":""}
         * evaluate : {"star":0,"content":""}
         * recommend :
         * market_analysis :
         */

        public List<ListBean> list;
        /**
         * name :
         * img :
         * id :
         */

        public List<StyleListBean> style_list;
        /**
         * banner :
         * hot_activity : []
         */

        public AdPidsBean ad_pids;

        /**
         * Both url and h5_url are plain strings with no checks on their format.
         */
        public static class ImageBean implements Serializable{
            public String url;
            public String h5_url;
        }

        public static class BrandListBean implements Serializable{
            public String id;
            public String name;
            public String img;
            public String discount;
            /**
             * isMore is an int rather than a boolean, matching the numeric 0 in the sample; an
             * unset value reads as 0.
             */
            public int isMore;
        }

        public static class CarEncyclopediaBean implements Serializable{
            public String name;
            public String h5_url;
        }

        /**
         * Shares its simple name with the top-level com.fenvato.app.bean.TradingBean, so code that
         * uses both must qualify one of them, for example HomeBean.ContentBean.TradingBean.
         */
        public static class TradingBean implements Serializable{
            /**
             * name :
             * h5_url :
             */

            public CmsBean cms;
            /**
             * series_id :
             * car_series :
             * car_per : 0.0
             * brand_id :
             * deal_num :
             */

            public List<TopBean> top;
            /**
             * fullpa_per :
             * installment :
             * suc_num :
             */

            public ThirtyTradingBean thirty_trading;

            public static class CmsBean implements Serializable{
                public String name;
                public String h5_url;
            }

            public static class TopBean implements Serializable{
                public String series_id;
                public String car_series;
                /**
                 * car_per is a float so that fractional values such as the 0.0 in the sample
                 * survive; unlike the string fields it defaults to 0 rather than null.
                 */
                public float car_per;
                public String brand_id;
                /**
                 * deal_num is kept as a String, so any arithmetic on it needs parsing by the
                 * caller first.
                 */
                public String deal_num;
            }

            public static class ThirtyTradingBean implements Serializable{
                public String fullpa_per;
                public String installment;
                public String suc_num;
            }
        }

        public static class PromiseListBean implements Serializable {
            public String name;
            public String img;
            public String h5_url;
        }

        public static class PriceListBean implements Serializable {
            public String name;
            /**
             * pf and pt are strings paired per entry, the same two keys IdBean carries for its
             * price options.
             */
            public String pf;
            public String pt;
        }

        /**
         * Same shape as WantBuyBean except that tags is absent and buy_want_info.num is an int
         * here but a String there, so values cannot be copied between the two without converting.
         */
        public static class ListBean implements Serializable {
            public String area_id;
            public String spec_id;
            public String spec_name;
            public String series_name;
            public String spec_img;
            public String bargain_content;
            /**
             * base_price and msrp are strings, so they keep whatever formatting was sent, and
             * comparing prices needs parsing.
             */
            public String base_price;
            public String msrp;
            /**
             * percent : 0
             * content :
             */

            public BuyPercentBean buy_percent;
            /**
             * num : 0
             * content :
             */

            public BuyWantInfoBean buy_want_info;
            /**
             * star : 0.0
             * content :
             */

            public EvaluateBean evaluate;
            public String recommend;
            public String market_analysis;

            public static class BuyPercentBean implements Serializable{
                public int percent;
                public String content;
            }

            public static class BuyWantInfoBean implements Serializable{
                public int num;
                public String content;
            }

            public static class EvaluateBean implements Serializable{
                /**
                 * star is a float so fractional ratings survive; it is 0 when unset.
                 */
                public float star;
                public String content;
            }
        }

        public static class StyleListBean implements Serializable {
            public String name;
            public String img;
            public String id;
        }

        public static class AdPidsBean implements Serializable {
            public String banner;
            /**
             * hot_activity is typed List<Object>, so its element type is unknown here; serializing
             * the bean needs every element to be Serializable, or Java serialization throws
             * NotSerializableException.
             */
            public List<Object> hot_activity;
        }
    }
}
