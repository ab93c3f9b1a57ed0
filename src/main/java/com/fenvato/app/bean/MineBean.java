/*
 * Holds the content as a list of MineGroupBean groups, each with its own item list, exposed by a
 * getter and setter.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class MineBean extends BasicResult{


    private List<MineGroupBean> content;

    public List<MineGroupBean> getContent() {
        return content;
    }

    public void setContent(List<MineGroupBean> content) {
        this.content = content;
    }

}
