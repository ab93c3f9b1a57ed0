/*
 * Sign-in response whose content holds a series name and the service card that comes with it, as
 * shown in the sample.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.io.Serializable;

/**
 * 团购签到 返回值
 */
public class TuanSignResult extends BasicResult implements Serializable {
    public ContentBean content;

    public static class ContentBean implements Serializable {
        /**
         * series : 奥迪A4L
         * service_card : {"card_id":"010027","card_type":"lcx"}
         */

        public String series;
        public ServiceCard service_card;

    }


}
