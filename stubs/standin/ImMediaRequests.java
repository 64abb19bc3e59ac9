package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's chat function list (get_function_list): the plugins that a chat's
 * "+" panel offers, from the store's "chatFunctions", those of the request's enterprise (or of
 * every enterprise when an entry names none) and of its biz_code when one is given, in "sort" order;
 * and the detail of a public account (public_account_getdetail) that a chat's account card opens,
 * from the store's "publicAccounts", followed or not by the asking user.
 */
public final class ImMediaRequests {

    private ImMediaRequests() {
    }

    static void register() {
        Gateway.on("get_function_list", ImMediaRequests::functions);
        Gateway.on("public_account_getdetail", ImMediaRequests::accountDetail);
    }

    static JSONObject accountDetail(JSONObject request) throws Exception {
        JSONObject answer = Gateway.ok(request);
        synchronized (Store.class) {
            JSONObject p = Store.find("publicAccounts", "pubaccount_id", request.optString("pubaccount_id"));
            if (p == null) {
                return Gateway.failure(request, "No such public account");
            }
            for (String key : new String[]{"pubaccount_id", "pubaccount_name", "pubaccount_desc"}) {
                answer.put(key, p.optString(key));
            }
            boolean follows = ContactRequests.follows(p, request.optString("username"));
            return answer.put("is_auth", "1").put("is_attend", follows ? "1" : "0").put("is_receive", follows ? "1" : "0");
        }
    }

    static JSONObject functions(JSONObject request) throws Exception {
        String enterCode = request.optString("entercode");
        String bizCode = request.optString("biz_code");
        JSONArray all = Store.list("chatFunctions");
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if ((f.optString("entercode").isEmpty() || f.optString("entercode").equals(enterCode))
                    && (bizCode.isEmpty() || bizCode.equals(f.optString("biz_code")))) {
                list.add(f);
            }
        }
        list.sort((a, b) -> Integer.compare(a.optInt("sort"), b.optInt("sort")));
        JSONObject answer = Gateway.ok(request);
        answer.put("applist", new JSONArray(list));
        return answer;
    }
}
