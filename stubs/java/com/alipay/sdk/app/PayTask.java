// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (SDK not served; not rebuilt).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Alipay payment of a signed order string. There is no Alipay on this host: pay() answers at once
 * with the "user cancelled" result (resultStatus 6001, unpaid), unless a test's own call
 * (setNextResult) gave the result string of the next payment. Result strings have the form
 * resultStatus={9000};memo={...};result={...} that the callers' PayResult parses.
 */
public class PayTask {

    /** The answer to an unpaid payment: cancelled by the user. */
    public static final String RESULT_CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";

    private static String nextResult;
    private static java.util.function.Function<String, String> nextPayment;
    private static String lastOrderInfo;

    /**
     * The activity is ignored here; the Alipay SDK uses it to open its payment screens.
     */
    public PayTask(Activity activity) {
    }

    /** For tests: the result string of the next payment; null: the next payment is cancelled. */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    /**
     * For tests: the next payment calls payment with its order string (the test may mark the order
     * paid on the stand-in server there) and answers with the result string it returns.
     */
    public static synchronized void setNextPayment(java.util.function.Function<String, String> payment) {
        nextPayment = payment;
    }

    /** For tests: the order string of the last payment, or null. */
    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /** Pays orderInfo and returns the result string (the SDK blocks until the payment ends). */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            String result = nextPayment != null ? nextPayment.apply(orderInfo) : nextResult != null ? nextResult : RESULT_CANCELLED;
            nextResult = null;
            nextPayment = null;
            return result;
        }
    }
}
