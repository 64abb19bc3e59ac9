package com.ralreno.oncon.weex.module;

import com.ralreno.core.util.js.DbUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackData;
import unnamed.JsonList;
import unnamed.JsonUtil;

/**
 * Weex module "YXDB": a page's own SQLite database (para: {"dbname", "sql", "params": [...]}).
 */
public class YXDB extends WXModule {

    private static CallbackData fail() {
        CallbackData res = new CallbackData();
        res.put("status", "0");
        return res;
    }

    private static List<String> params(CallbackData req) {
        List<String> list = new ArrayList<>();
        if (req.containsKey("params")) {
            JsonList array = req.getJsonList("params");
            for (int i = 0; i < array.size(); i++) {
                list.add(String.valueOf(array.get(i)));
            }
        }
        return list;
    }

    @JSMethod(uiThread = false)
    public CallbackData executeSql(String para) {
        try {
            CallbackData req = JsonUtil.parseObject(para);
            return JsonUtil.parseObject(DbUtil.getInstance().execSQL(mWXSDKInstance.getContext(),
                    req.getString("dbname"), req.getString("sql"), params(req)));
        } catch (Exception e) {
            return fail();
        }
    }

    @JSMethod(uiThread = false)
    public CallbackData executeQuerySql(String para) {
        try {
            CallbackData req = JsonUtil.parseObject(para);
            return JsonUtil.parseObject(DbUtil.getInstance().query(mWXSDKInstance.getContext(),
                    req.getString("dbname"), req.getString("sql"), params(req)));
        } catch (Exception e) {
            return fail();
        }
    }
}
