/*
 * Keeps one lazily created instance bound to the first Activity given, which later getInstance
 * calls return unchanged. pay runs the SDK's PayTask on a new thread, pulls the resultStatus
 * digits out of the result string, and posts them to the main thread for the listener. The share
 * and WeChat methods do nothing.
 */
package com.fenvato.utilities.extservice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付; 结果码(resultStatus, 9000成功 6001取消)交给PayCallBackListener; 分享方法为空
 */
public class Alipay extends ExtService {

	private static Alipay instance;
	private Activity act;
	private PayCallBackListener payCallBackListener;

	private Alipay(Activity act) {
		this.act = act;
	}

	/**
	 * 保留第一次传入的activity
	 */
	public static ExtService getInstance(Activity act) {
		// Later calls ignore their act argument, so PayTask always runs against the first
		// Activity.
		if (instance == null) {
			instance = new Alipay(act);
		}
		return instance;
	}

	public void setPayCallBackListener(PayCallBackListener payCallBackListener) {
		this.payCallBackListener = payCallBackListener;
	}

	@Override
	public void sendWebPage(String url) {

	}

	@Override
	public void sendWebPage(String title, String desc, String imgUrl, String url, int scene) {

	}

	/**
	 * 支付在子线程进行, 结果回到主线程
	 */
	@Override
	public void pay(final String orderInfo) {
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(act).pay(orderInfo, true);
				// Example: a result containing resultStatus={9000} yields "9000"; a null result or
				// no match yields "".
				Matcher m = Pattern.compile("resultStatus=\\{(\\d*)\\}").matcher(result == null ? "" : result);
				final String status = m.find() ? m.group(1) : "";
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The listener is read when the posted task runs, so it can be set after
						// pay is called.
						if (payCallBackListener != null) {
							payCallBackListener.doPayCallback(status);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void pay_weixin(String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {

	}
}
