/*
 * Groups a list of Car2CBean entries under an index string. CarOriginalBean holds a list of these
 * groups as its content.
 */
package com.fenvato.app.bean;

import java.util.List;

public class CarBean {

    private List<Car2CBean> arr;

    private String index;

    public List<Car2CBean> getArr() {
        return arr;
    }

    public void setArr(List<Car2CBean> arr) {
        this.arr = arr;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }


}
