package com.ralreno.oncon.data;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A business function (app) offered above the chat input.
 */
public class BizFuncData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appid;
    public String app_name;
    public String app_logo;
    public String app_type;
    public String app_version;
    public String biz_code;
    public String install_url;
    public String load_url;
    public String packagename;
    public String platform;
    public String sort;
    public String transact_key;

    public void parseFromJsonA(JSONObject itemObj) {
        appid = itemObj.optString("appid", "");
        app_name = itemObj.optString("app_name", "");
        app_logo = itemObj.optString("app_logo", "");
        app_type = itemObj.optString("app_type", "");
        app_version = itemObj.optString("app_version", "");
        biz_code = itemObj.optString("biz_code", "");
        install_url = itemObj.optString("install_url", "");
        load_url = itemObj.optString("load_url", "");
        packagename = itemObj.optString("packagename", "");
        platform = itemObj.optString("platform", "");
        sort = itemObj.optString("sort", "");
        transact_key = itemObj.optString("transact_key", "");
    }
}
