/*
 * Sends two JSON requests to the app credential URL: one reports a server's connection state, and
 * one fetches a list of cluster servers. Both methods build the body with buildRequest and send it
 * with postJsonResult. When something fails, they return an ApiResult instead of throwing. The
 * list query needs a bound phone number from AccountData before it sends anything. It then turns
 * the response's "datas" string into RouteData objects.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClusterServerClient extends BaseApi {

    public ClusterServerClient(Context mContext) {
        super(mContext);
    }

    /**
     * 上报服务器连接状态
     * @param serverType 服务器类型
     * @param serverHost 服务器地址
     * @param connectState 连接状态
     */
    public ApiResult reportConnectState(String serverType, String serverHost, String connectState) {
        // This empty result is what the caller gets if any step before postJsonResult throws,
        // because the catch only logs the error.
        ApiResult result = new ApiResult();
        try {
            String id = "report_cluster_server_connect_state";
            String v = "1.0";
            // The same id and v go into both buildRequest and postJsonResult, so the request
            // header and the posting call stay consistent.
            JSONObject params = buildRequest(v, id);
            params.put("serverType", serverType);
            params.put("serverHost", serverHost);
            params.put("connectState", connectState);
            String url = ServerDomainConfig.appCredentialUrl;
            result = postJsonResult(url, id, v, params);
        } catch (Exception e) {
            com.ralreno.core.util.Log.printException(e);
        }
        return result;
    }

    /**
     * 查询cluster列表
     */
    public ApiResult queryServerList(String serverType, String lastClusterName) {
        ApiResult result = new ApiResult();

        try {
            String id = "query_cluster_server_list";
            String v = "1.0";
            JSONObject params = buildRequest(v, id);
            String userName = AccountData.getInstance().getBindphonenumber();
            // No request is sent in this case, so the caller sees the local status "1" instead of
            // a server reply.
            if (TextUtils.isEmpty(userName)) {
                result.setStatus("1");  // 未绑定手机号
                return result;
            }
            params.put("username", userName);
            params.put("serverType", serverType);
            params.put("lastClusterName", lastClusterName);

            String url = ServerDomainConfig.appCredentialUrl;
            result = postJsonResult(url, id, v, params);

            // The data is replaced only on success; a failed reply keeps whatever data
            // postJsonResult stored.
            if (result.isSuccess()) {
                try {
                    JSONObject data = (JSONObject) result.getData();

                    // If the "datas" key is missing, Gson gets an empty string instead of the
                    // response's JSON text.
                    String datas = "";
                    if (data.has("datas")) {
                        datas = data.getString("datas");
                    }

                    Gson gson = new Gson();
                    List<RouteData> bean = gson.fromJson(datas, new TypeToken<List<RouteData>>() {}.getType());
                    result.setData(bean);
                } catch (Throwable e) {
                    result.setData(new ArrayList<>());
                }
            }
        } catch (Exception e) {
            com.ralreno.core.util.Log.printException(e);
        }

        return result;
    }
}
