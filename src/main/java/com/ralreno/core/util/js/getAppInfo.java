/*
 * Returns basic app details as a JSON string: the app id, the display name from resources, the
 * version and the dev version, with status "1". If building the object fails, the status is "0".
 */
package com.ralreno.core.util.js;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.StringUtils2;

/**
 * 
 * 获取app相关信息
 *
 */
public class getAppInfo
{
    public String getAppInfo()
    {
        JSONObject jj = new JSONObject();
        try
        {
            jj.put("status", 1 + "");
            jj.put("appId", StringUtils2.nonNull(AppConfig.APP_ID));
            jj.put("appName",
                    StringUtils2.nonNull(MyApplication.getApplicationInstance()
                            .getString(R.string.app_name)));
            jj.put("appVersion", StringUtils2.nonNull(AppConfig.APP_VERSION));
            jj.put("appDevVersion", StringUtils2.nonNull(AppConfig.APP_DEV_VERSION));
        }
        catch (Exception e)
        {
            // Fields put before the failure stay in the result next to status "0", and the error
            // is logged under AppConfig.LOG_TAG.
            try
            {
                jj.put("status", 0 + "");
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return jj.toString();
    }

}
