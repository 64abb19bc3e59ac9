package unnamed;

import java.util.Arrays;

/**
 * Result of an API call: a status code, its description and the data the call returned.
 *
 * The status is the server's code, "0" meaning success (the code, result code and error code
 * names all set and read this one status). The description likewise has several names (desc,
 * description, message, msg). The data is kept in two forms, as the API classes set it:
 * - objects: the list set with setObjects/setObjs, or with setData given a plain Object[]
 *   (parseResponse puts the parsed JSONObject there);
 * - data: anything else given to setData (a String, a String[], a bean, a list).
 * getData returns the data when set, else the first object; getObj returns the first object
 * (or the data itself when there are none).
 */
public class ApiResult {

    public static final String SUCCESS = "0";

    /** HTTP response code of the call, when it was made. */
    public int httpCode;

    private String status;
    private String desc;
    private Object data;
    private Object[] objects;
    private Object extra;
    private Object[] extras;

    // ---- status ----

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(status);
    }

    public boolean isAccepted() {
        return isSuccess();
    }

    public String getCode() {
        return status;
    }

    public void setCode(String code) {
        this.status = code;
    }

    public String getResultCode() {
        return status;
    }

    public void setResultCode(String code) {
        this.status = code;
    }

    public void setErrorCode(String code) {
        this.status = code;
    }

    public void setErrorNo(String code) {
        this.status = code;
    }

    // ---- description ----

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public String getMessage() {
        return desc;
    }

    public void setMessage(String message) {
        this.desc = message;
    }

    public String getMsg() {
        return desc;
    }

    public void setMsg(String msg) {
        this.desc = msg;
    }

    public String getErrorMessage() {
        return desc;
    }

    public void setErrorInfo(String info) {
        this.desc = info;
    }

    public String getResultMessage() {
        return desc;
    }

    // ---- data ----

    /** A plain Object[] is taken as the objects list; any other value (a String[] too) as the data. */
    public void setData(Object data) {
        if (data != null && data.getClass() == Object[].class) {
            this.objects = (Object[]) data;
            this.data = null;
        } else {
            this.data = data;
        }
    }

    /** Two results at once (jobs and educations, say): the objects list of both, in order. */
    public void setData(Object first, Object second) {
        this.objects = new Object[]{first, second};
        this.data = null;
    }

    public Object getData() {
        if (data != null) {
            return data;
        }
        // CustomerApi's parse helpers keep what they parsed as the first extra.
        if (extras != null && extras.length > 0) {
            return extras[0];
        }
        return first();
    }

    public void setObjects(Object[] objects) {
        this.objects = objects;
    }

    public Object[] getObjects() {
        return objects;
    }

    /** An array is the objects list; a single value (a list, say) is the data. */
    public void setObjs(Object objs) {
        if (objs instanceof Object[]) {
            this.objects = (Object[]) objs;
        } else {
            this.data = objs;
        }
    }

    public void setObj(Object obj) {
        setObjs(obj);
    }

    private Object first() {
        return objects != null && objects.length > 0 ? objects[0] : null;
    }

    /** The first object, or the data when there are no objects. */
    public Object getObj() {
        Object f = first();
        return f != null ? f : data;
    }

    public Object getObject() {
        return getObj();
    }

    public Object getJson() {
        return getObj();
    }

    /** The raw reply, kept as the one object. */
    public void setJson(Object json) {
        this.objects = new Object[]{json};
    }

    public Object getResponse() {
        return getObj();
    }

    public Object getResult() {
        return getData();
    }

    public void setResult(Object result) {
        setData(result);
    }

    public Object getResultData() {
        return getData();
    }

    public Object getBody() {
        return getData();
    }

    public Object getPayload() {
        return getData();
    }

    public Object getItems() {
        return getData();
    }

    public void setListData(Object list) {
        setData(list);
    }

    /** URL of an uploaded file (the data of uploadFile). */
    public Object getUrl() {
        return getData();
    }

    public Object getFileUrl() {
        return getData();
    }

    /** Id of an uploaded file (the first object of uploadFile). */
    public Object getFileId() {
        return getObj();
    }

    public Object getExtraData() {
        if (extra != null) {
            return extra;
        }
        return extras != null && extras.length > 0 ? extras[0] : null;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setExtras(Object[] extras) {
        this.extras = extras;
    }

    public Object[] getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "ApiResult{status=" + status + ", desc=" + desc + ", data=" + data
                + ", objects=" + Arrays.toString(objects) + ", httpCode=" + httpCode + "}";
    }
}
