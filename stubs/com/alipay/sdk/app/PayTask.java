package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. No payment is made: pay() answers cancelled (6001) unless a
 * test sets resultStatus (9000 is success).
 */
public class PayTask {

    public static String resultStatus = "6001";
    /** Order strings passed to pay(), latest last. */
    public static final java.util.List<String> orders = new java.util.ArrayList<String>();

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        orders.add(orderInfo);
        // Returns at once; the Alipay SDK's pay() blocks until the user leaves its payment screen.
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
