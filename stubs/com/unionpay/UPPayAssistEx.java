package com.unionpay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UnionPay payment plugin's UPPayAssistEx. No payment is made and no plugin
 * starts: the order number is recorded and nothing is paid.
 */
public class UPPayAssistEx {
    /** Order numbers passed to startPay, latest last. */
    public static final List<String> orders = new ArrayList<String>();

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        orders.add(tn);
        return 0;
    }

    /**
     * Does nothing here; UnionPay's installs its payment plugin.
     */
    public static void installUPPayPlugin(Context context) {
    }
}
