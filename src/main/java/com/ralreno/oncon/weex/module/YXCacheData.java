package com.ralreno.oncon.weex.module;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CacheInfoData;
import com.ralreno.oncon.data.db.CacheDataHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.LinkedHashMap;

import unnamed.CallbackData;
import unnamed.JsonList;
import unnamed.JsonUtil;

/**
 * Weex module "YXCacheData": the local form cache of a mini app (para holds appid, fncode, itemid,
 * title, content, attachment and itemstatus as the web JSApi takes them).
 */
public class YXCacheData extends WXModule {

    private static CallbackData status(String status) {
        CallbackData res = new CallbackData();
        res.put("status", status);
        return res;
    }

    private static String opt(CallbackData req, String key) {
        return req.containsKey(key) ? req.getString(key) : "";
    }

    private static CacheDataHelper helper() {
        return new CacheDataHelper(AccountData.getInstance().getUsername());
    }

    @JSMethod(uiThread = false)
    public CallbackData saveLCacheitem(String para) {
        try {
            CallbackData req = JsonUtil.parseObject(para);
            helper().addData(opt(req, "appid"), opt(req, "fncode"), opt(req, "itemid"), opt(req, "title"),
                    opt(req, "content"), opt(req, "attachment"));
            return status("1");
        } catch (Exception e) {
            return status("0");
        }
    }

    @JSMethod(uiThread = false)
    public CallbackData selectLCacheList(String para) {
        try {
            CallbackData req = JsonUtil.parseObject(para);
            String itemstatus = opt(req, "itemstatus");
            LinkedHashMap<String, CacheInfoData> items = "".equals(itemstatus) || "0".equals(itemstatus)
                    ? helper().findAllData(opt(req, "appid"), opt(req, "fncode"))
                    : helper().findAllData(opt(req, "appid"), opt(req, "fncode"), itemstatus);
            JsonList list = new JsonList();
            for (CacheInfoData data : items.values()) {
                CallbackData item = new CallbackData();
                item.put("itemid", data.itemid);
                item.put("content", data.content);
                item.put("attachment", data.attachment);
                item.put("itemstatus", data.status);
                list.add(item);
            }
            CallbackData res = status("1");
            res.put("itemlist", list);
            return res;
        } catch (Exception e) {
            return status("0");
        }
    }

    @JSMethod(uiThread = false)
    public CallbackData deleteLCache(String para) {
        try {
            CallbackData req = JsonUtil.parseObject(para);
            String itemid = opt(req, "itemid");
            if (itemid.length() == 0) {
                helper().deleteByItemStatus(opt(req, "appid"), opt(req, "fncode"), opt(req, "itemstatus"));
            } else {
                helper().deleteByItemId(opt(req, "appid"), opt(req, "fncode"), itemid);
            }
            return status("1");
        } catch (Exception e) {
            return status("0");
        }
    }
}
