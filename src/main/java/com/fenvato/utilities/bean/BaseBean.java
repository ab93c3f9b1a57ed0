package com.fenvato.utilities.bean;

import com.fenvato.utilities.base.BasicResult;

/**
 * 返回结果基类
 */
public class BaseBean extends BasicResult {
}
