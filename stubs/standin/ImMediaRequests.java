package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's chat function list (get_function_list): the plugins that a chat's
 * "+" panel offers, from the store's "chatFunctions", those of the request's enterprise (or of
 * every enterprise when an entry names none) and of its biz_code when one is given, in "sort" order.
 */
public final class ImMediaRequests {

    private ImMediaRequests() {
    }

    static void register() {
        Gateway.on("get_function_list", ImMediaRequests::functions);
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
