/*
 * Joins the bodies of all parts of an incoming SMS and passes the first run of exactly six digits
 * to the listener given at construction.
 */
package com.fenvato.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.fenvato.app.interfaces.PhoneCodeListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取短信中的6位验证码
 */
public class SmsReceiver extends BroadcastReceiver {

	/**
	 * The lookarounds reject six digits inside a longer number: "code 1234567" gives no match,
	 * while "code 123456." matches 123456.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	private PhoneCodeListener listener;

	public SmsReceiver(PhoneCodeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder body = new StringBuilder();
		// A long message arrives as several PDUs, and joining their bodies first lets a code split
		// across two parts still match.
		for (Object pdu : (Object[]) intent.getExtras().get("pdus")) {
			body.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
		}
		Matcher m = CODE.matcher(body);
		if (m.find()) {
			listener.callback(m.group());
		}
	}
}
