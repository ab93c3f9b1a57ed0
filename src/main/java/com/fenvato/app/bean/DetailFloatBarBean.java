/*
 * Response result with one float bar entry: a tuan text and its tuan_id.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class DetailFloatBarBean extends BasicResult {

    public FloatBarBean content;

    public static class FloatBarBean {
       public String tuan;
       public String tuan_id;
    }

}
