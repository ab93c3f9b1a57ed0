/*
 * Wraps a plain list of IdBean items as the response content.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class IdParentBean extends BasicResult {

    public List<IdBean> content;

}
