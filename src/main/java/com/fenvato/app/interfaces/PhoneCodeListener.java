/*
 * Single callback receiving the phone number as a plain String.
 */
package com.fenvato.app.interfaces;

/**
 * 发送验证码监听
 */
public interface PhoneCodeListener {
	void callback(String phone);
}
