package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in gateway requests of the lucky packets a user receives: the packets waiting for the user
 * (query_coupon_by_ntfyrecv), one packet's detail (query_coupon_detail) and opening it
 * (coupon_disburse: the user's share is recorded in the packet's "payto"). Packets are kept in the
 * store under "luckyPackets" (AppCenterRequests adds the ones the app orders): couponid, from,
 * amount, total_num, ntfy_recv_type ("0" a person, "1" a group), ntfy_recv (the person or group),
 * plat_code, wishing, send_time, status ("sent" once paid) and payto. No money moves here: the
 * wallet's balances stay as the payment API keeps them.
 */
final class LuckyPacketRequests {

    private LuckyPacketRequests() {
    }

    static void register() {
        Gateway.on("query_coupon_by_ntfyrecv", LuckyPacketRequests::waiting);
        for (String suffix : new String[]{"", "_test"}) {
            Gateway.on("query_coupon_detail" + suffix, LuckyPacketRequests::detail);
            Gateway.on("coupon_disburse" + suffix, LuckyPacketRequests::disburse);
        }
    }

    /** The app's coupon_status: "0" not paid yet, "1" waiting to be opened, "3" every share taken. */
    static String status(JSONObject p) throws Exception {
        if (!"sent".equals(p.optString("status"))) {
            return "0";
        }
        return payto(p).length() < p.optInt("total_num", 1) ? "1" : "3";
    }

    /** Who took a share (userid, amount, pay_status, pay_time); an ordered packet starts with none. */
    static JSONArray payto(JSONObject p) throws Exception {
        if (p.optJSONArray("payto") == null) {
            p.put("payto", new JSONArray());
        }
        return p.getJSONArray("payto");
    }

    /** The gateway's answer with the packet's fields (describe) at its top, as CouponApi reads them. */
    static JSONObject answer(JSONObject request, JSONObject packet) throws Exception {
        JSONObject a = Gateway.ok(request);
        for (java.util.Iterator<String> keys = packet.keys(); keys.hasNext(); ) {
            String key = keys.next();
            a.put(key, packet.get(key));
        }
        return a;
    }

    /** The packet as the app reads it, with the share of the asking user (mobile), if taken. */
    static JSONObject describe(JSONObject p, String mobile) throws Exception {
        JSONObject a = new JSONObject();
        a.put("couponid", p.optString("couponid"));
        a.put("coupon_sender", p.optString("from"));
        a.put("plat_code", p.optString("plat_code"));
        a.put("send_time", p.optString("send_time"));
        a.put("wishing", p.optString("wishing"));
        a.put("total_amount", p.optString("amount"));
        a.put("total_num", String.valueOf(p.optInt("total_num", 1)));
        a.put("ntfy_recv_type", p.optString("ntfy_recv_type"));
        a.put("coupon_type", p.optString("coupon_type"));
        a.put("coupon_status", status(p));
        JSONArray payto = payto(p);
        a.put("pay_num", String.valueOf(payto.length()));
        a.put("payto", new JSONArray(payto.toString()));
        for (int i = 0; i < payto.length(); i++) {
            if (mobile.equals(payto.getJSONObject(i).optString("userid"))) {
                a.put("pay_amount", payto.getJSONObject(i).optString("amount"));
                a.put("pay_status", payto.getJSONObject(i).optString("pay_status"));
                a.put("pay_time", payto.getJSONObject(i).optString("pay_time"));
            }
        }
        return a;
    }

    /** The packets sent to any of the request's receivers (coupon_ntfy_recv), of its status and channel if given. */
    static JSONObject waiting(JSONObject request) throws Exception {
        JSONArray to = request.optJSONArray("coupon_ntfy_recv");
        if (to == null || to.length() == 0) {
            return Gateway.failure(request, "no coupon_ntfy_recv");
        }
        JSONArray list = new JSONArray();
        synchronized (Store.class) {
            JSONArray all = Store.list("luckyPackets");
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                boolean mine = false;
                for (int j = 0; j < to.length(); j++) {
                    mine |= to.getJSONObject(j).optString("to_type").equals(p.optString("ntfy_recv_type"))
                            && to.getJSONObject(j).optString("to_id").equals(p.optString("ntfy_recv"));
                }
                String wanted = request.optString("coupon_status");
                if (mine && (wanted.isEmpty() || wanted.equals(status(p)))
                        && request.optString("plat_code").equals(p.optString("plat_code"))) {
                    list.put(describe(p, request.optString("oncon_userid")));
                }
            }
        }
        return Gateway.ok(request).put("coupon_list", list);
    }

    static JSONObject detail(JSONObject request) throws Exception {
        JSONObject p = Store.find("luckyPackets", "couponid", request.optString("couponid"));
        if (p == null) {
            return Gateway.failure(request, "unknown couponid");
        }
        synchronized (Store.class) {
            return answer(request, describe(p, request.optString("oncon_userid")));
        }
    }

    /**
     * Opens the packet for coupon_recv: a sent packet that the user may take (its receiver, or a
     * member of its group, not yet taken by them) pays an even share of what is left, the last
     * share the rest.
     */
    static JSONObject disburse(JSONObject request) throws Exception {
        String mobile = request.optString("coupon_recv");
        synchronized (Store.class) {
            JSONObject p = Store.find("luckyPackets", "couponid", request.optString("couponid"));
            if (p == null) {
                return Gateway.failure(request, "unknown couponid");
            }
            if (!"1".equals(status(p))) {
                return Gateway.failure(request, "the packet is not open to take");
            }
            if ("0".equals(p.optString("ntfy_recv_type")) && !mobile.equals(p.optString("ntfy_recv"))) {
                return Gateway.failure(request, "the packet is for someone else");
            }
            JSONArray payto = payto(p);
            BigDecimal left = new BigDecimal(p.optString("amount"));
            for (int i = 0; i < payto.length(); i++) {
                if (mobile.equals(payto.getJSONObject(i).optString("userid"))) {
                    return Gateway.failure(request, "already taken");
                }
                left = left.subtract(new BigDecimal(payto.getJSONObject(i).optString("amount")));
            }
            int shares = p.optInt("total_num", 1) - payto.length();
            BigDecimal share = shares == 1 ? left : left.divide(BigDecimal.valueOf(shares), 2, RoundingMode.DOWN);
            payto.put(new JSONObject().put("userid", mobile).put("amount", share.setScale(2, RoundingMode.DOWN).toPlainString())
                    .put("pay_status", "1").put("pay_time", String.valueOf(System.currentTimeMillis())));
            return answer(request, describe(p, mobile));
        }
    }
}
