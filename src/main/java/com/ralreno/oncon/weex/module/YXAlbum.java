package com.ralreno.oncon.weex.module;

import com.ralreno.core.util.js.GetMultiplePhotos;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONObject;

import unnamed.CallbackData;
import unnamed.JsonUtil;

/**
 * Weex module "YXAlbum": picks photos from the album (para: {"max", "rate"}) and answers with them.
 */
public class YXAlbum extends WXModule {

    @JSMethod(uiThread = true)
    public void getMultiplePhotos(String para, final JSCallback callback) {
        try {
            CallbackData req = JsonUtil.parseObject(para);
            String max = req.containsKey("max") ? req.getString("max") : "9";
            String rate = req.containsKey("rate") ? req.getString("rate") : "";
            GetMultiplePhotos.getInstance(mWXSDKInstance.getContext(), new GetMultiplePhotos.GetMultiplePhotosListener() {
                @Override
                public void getPhoto(JSONObject result) {
                    callback.invoke(JsonUtil.parseObject(result.toString()));
                }
            }).getPhotos(max, rate);
        } catch (Exception e) {
            CallbackData res = new CallbackData();
            res.put("status", "0");
            callback.invoke(res);
        }
    }
}
