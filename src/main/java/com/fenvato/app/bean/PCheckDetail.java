/*
 * Reports whether a check passed and lists the per-car details behind that result.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class PCheckDetail extends BasicResult {

    public CheckDetail content;

    public static class CheckDetail {
        public boolean pass;
        public List<CarsDetail> detail;

    }
    /**
     * Inherits IdBean's id, name and selection flag and adds spec_id and area_id strings.
     */
    public static class CarsDetail extends IdBean {
        public String spec_id;
        public String area_id;
    }
}
