package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

/**
 * Response of card entries. It is documented by the sample values in CardBean.
 */
public class ListCardBean extends BasicResult {

    public List<CardBean> content;

   /**
    * CardBean and BuyPercent are non-static inner classes, so every instance is tied to an
    * enclosing ListCardBean.
    */
   public class CardBean {
        /**
         * spec_id : 123
         * spec_name : BMW Sepc 5
         * msrp : 25万
         * img_url :
         * discount_price : 20.5万
         * year : 2017
         * buy_percent : {"num":11,"content":"BMW 5系邀您入列，已订购1234位","unit":"位"}
         * progress : 18
         * desc :
         */

      public   String desc;
      public   String spec_id;
      public   String spec_name;

       /**
        * An int, so a fractional progress value from the server will not map onto it.
        */
       public int progress;
      public   int year;
      public   String img_url;
     /**
      * Prices are kept as display strings that include the unit, such as "20.5万", so they are not
      * numeric.
      */
     public    String discount_price;
      public   String msrp;
    public    BuyPercent buy_percent;

    }
    public class BuyPercent {
        /**
         * num : 11
         * content : BMW 5系邀您入列，已订购1234位
         * unit : 位
         */

        public int num;
       public String content;
      /**
       * The unit is sent separately from num, as in the sample where 11 comes with "位".
       */
      public   String unit;

    }
}
