package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in conference-gateway requests of the group lives, from the store's "lives". */
final class LiveRequests {

    private LiveRequests() {
    }

    static void register() {
        Gateway.on("live_group_query", request -> lives(request, "groupId"));
        Gateway.on("live_query", request -> lives(request, "liveId"));
    }

    /** The lives whose field equals the request's (all lives when it is empty). */
    static JSONObject lives(JSONObject request, String field) throws Exception {
        String value = request.optString(field);
        JSONArray all = Store.list("lives");
        JSONArray found = new JSONArray();
        synchronized (Store.class) {
            for (int i = 0; i < all.length(); i++) {
                JSONObject live = all.getJSONObject(i);
                if (value.isEmpty() || value.equals(live.optString(field))) {
                    found.put(live);
                }
            }
        }
        JSONObject answer = Gateway.ok(request);
        answer.put("lives", found);
        return answer;
    }
}
