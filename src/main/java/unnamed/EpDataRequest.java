package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.app.home.model.EpAdM;
import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests of the enterprise home page: its ads and a page of its topics. On success the result's
 * data is the list read from the answer's "list" (empty when there is none).
 */
public class EpDataRequest extends BaseApi {

    public EpDataRequest(Context context) {
        super(context);
    }

    /** The ads of the current enterprise's home page, as a list of EpAdM. */
    public ApiResult requestAds() {
        ApiResult result = new ApiResult();
        try {
            JSONObject jo = buildBasicRequest("1.0", "query_enter_home_ads");
            jo.put("enterCode", MyApplication.getApplicationInstance().settingsStore.getEnterCode());
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "query_enter_home_ads", "1.0", jo);
            if (result.isSuccess()) {
                ArrayList<EpAdM> ads = new ArrayList<>();
                JSONArray list = listOf(result);
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    EpAdM ad = new EpAdM();
                    ad.adId = o.optString("id");
                    ad.imageUrl = o.optString("imageurl");
                    ad.adUrl = o.optString("url");
                    ad.adType = o.optInt("type");
                    ads.add(ad);
                }
                result.setData(ads);
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /** One page (from 0) of the current enterprise's topics of a type ("" for all), as EpTopicM. */
    public ApiResult requestTopics(String typeId, String page, int pageSize) {
        ApiResult result = new ApiResult();
        try {
            JSONObject jo = buildBasicRequest("1.0", "query_enter_home_topics");
            jo.put("enterCode", MyApplication.getApplicationInstance().settingsStore.getEnterCode());
            jo.put("typeId", typeId);
            jo.put("page", page);
            jo.put("pageSize", pageSize);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "query_enter_home_topics", "1.0", jo);
            if (result.isSuccess()) {
                ArrayList<EpTopicM> topics = new ArrayList<>();
                JSONArray list = listOf(result);
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    EpTopicM topic = new EpTopicM();
                    topic.topicTitle = o.optString("title");
                    topic.browseCount = o.optInt("browseCount");
                    topic.coverUrl = o.optString("coverUrl");
                    topic.topicUrl = o.optString("topicUrl");
                    topic.typeName = o.optString("typeName");
                    topics.add(topic);
                }
                result.setData(topics);
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    private static JSONArray listOf(ApiResult result) {
        Object answer = result.getData();
        return answer instanceof JSONObject ? ((JSONObject) answer).optJSONArray("list") : null;
    }
}
