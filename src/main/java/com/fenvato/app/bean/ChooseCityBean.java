/*
 * Response result whose content is a list of CityGroupBean, read and replaced through getContent
 * and setContent.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class ChooseCityBean extends BasicResult {

    private List<CityGroupBean> content;

    public List<CityGroupBean> getContent() {
        return content;
    }

    public void setContent(List<CityGroupBean> content) {
        this.content = content;
    }


}
