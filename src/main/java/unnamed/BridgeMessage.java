package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A message between the app and the page's bridge script: a call (handler name, data and the id
 * its answer takes) or an answer (response id and data).
 */
public class BridgeMessage {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(CALLBACK_ID, callbackId);
            o.put(DATA, data);
            o.put(HANDLER_NAME, handlerName);
            o.put(RESPONSE_ID, responseId);
            o.put(RESPONSE_DATA, responseData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    private static BridgeMessage fromJson(JSONObject o) {
        BridgeMessage m = new BridgeMessage();
        m.callbackId = o.has(CALLBACK_ID) ? o.optString(CALLBACK_ID, null) : null;
        m.handlerName = o.has(HANDLER_NAME) ? o.optString(HANDLER_NAME, null) : null;
        m.responseId = o.has(RESPONSE_ID) ? o.optString(RESPONSE_ID, null) : null;
        m.responseData = o.has(RESPONSE_DATA) ? o.optString(RESPONSE_DATA, null) : null;
        m.data = o.has(DATA) ? o.optString(DATA, null) : null;
        return m;
    }

    /** The messages of the JSON array the bridge script's queue gives. */
    public static List<BridgeMessage> toMessageList(String jsonArray) throws JSONException {
        List<BridgeMessage> list = new ArrayList<>();
        JSONArray array = new JSONArray(jsonArray);
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.getJSONObject(i)));
        }
        return list;
    }
}
