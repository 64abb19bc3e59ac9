/*
 * Calls for tips and platform settings. Each method builds a basic request, posts it to
 * TeamsHubApiClient.appCredentialUrl and, on success, replaces the server JSONObject in the
 * ApiResult with a parsed value: a list of TipData, a name-to-value map, or the sha256 string.
 * Exceptions are logged and the result is returned as it stands.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.TipData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提示信息相关API
 *
 */
public class TipApi extends BaseApi {

    public TipApi(Context c) {
        super(c);
    }

    /**
     * 根据用例查询提示信息
     *
     * @param caseType 用例
     * @return 处理结果
     */
    public ApiResult queryTipsByCase(String caseType) {
        ApiResult result = new ApiResult();
        try {
            // The request is built before caseType is checked, but an empty or null caseType
            // returns code "1" without posting.
            JSONObject jo = buildBasicRequest("1.0", "query_tip_list_by_case");
            // 校验参数
            if (TextUtils.isEmpty(caseType)) {
                result.setCode("1");
                return result;
            }
            jo.put("caseType", caseType);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "query_tip_list_by_case", "1.0", jo);
            // 成功
            if (result.isSuccess()) {
                List<TipData> tips = new ArrayList<>();
                // The server data is kept before the list replaces it; the list is then filled
                // from its "datas".
                JSONObject body = (JSONObject) result.getData();
                result.setData(tips);
                // setData has already run, so if "datas" is missing the exception is logged and
                // the empty list, not the server object, remains as the data.
                JSONArray tipArrary = body.getJSONArray("datas");
                if (tipArrary != null && tipArrary.length() > 0) {
                    int len = tipArrary.length();
                    for (int i = 0; i < len; i++) {
                        TipData d = new TipData();
                        // TipData reads its own fields from each entry.
                        d.parseFromJson(tipArrary.getJSONObject(i));
                        tips.add(d);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * 查询外部系统原始参数
     *
     * @return 平台配置参数
     */
    public ApiResult queryPlatformConfig() {
        ApiResult result = new ApiResult();
        try {
            JSONObject jo = buildBasicRequest("1.0", "queryPlatformConfig");
            jo.put("appId", context.getPackageName());
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "queryPlatformConfig", "1.0", jo);
            // 成功
            if (result.isSuccess()) {
                Map<String, String> data = new HashMap<>();
                // As above: the server data is kept before the map replaces it.
                JSONObject body = (JSONObject) result.getData();
                result.setData(data);
                JSONArray tipArrary = body.getJSONArray("datas");
                // 如果有数据
                if (tipArrary != null && tipArrary.length() > 0) {
                    int len = tipArrary.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject item = tipArrary.getJSONObject(i);
                        String name = "";
                        String value = "";
                        // An item is stored only when both name and value are present, non-null
                        // and non-empty; a repeated name overwrites the earlier value.
                        if (item.has("name") && !item.isNull("name")) {
                            name = item.getString("name");
                        }
                        if (item.has("value") && !item.isNull("value")) {
                            value = item.getString("value");
                        }
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                            data.put(name, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * 验证安装包信息
     *
     * @return 验证结果
     */
    public ApiResult queryInstallPkgInfo() {
        ApiResult result = new ApiResult();
        try {
            JSONObject jo = buildBasicRequest("1.0", "query_installpkg_info");
            jo.put("appId", context.getPackageName());
            // The package name and AppConfig.APP_VERSION are the lookup keys sent for the package
            // check.
            jo.put("appVersion", AppConfig.APP_VERSION);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "query_installpkg_info", "1.0", jo);
            // 成功
            if (result.isSuccess()) {
                // On success the data becomes just the sha256 string. If that key is missing, the
                // exception is logged and the data stays the server JSONObject.
                result.setData((Object) ((JSONObject) result.getData()).getString("sha256"));
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }
}
