/*
 * Single-method callback interface that receives a payment mode string.
 */
package com.fenvato.utilities.extservice;

public interface PayCallBackListener {
	public void doPayCallback(String paymode);
}
