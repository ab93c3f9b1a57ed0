/*
 * Wraps the content as a list of HistoryBean entries.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class SearchBean extends BasicResult {


    public List<HistoryBean> content;
}
