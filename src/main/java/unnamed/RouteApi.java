package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Route (server address) dispatch: fetch the routes of a service, report whether a route worked.
 */
public class RouteApi extends BaseApi {

    public RouteApi(Context context) {
        super(context);
    }

    /**
     * The routes of the service; on success the data is a List of RouteData.
     *
     * @param lastSuccess "1" when the last route used worked, "0" when not
     */
    public ApiResult fetchRouteList(String serviceKey, String lastSuccess) {
        ApiResult result = new ApiResult();
        try {
            JSONObject jo = buildBasicRequest("1.0", "query_route_list");
            jo.put("serverType", serviceKey);
            jo.put("success", lastSuccess);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "query_route_list", "1.0", jo);
            if (result.isSuccess()) {
                List<RouteData> routes = new ArrayList<RouteData>();
                JSONArray list = ((JSONObject) result.getData()).optJSONArray("routes");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        RouteData r = new RouteData();
                        r.serverType = o.optString("serverType", serviceKey);
                        r.serverProtocol = o.optString("serverProtocol");
                        r.serverHost = o.optString("serverHost");
                        r.serverPort = o.optInt("serverPort");
                        r.contextPath = o.optString("contextPath");
                        r.clusterName = o.optString("clusterName");
                        r.priority = o.optString("priority");
                        routes.add(r);
                    }
                }
                result.setData(routes);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "fetchRouteList", e);
        }
        return result;
    }

    /** Reports that the route to serverHost worked ("1") or failed ("0"). */
    public ApiResult reportRouteResult(String serverType, String serverHost, String success) {
        ApiResult result = new ApiResult();
        try {
            JSONObject jo = buildBasicRequest("1.0", "report_route_result");
            jo.put("serverType", serverType);
            jo.put("serverHost", serverHost);
            jo.put("success", success);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "report_route_result", "1.0", jo);
        } catch (Exception e) {
            Log.e(LOG_TAG, "reportRouteResult", e);
        }
        return result;
    }
}
