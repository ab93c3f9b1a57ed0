/*
 * Response result whose content is a package-private list of service cards, read and replaced
 * through getContent and setContent.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class BuyCarServiceBean extends BasicResult{

    List<BuyCarServiceCardBean> content;

    public List<BuyCarServiceCardBean> getContent() {
        return content;
    }

    public void setContent(List<BuyCarServiceCardBean> content) {
        this.content = content;
    }
}
