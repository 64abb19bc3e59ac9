/*
 * Answers calls that page JavaScript makes from a web view. A caller hands in the view, the parsed
 * request and a response object through init, may gate the call with auth, and then runs the
 * subclass's deal. Every return method writes a "__params" object holding "err_msg" into the
 * shared res and then sends all of res back to the page on the UI thread. The plain variants store
 * err_msg as JSON text, while the New variants nest it as a value, so page code must expect the
 * shape that matches the variant a handler uses.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.widget.webview.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CallbackData;
import unnamed.JsapiTicketHelper;

/**
 * 提供给javascript代码调用本地api，处理基类
 */
public abstract class BaseJSHandler {
    public static final String Status_Success = "1";    //， 1成功，0失败
    public static final String Status_Fail = "0";    //， 1成功，0失败

    public MyWebView webView;

    /**
     * Both are set only by init, so init must run before auth, deal or any return method. Because
     * all of res is serialised, any keys the caller put in it before init go back with the reply.
     */
    public JSONObject req;
    public JSONObject res;

    public void init(MyWebView webView,JSONObject req,JSONObject res){
        this.webView=webView;
        this.req=req;
        this.res=res;
    }

    /**
     * err_msg becomes the text form of data: {"status":"1"} is stored as the string
     * "{\"status\":\"1\"}", and the page has to parse it a second time.
     */
    public void returnRes(JSONObject data) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("err_msg", data.toString());
        res.put("__params", params);
        returnRes();
    }

    /**
     * Keeps data as a nested object, so the page can read err_msg.status directly.
     */
    public void returnResNew(JSONObject data) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("err_msg", data);
        res.put("__params", params);
        returnRes();
    }

    public void returnResNew(CallbackData data) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("err_msg", data);
        res.put("__params", params);
        returnRes();
    }

    public void returnResNew(String data) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("err_msg", data);
        res.put("__params", params);
        returnRes();
    }


    /**
     * Sends __params as {"err_msg":"{\"status\":\"0\"}"}, with the failure object as text rather
     * than nested.
     */
    public void returnFailRes() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("status", Status_Fail);
        JSONObject json = new JSONObject();
        json.put("err_msg", params.toString());
        res.put("__params", json);
        returnRes();
    }

    public void returnFailResNew() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", Status_Fail);
        JSONObject data = new JSONObject();
        data.put("err_msg", json);
        res.put("__params", data);
        returnRes();
    }

    public void returnFailRes(String desc) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("status", Status_Fail);
        params.put("desc", desc);
        JSONObject json = new JSONObject();
        json.put("err_msg", params.toString());
        res.put("__params", json);
        returnRes();
    }

    public void returnFailResNew(String desc) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", Status_Fail);
        json.put("desc", desc);
        JSONObject data = new JSONObject();
        data.put("err_msg", json);
        res.put("__params", data);
        returnRes();
    }

    /**
     * res is serialised when the Runnable runs, not when it is queued, and is passed as the
     * argument of a bridge function called through a javascript: URL. The web view context must be
     * an Activity, or the cast fails. Errors from loading the URL are logged and go no further.
     */
    private void returnRes() {
        // the response may carry credentials such as login auth codes, so its content is not logged
        Log.d("JSApi.deal.res");
        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String method = "javascript:" + "YixinJSBridge._handleMessageFromYixin(" + res.toString() + ");";
                    webView.webView.loadUrl(method);
                } catch (Throwable e) {
                    Log.e(e);
                }
            }
        });
    }

    /**
     * Returns true with no check when ticket checking is off or the requested func needs no
     * ticket; otherwise the current page URL must pass verification. On a failed check this method
     * sends the failure reply itself and returns false, so the caller should not run deal. A
     * request without "func" throws, which is logged and returns false without a reply.
     */
    public boolean auth() {
        if (AppConfig.jsTicketCheckEnabled) {
            try {
                String func = req.getString("func");
                if (JsapiTicketHelper.needsTicketCheck(func)) {
                    boolean result = JsapiTicketHelper.verifyTicket( webView.getCurrUrl(), func);
                    if (result) {
                        return true;
                    } else {
                        JSONObject res = new JSONObject();
                        res.put("status", Status_Fail);
                        res.put("desc", "jsticket check fail");
                        returnResNew(res);
                        return false;
                    }
                } else {
                    return true;
                }
            } catch (JSONException e) {
                Log.e(e);
                return false;
            }
        } else {
            return true;
        }
    }

    public abstract void deal() throws JSONException;


    /**
     * The two activity types offer the same dialog but are cast separately; any other context gets
     * no dialog.
     */
    public void showProgressDialog() {
        if(webView.getContext() instanceof BaseActivity) {
            ((BaseActivity) webView.getContext()).showProgressDialog(R.string.wait, true);
        }else if(webView.getContext() instanceof FragmentBaseActivity){
            ((FragmentBaseActivity) webView.getContext()).showProgressDialog(R.string.wait, true);
        }
    }

    public void hideProgressDialog() {
        if(webView.getContext() instanceof BaseActivity) {
            ((BaseActivity) webView.getContext()).hideProgressDialog();
        }else if(webView.getContext() instanceof FragmentBaseActivity){
            ((FragmentBaseActivity)  webView.getContext()).hideProgressDialog();
        }
    }
}
