/*
 * Response wrapper whose content is a plain list of IdBean entries.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class BargainListBean extends BasicResult {
    public List<IdBean> content;
}
