package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Alipay app-payment SDK's {@code com.alipay.sdk.app.PayTask} (alipaySdk, served
 * by no registry). It pays nothing: every payment answers resultStatus 6001 (not paid) unless a
 * test has called {@link #markPaid(String)} for the order's out_trade_no, then 9000 (paid).
 * Nothing in the app calls markPaid.
 */
public class PayTask {

    private static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the order described by orderInfo (key=value pairs joined by '&amp;', with out_trade_no).
     * Returns resultStatus, result and memo as the SDK does.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Unlike Alipay's SDK, which opens its payment pages and waits on the user, this answers
        // at once.
        String tradeNo = field(orderInfo, "out_trade_no");
        Map<String, String> result = new HashMap<>();
        if (tradeNo != null && paidOrders.contains(tradeNo)) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"out_trade_no\":\"" + tradeNo + "\"}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }

    /** Test-only: the payment of this order counts as made. */
    public static void markPaid(String outTradeNo) {
        paidOrders.add(outTradeNo);
    }

    /** Test-only: forgets the payments marked as made. */
    public static void reset() {
        paidOrders.clear();
    }

    private static String field(String orderInfo, String name) {
        if (orderInfo == null) return null;
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1).replace("\"", "");
            }
        }
        return null;
    }
}
