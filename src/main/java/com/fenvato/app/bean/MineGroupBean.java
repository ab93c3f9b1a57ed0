/*
 * One group of ItemMineBean entries; the getter returns the stored list itself, not a copy.
 */
package com.fenvato.app.bean;

import java.util.List;

public class MineGroupBean {

    private List<ItemMineBean> list;

    public List<ItemMineBean> getList() {
        return list;
    }

    public void setList(List<ItemMineBean> list) {
        this.list = list;
    }




}
