/*
 * Card reference kept as strings, so a leading zero as in 010027 survives.
 */
package com.fenvato.app.bean;

import java.io.Serializable;

/**
 * 服务卡
 */
public class ServiceCard implements Serializable {

    /**
     * card_id : 010027
     * card_type : lcx
     */

    public String card_id;
    public String card_type;
}
