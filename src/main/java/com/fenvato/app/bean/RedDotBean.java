/*
 * The content is a plain list of strings, null until assigned.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class RedDotBean extends BasicResult {

    public List<String> content;
}
