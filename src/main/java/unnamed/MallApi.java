package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Mall service: categories and goods of a mall app, and the pages (orders, barcode lookup) the
 * app opens in its web view. Addresses come from the server setting.
 */
public class MallApi extends BaseApi {

    public static final String MALL_URL = AppConfig.serverUrl("/mall");
    public static final String ORDER_LIST_URL = MALL_URL + "/order/list?app_id=";
    public static final String BARCODE_URL = MALL_URL + "/goods/barcode?code=";
    public static final String BARCODE_LOOKUP_URL = MALL_URL + "/goods/lookup?code=";
    public static final String PRODUCT_URL = MALL_URL + "/goods/detail?id=";

    public MallApi(Context context) {
        super(context);
    }

    private JSONObject post(String type, JSONObject body) throws Exception {
        body.put("id", randomId());
        body.put("type", type);
        body.put("source", "android");
        String reply = postJson(MALL_URL + "/service", type, "1.0", body);
        return JsonUtil2.parseObject(reply);
    }

    private static ApiResult status(JSONObject reply) {
        ApiResult result = new ApiResult();
        result.setStatus(reply == null ? "1" : reply.optString("status", "1"));
        if (reply != null) {
            result.setDesc(reply.optString("desc", ""));
        }
        return result;
    }

    /** Data: the categories (ArrayList of MallCategory) under parentId ("" = top level). */
    public ApiResult queryCategoryList(String appId, String parentId) {
        try {
            JSONObject body = new JSONObject();
            body.put("app_id", appId);
            body.put("parent_id", parentId);
            JSONObject reply = post("query_category_list", body);
            ApiResult result = status(reply);
            ArrayList<MallCategory> list = new ArrayList<MallCategory>();
            JSONArray array = reply == null ? null : reply.optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MallCategory c = new MallCategory();
                c.id = o.optString("id", "");
                c.name = o.optString("name", "");
                list.add(c);
            }
            result.setData(list);
            return result;
        } catch (Exception e) {
            return status(null);
        }
    }

    public ApiResult queryGoodsByCategory(int pageIndex, int pageSize, String categoryId, String appId) {
        return queryGoods(pageIndex, pageSize, "category_id", categoryId, appId);
    }

    public ApiResult queryGoodsByKeyword(int pageIndex, int pageSize, String keyword, String appId) {
        return queryGoods(pageIndex, pageSize, "keyword", keyword, appId);
    }

    /** Data: one page of goods (ArrayList of MallProduct). */
    private ApiResult queryGoods(int pageIndex, int pageSize, String key, String value, String appId) {
        try {
            JSONObject body = new JSONObject();
            body.put("app_id", appId);
            body.put("page_index", pageIndex);
            body.put("page_size", pageSize);
            body.put(key, value);
            JSONObject reply = post("query_goods_list", body);
            ApiResult result = status(reply);
            ArrayList<MallProduct> list = new ArrayList<MallProduct>();
            JSONArray array = reply == null ? null : reply.optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MallProduct p = new MallProduct();
                p.id = o.optString("id", "");
                p.name = o.optString("name", "");
                p.picUrl = o.optString("pic_url", "");
                p.price = o.optString("price", "");
                list.add(p);
            }
            result.setData(list);
            return result;
        } catch (Exception e) {
            return status(null);
        }
    }
}
