/*
 * Adds nothing to BasicResult; it only gives this response its own type.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class IdentifyCodeBean extends BasicResult {
}
