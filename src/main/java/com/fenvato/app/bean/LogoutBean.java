package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

/**
 * Logout answer; only the header is read.
 */
public class LogoutBean extends BasicResult {
}
