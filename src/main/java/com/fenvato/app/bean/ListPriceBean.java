/*
 * Wraps a list of IdBean price options behind a getter and setter; the content field itself is
 * package-private.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class ListPriceBean extends BasicResult {

    List<IdBean> content;

    public List<IdBean> getContent() {
        return content;
    }

    public void setContent(List<IdBean> content) {
        this.content = content;
    }


}
