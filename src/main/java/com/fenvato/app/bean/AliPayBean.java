/*
 * Response result whose content field is a single string payload.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class AliPayBean extends BasicResult {

    public String content;

}
