package com.ralreno.core.util.js.handler;

import com.ralreno.core.util.js.JSApi;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the func name of a JSApi request to the handler that serves it.
 */
public class JSHandlerFactory {

    private static final Map<String, Class<? extends BaseJSHandler>> HANDLERS = new HashMap<>();

    static {
        put(JSApi.FUNC_CHANGE_ACCOUNT, ChangeAccountJSHandler.class);
        put(JSApi.FUNC_getDeviceInfo, GetDeviceInfoJSHandler.class);
        put(JSApi.FUNC_getHotspotInfo, GetHotspotInfoJSHandler.class);
        put(JSApi.FUNC_getLoginAuthCode, GetLoginAuthCodeJSHandler.class);
        put(JSApi.FUNC_GET_NETWORK_TYPE, GetNetworkTypeJSHandler.class);
        put(JSApi.FUNC_GET_PER_APP_INFO, GetPerAppInfoJSHandler.class);
        put(JSApi.FUNC_openInput, OpenInputJSHandler.class);
        put(JSApi.FUNC_OPEN_ONCON_APP, OpenOnconAppJSHandler.class);
        put(JSApi.FUNC_OPEN_VIEW_FROM_CLASS, OpenViewFromClassJSHandler.class);
        put(JSApi.FUNC_popupAlert, PopAlertJSHandler.class);
        put(JSApi.FUNC_popupCheck, PopCheckJSHandler.class);
        put(JSApi.FUNC_popupConfirm, PopConfirmJSHandler.class);
        put(JSApi.FUNC_popupCustomModalV1, PopCustomModalV1JSHandler.class);
        put(JSApi.FUNC_popupCustomModalV2, PopCustomModalV2JSHandler.class);
        put(JSApi.FUNC_popupInput, PopInputJSHandler.class);
        put(JSApi.FUNC_popupLoadingEnd, PopLoadingEndJSHandler.class);
        put(JSApi.FUNC_popupLoadingStart, PopLoadingStartJSHandler.class);
        put(JSApi.FUNC_popupPrompt, PopPromptJSHandler.class);
        put(JSApi.FUNC_popupSheet, PopSheetJSHandler.class);
        put(JSApi.FUNC_PREVIEW_IMAGE_OR_VIDEO, previewImageOrVideoJSHandler.class);
        put(JSApi.FUNC_recognizeBankCard, RecognizeBankCardJSHandler.class);
        put(JSApi.FUNC_replaceWebView, ReplaceWebViewJSHandler.class);
        put(JSApi.FUNC_requestAccessCamera, RequestAccessCameraJSHandler.class);
        put(JSApi.FUNC_saveImage, SaveImageJSHandler.class);
        put(JSApi.FUNC_SELECT_CONTACTS, SelectContactsJSHandler.class);
        put(JSApi.FUNC_SELECT_CUSTOM_LOCATION, SelectCustomLocationHandler.class);
        put(JSApi.FUNC_SSOTicketInfo, SSOTicketInfoJSHandler.class);
        put(JSApi.FUNC_UPLOAD_FILE_LIST, UpLoadFileListJSHandler.class);
        put(JSApi.FUNC_validateJsapiTicket, ValidateJsapiTicketJSHandler.class);
        put(JSApi.FUNC_webPullRefreshStop, WebPullRefreshStopJSHandler.class);
    }

    private static void put(String func, Class<? extends BaseJSHandler> cls) {
        HANDLERS.put(func.toLowerCase(), cls);
    }

    /**
     * A new handler for the request's func (matched without regard to case, as JSApi does), or null
     * when no handler serves it.
     */
    public static BaseJSHandler create(JSONObject req) {
        String func = req.optString(JSApi.PARAMS_FUNC, null);
        if (func == null) {
            return null;
        }
        Class<? extends BaseJSHandler> cls = HANDLERS.get(func.toLowerCase());
        if (cls == null) {
            return null;
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
