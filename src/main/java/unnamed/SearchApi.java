package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Content search of the work platform. threadId names what is searched; "0" searches everything
 * and answers with one SearchResultGroup per kind, any other kind answers with its ContentItems.
 */
public class SearchApi extends BaseApi {

    public static final String SEARCH_URL = AppConfig.serverUrl("/search");

    public SearchApi(Context context) {
        super(context);
    }

    public ApiResult search(SearchParam param) {
        ApiResult result = new ApiResult();
        result.setStatus("1");
        try {
            JSONObject body = new JSONObject();
            body.put("id", randomId());
            body.put("threadId", param.threadId);
            body.put("word", param.word);
            body.put("content", param.content);
            body.put("pageNum", param.pageNum);
            body.put("pageSize", param.pageSize);
            JSONObject reply = JsonUtil2.parseObject(postJson(SEARCH_URL, "content_search", "1.0", body));
            if (reply == null) {
                return result;
            }
            result.setStatus(reply.optString("status", "1"));
            result.setDesc(reply.optString("desc", ""));
            JSONArray list = reply.optJSONArray("list");
            ArrayList data = new ArrayList();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                if (String.valueOf(PostHelper.TYPE_ALL).equals(param.threadId)) {
                    SearchResultGroup group = new SearchResultGroup();
                    group.type = o.optString("type", "");
                    JSONArray items = o.optJSONArray("datas");
                    for (int j = 0; items != null && j < items.length(); j++) {
                        group.datas.add(item(items.getJSONObject(j)));
                    }
                    data.add(group);
                } else {
                    data.add(item(o));
                }
            }
            result.setData(data);
        } catch (Exception e) {
            com.ralreno.core.util.Log.e(e);
        }
        return result;
    }

    private static ContentItem item(JSONObject o) {
        ContentItem item = new ContentItem();
        item.contentId = o.optString("contentId", "");
        item.htmlUrl = o.optString("htmlUrl", "");
        item.weexUrl = o.optString("weexUrl", "");
        item.openType = o.optString("openType", "");
        return item;
    }
}
