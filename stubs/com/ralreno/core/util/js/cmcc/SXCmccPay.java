package com.ralreno.core.util.js.cmcc;

import com.ralreno.core.util.js.PayDealer;

import org.json.JSONObject;

/**
 * Stand-in for the carrier (CMCC) payment that a web page starts with pay_cmccpay: the carrier's
 * billing service can't be had, so an order stays unpaid ({"status":"0"}). Only a test's own call
 * to setPaying(true) lets an order with an amount be answered paid, with its order number.
 */
public class SXCmccPay extends PayDealer {

    private static volatile boolean paying;

    /** For a test: answer orders paid (true) or unpaid (false, the default). */
    public static void setPaying(boolean on) {
        paying = on;
    }

    @Override
    public void deal(JSONObject params) {
        if (resultListener == null) {
            return;
        }
        String amount = params == null ? "" : params.optString("amount");
        if (!paying || amount.isEmpty()) {
            resultListener.deal(RESULT_UNPAID);
            return;
        }
        try {
            resultListener.deal(new JSONObject().put("status", "1").put("orderId", params.optString("orderId"))
                    .put("amount", amount).toString());
        } catch (Exception e) {
            resultListener.deal(RESULT_UNPAID);
        }
    }
}
