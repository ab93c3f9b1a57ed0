/*
 * Response result whose content is a list of CarBean groups, each an index with its entries.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class CarOriginalBean extends BasicResult {

    private List<CarBean> content;

    public List<CarBean> getContent() {
        return content;
    }

    public void setContent(List<CarBean> content) {
        this.content = content;
    }
}
