package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.ConnectionsBgInfo;
import com.ralreno.oncon.data.EducationInfo;
import com.ralreno.oncon.data.JobInfo;
import com.ralreno.oncon.data.PersonAppVersionData;
import com.ralreno.oncon.data.TopContactData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoint templates and SIP settings are static and mutable, so a change made anywhere applies to
 * every instance of this client.
 */
public class ServiceApiClient {
    public static String fileBasePath = "/group1/M00/";
    public static String sipHost = "sip.chat.example";
    public static int sipPort = 5091;
    /**
     * The ${NAME}, ${VERSION} and ${SECURITY} placeholders and the trailing access_token= are left
     * for postRequest to fill; every request method here except getServiceUrls posts to this
     * template.
     */
    public static String appCredentialUrl = "https://api.portal.example/platform-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    /**
     * Only getServiceUrls posts to this template.
     */
    public static String appCredentialAltUrl = "https://api.portal.example/platform-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    public static String tokenUrl = "http://testapi.portal.example/platform-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";
    public static String fileUploadUrl = "http://im.chat.example:9090/plugins/fileproxy/fileproxy?type=upload&fileNameOrId=";
    public static final String defaultVersion = "1.0";
    /**
     * This copies sipHost once, when the class initialises, so a later assignment to sipHost does
     * not change defaultSipHost.
     */
    public static String defaultSipHost = sipHost;

    public NetworkUtils2 apiHelper;
    public ApiClient cacheHelper;
    public HttpClient2 requestHelper;
    public AuxHttpClient auxHelper;

    /**
     * Sent as the "version" field and passed to postRequest by every method except
     * downloadLatelyMessages, which uses "2.0" for both.
     */
    public String protocolVersion = defaultVersion;
    public String clientVersion = "1.1";

    public Context context;

    /**
     * Returns status "1" when the reply is empty, is not a JSON object, or has no status.
     * Otherwise the status and desc are copied from the server. The contact list goes in objs[0]
     * only when "frequent_contact_list" is a non-empty string.
     */
    public ApiResult getFrequentContacts(final String pageSize, final String pageNo) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "get_frequent_contact");
            jsonObject.put("action", "request");
            jsonObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObject.put("pagesize", pageSize);
            jsonObject.put("pageno", pageNo);

            // "1" is the failure value throughout this class, so callers check for it rather than
            // for success.
            String requestData = postRequest(appCredentialUrl, "get_frequent_contact", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    // isNull is true both for an absent key and for an explicit JSON null, so
                    // either case counts as failure.
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");

                        final String user_mobile = jsonObjectData.has("user_mobile") ? jsonObjectData.getString("user_mobile") : "";
                        final String frequent_contact_list = jsonObjectData.has("frequent_contact_list") ? jsonObjectData.getString("frequent_contact_list") : "";

                        // When the list key is missing or empty, objs stays unset. A list string
                        // that parses to an empty or invalid array still gives objs[0] as an empty
                        // list.
                        if (!TextUtils.isEmpty(frequent_contact_list)) {
                            List<TopContactData> data = new ArrayList<TopContactData>();

                            JSONArray array = JsonUtil2.parseArray(frequent_contact_list);
                            if (array != null) {
                                if (array.length() > 0) {
                                    // Missing fields become "" rather than aborting the item, so
                                    // one sparse entry never drops the others.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject dataJson = array.getJSONObject(i);
                                        TopContactData item = new TopContactData();
                                        item.contact_name = dataJson.has("contact_name") ? dataJson.getString("contact_name") : "";
                                        item.contact_mobile = dataJson.has("contact_mobile") ? dataJson.getString("contact_mobile") : "";
                                        item.contact_desc = dataJson.has("contact_desc") ? dataJson.getString("contact_desc") : "";
                                        item.header_img = dataJson.has("header_img") ? dataJson.getString("header_img") : "";
                                        item.call_times = dataJson.has("call_times") ? dataJson.getString("call_times") : "";
                                        item.p2p_times = dataJson.has("p2p_times") ? dataJson.getString("p2p_times") : "";
                                        item.email_times = dataJson.has("email_times") ? dataJson.getString("email_times") : "";
                                        item.communication_times = dataJson.has("communication_times") ? dataJson.getString("communication_times") : "";
                                        item.update_time = dataJson.has("update_time") ? dataJson.getString("update_time") : "";
                                        data.add(item);
                                    }
                                }
                            }
                            result.setObjs(new Object[]{data});
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * Unlike getFrequentContacts, objs[0] is always set once a status is present. A missing "list"
     * gives an empty List<String>.
     */
    public ApiResult getPersonTypes(final String personType) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "rm_person_type");
            jsonObject.put("action", "request");
            jsonObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObject.put("ptype", personType);

            String requestData = postRequest(appCredentialUrl, "rm_person_type", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");

                        List<String> data = new ArrayList<String>();

                        String recorddata = jsonObjectData.has("list") ? jsonObjectData.getString("list") : "";
                        if (!TextUtils.isEmpty(recorddata)) {
                            JSONArray array = JsonUtil2.parseArray(recorddata);
                            if (array != null) {
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject dataJson = array.getJSONObject(i);
                                        // An entry with no "name" still adds "", so the result
                                        // keeps one element per server entry.
                                        String item = dataJson.has("name") ? dataJson.getString("name") : "";
                                        data.add(item);
                                    }
                                }
                            }
                        }
                        result.setObjs(new Object[]{data});
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * Only status and desc come back from this call; objs is never set.
     */
    public ApiResult reportShareResult(final String shareType, final String url) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "report_share_result");
            jsonObject.put("action", "request");
            jsonObject.put("appid", AppConfig.APP_ID);
            jsonObject.put("share_type", shareType);
            jsonObject.put("url", url);
            jsonObject.put("operator", AccountData.getInstance().getBindphonenumber());

            String requestData = postRequest(appCredentialUrl, "report_share_result", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * This call uses protocol "2.0" in both the body and the postRequest version, independent of
     * protocolVersion. The sessionId ties it to the current login.
     */
    public ApiResult downloadLatelyMessages() {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            jsonObject.put("version", "2.0");
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "download_lately_msg");
            jsonObject.put("action", "request");
            jsonObject.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObject.put("resource", ChatMessageUtils2.getClientTag());
            jsonObject.put("sessionId", AccountData.getInstance().getSessionId());

            final String requestData = postRequest(appCredentialUrl, "download_lately_msg", "2.0", jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    // The raw reply is attached before the status check, so callers can read it
                    // even when status is missing and reported as "1".
                    result.setJson(jsonObjectData);
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");

                        final String data = jsonObjectData.has("data") ? jsonObjectData.getString("data") : "";
                        if (!TextUtils.isEmpty(data)) {
                            // Unlike the other methods, this parses with new JSONArray, so
                            // malformed "data" throws. That throw is caught below and leaves
                            // status already set but objs unset.
                            JSONArray array = new JSONArray(data);
                            if (array.length() > 0) {
                                final List<MessageForTxtFile> msgs = new ArrayList<MessageForTxtFile>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each message is parsed in its own try, and all five keys are
                                    // required. A message missing any of them is logged and
                                    // skipped, and the rest are kept.
                                    try {
                                        MessageForTxtFile msg = new MessageForTxtFile();
                                        JSONObject dataJson = array.getJSONObject(i);
                                        msg.setTime(dataJson.getString("sendTime"));
                                        msg.messageId = dataJson.getString("msgId");
                                        msg.from = dataJson.getString("sender");
                                        msg.to = dataJson.getString("receiver");
                                        msg.body = dataJson.getString("body");
                                        msgs.add(msg);
                                    } catch (Throwable t) {
                                        Log.error(t);
                                        try {
                                            // Logs the raw entry so a skipped message can be
                                            // inspected. This is guarded separately so the logging
                                            // itself cannot stop the loop.
                                            Log.info("download_lately_msg:" + array.getString(i));
                                        } catch (Throwable tt) {
                                            Log.error(tt);
                                        }
                                    }
                                }
                                // Sorting uses MessageForTxtFile's natural ordering and happens
                                // after every entry is collected, so objs[0] is already ordered.
                                Collections.sort(msgs);
                                result.setObjs(new Object[]{msgs});
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.error(e);
        } catch (Throwable tt) {
            Log.error(tt);
        }
        return result;
    }

    /**
     * Returns the server's status string, or null when the reply is empty, not a JSON object, or
     * has no status. Callers must handle null separately from a failure code.
     */
    public String reportAppUninstall(final String enter_code, final String emp_id,
                                     final String mobile, final String app_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "m1_apps_uninstall");
            jsonObject.put("action", "request");
            jsonObject.put("enter_code", enter_code);
            jsonObject.put("emp_id", emp_id);
            jsonObject.put("mobile", mobile);
            jsonObject.put("app_id", app_id);
        } catch (JSONException ignored) {
        }
        String status = null;
        String requestData = postRequest(appCredentialUrl, "m1_apps_uninstall", protocolVersion, jsonObject);
        if (!StringUtils2.isEmpty(requestData)) {
            JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
            if (jsonObjectData != null) {
                if (!jsonObjectData.isNull("status")) {
                    status = JsonUtil2.getString(jsonObjectData, "status");
                }
            }
        }
        return status;
    }

    /**
     * Only a status equal to the string "1" counts as failure. Any other present status value,
     * including a non-string 1, is reported as "0".
     */
    public ApiResult getAppVersionInfo(final String app_id) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "get_app_version_info");
            jsonObject.put("action", "request");
            jsonObject.put("appid", app_id);

            final String requestData = postRequest(appCredentialUrl, "get_app_version_info", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        if ("1".equals(jsonObjectData.get("status"))) {
                            result.setStatus("1");
                        } else {
                            result.setStatus("0");

                            // "versionlist" is required on success. If it is missing or not an
                            // array, the catch below turns the result into status "1".
                            final JSONArray data = jsonObjectData.getJSONArray("versionlist");
                            // With an empty versionlist the status stays "0" but objs is left
                            // unset.
                            if (data.length() > 0) {
                                List<PersonAppVersionData> msgs = new ArrayList<PersonAppVersionData>();
                                for (int i = 0; i < data.length(); i++) {
                                    PersonAppVersionData record = new PersonAppVersionData();
                                    JSONObject dataJson = data.getJSONObject(i);
                                    // Here isNull is used, so an explicit JSON null also maps to
                                    // "".
                                    record.app_id = dataJson.isNull("app_id") ? "" : dataJson.getString("app_id");
                                    record.version = dataJson.isNull("version") ? "" : dataJson.getString("version");
                                    record.remark = dataJson.isNull("remark") ? "" : dataJson.getString("remark");
                                    record.update_time = dataJson.isNull("update_time") ? "" : dataJson.getString("update_time");
                                    record.update_content = dataJson.isNull("update_content") ? "" : dataJson.getString("update_content");
                                    msgs.add(record);
                                }
                                result.setObjs(new Object[]{msgs});
                            }
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
            result.setStatus("1");
        }
        return result;
    }

    /**
     * Requests top-level classes ("classlevel" 1) for this package and enterprise code. A null
     * enterprise code is sent as "".
     */
    public ApiResult getAppClasses() {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "get_app_appclassbylevel");
            jsonObject.put("action", "request");
            jsonObject.put("classlevel", "1");
            jsonObject.put("oncon_appid", context.getPackageName());
            jsonObject.put("entercode", StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode()));
            jsonObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            final String requestData = postRequest(appCredentialUrl, "get_app_appclassbylevel", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        if ("1".equals(jsonObjectData.get("status"))) {
                            result.setStatus("1");
                        } else {
                            result.setStatus("0");

                            // "classlist" is required. An empty array leaves status "0" with objs
                            // unset.
                            final JSONArray data = jsonObjectData.getJSONArray("classlist");
                            List<AppClassData> msgs = new ArrayList<AppClassData>();
                            if (data.length() > 0) {
                                // The timestamp is taken once, so every record in one reply gets
                                // the same upd_time: the local parse time, not a server value.
                                final String now = DateUtils2.formatNow("-", ":");
                                for (int i = 0; i < data.length(); i++) {
                                    AppClassData record = new AppClassData();
                                    JSONObject dataJson = data.getJSONObject(i);
                                    // All five fields are mandatory. One missing field in any
                                    // entry aborts the whole list, and the catch reports status
                                    // "1".
                                    record.code = dataJson.getString("code");
                                    record.level = dataJson.getString("level");
                                    record.name = dataJson.getString("name");
                                    record.priority = dataJson.getString("priority");
                                    record.logourl = dataJson.getString("logourl");
                                    record.upd_time = now;
                                    msgs.add(record);
                                }
                                result.setObjs(new Object[]{msgs});
                            }
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
            result.setStatus("1");
        }
        return result;
    }

    /**
     * The presence value is read from the reply's "status" field. It returns null when the reply
     * is empty, not a JSON object, or has no status.
     */
    public String getContactPresence(final String contact, final String flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "m1_contact_presence");
            jsonObject.put("action", "request");
            jsonObject.put("contact", contact);
            jsonObject.put("flag", flag);
        } catch (JSONException ignored) {
        }
        String presence = null;
        String requestData = postRequest(appCredentialUrl, "m1_contact_presence", protocolVersion, jsonObject);
        if (!StringUtils2.isEmpty(requestData)) {
            JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
            if (jsonObjectData != null) {
                if (!jsonObjectData.isNull("status")) {
                    presence = JsonUtil2.getString(jsonObjectData, "status");
                }
            }
        }
        return presence;
    }

    /**
     * Posts a single file as multipart/form-data. The result status comes from the reply's "code",
     * not "status". Any exception, including a missing file, is printed and leaves status unset.
     */
    public ApiResult uploadFile(final String urlPath, final String filePath) {
        ApiResult result = new ApiResult();
        List<String> paths = new ArrayList<String>();
        paths.add(filePath);

        String end = "\r\n";
        String twoHyphens = "--";
        // The boundary must not occur inside the file bytes, because the part is written without
        // escaping.
        String boundary = "---------7d4a6d158c9";
        try {
            URL url = new URL(urlPath);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            /* 允许Input、Output，不使用Cache */
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            /* 设置传送的method=POST */
            con.setRequestMethod("POST");
            con.setRequestProperty("connection", "Keep-Alive");
            con.setRequestProperty("Charsert", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            /* 设置DataOutputStream */
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // Closing delimiter: CRLF, "--", boundary, "--", CRLF. Each part below already ends
            // with CRLF, so the body ends with an empty line before it.
            byte[] endData = ("\r\n--" + boundary + "--\r\n").getBytes();
            int size = paths.size();
            // Parts are named file0, file1, and so on by index. With the single path used here,
            // only "file0" is sent.
            for (int i = 0; i < size; i++) {
                String _path = paths.get(i);
                File file = new File(_path);
                String fn = "Content-Disposition: form-data;name=\"file" + i + "\";filename=\"" + file.getName() + "\"" + end;
                // Part header: "--boundary", CRLF, Content-Disposition, the Content-Type line,
                // then a blank line before the raw bytes.
                ds.write((twoHyphens + boundary + end + fn + "Content-Type:application/octet-stream" + end + end).getBytes());
                DataInputStream fStream = new DataInputStream(new FileInputStream(file));
                /* 设置每次写入1024bytes */
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int length;
                /* 从档案读取数据至缓冲区 */
                while ((length = fStream.read(buffer)) != -1) {
                    /* 将资料写入DataOutputStream中 */
                    ds.write(buffer, 0, length);
                }
                // This CRLF ends the file bytes before the next delimiter.
                ds.write(end.getBytes());
                fStream.close();
            }
            // The stream must be flushed and closed before getResponseCode, which waits for the
            // server reply to the complete body.
            ds.write(endData);
            ds.flush();
            ds.close();
            /* 取得Response内容 */
            int response_code = con.getResponseCode();// Response是否连线上
            // Any non-200 reply is treated as failure without reading the body.
            if (response_code != HttpURLConnection.HTTP_OK) {
                result.setStatus("1");
                return result;
            }
            ByteArrayOutputStream filecontent = new ByteArrayOutputStream();
            InputStream inputStream = con.getInputStream();
            byte[] rb = new byte[1024];
            int rc;
            while ((rc = inputStream.read(rb)) != -1) {
                filecontent.write(rb, 0, rc);
            }
            byte[] buffer = filecontent.toByteArray();
            filecontent.close();

            // The reply is decoded as UTF-8 and trimmed so that whitespace alone counts as empty.
            String requestData = new String(buffer, "UTF-8").trim();

            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("code")) {
                        result.setStatus("1");
                        // The whole raw reply is kept as desc in both branches, so callers can
                        // read fields other than "code".
                        result.setDesc(requestData);
                    } else {
                        result.setStatus(jsonObjectData.getString("code"));
                        result.setDesc(requestData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * objs[0] is a ConnectionsBgInfo with job and education lists filled independently. Either
     * list may be empty when its key is missing.
     */
    public ApiResult getPersonBackground(final String mobile) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "rm_person_background");
            jsonObject.put("action", "request");
            jsonObject.put("mobile", mobile);

            String requestData = postRequest(appCredentialUrl, "rm_person_background", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");

                        ConnectionsBgInfo data = new ConnectionsBgInfo();

                        String jobBgdata = jsonObjectData.has("joblist") ? jsonObjectData.getString("joblist") : "";
                        if (!TextUtils.isEmpty(jobBgdata)) {
                            JSONArray array = JsonUtil2.parseArray(jobBgdata);
                            if (array != null) {
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject dataJson = array.getJSONObject(i);
                                        JobInfo jobBgInfo = new JobInfo();

                                        jobBgInfo.company = dataJson.has("company") ? dataJson.getString("company") : "";
                                        jobBgInfo.time = dataJson.has("time") ? dataJson.getString("time") : "";
                                        jobBgInfo.jobtitle = dataJson.has("jobtitle") ? dataJson.getString("jobtitle") : "";
                                        jobBgInfo.jobdesc = dataJson.has("jobdesc") ? dataJson.getString("jobdesc") : "";
                                        data.jobBgInfoList.add(jobBgInfo);
                                    }
                                }
                            }
                        }
                        String eduBgdata = jsonObjectData.has("edulist") ? jsonObjectData.getString("edulist") : "";
                        if (!TextUtils.isEmpty(eduBgdata)) {
                            JSONArray array = JsonUtil2.parseArray(eduBgdata);
                            if (array != null) {
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject dataJson = array.getJSONObject(i);
                                        EducationInfo eduBgInfo = new EducationInfo();

                                        eduBgInfo.school = dataJson.has("school") ? dataJson.getString("school") : "";
                                        eduBgInfo.major = dataJson.has("major") ? dataJson.getString("major") : "";
                                        eduBgInfo.degree = dataJson.has("degree") ? dataJson.getString("degree") : "";
                                        eduBgInfo.edudesc = dataJson.has("edudesc") ? dataJson.getString("edudesc") : "";
                                        eduBgInfo.edutime = dataJson.has("edutime") ? dataJson.getString("edutime") : "";
                                        data.eduBgInfoList.add(eduBgInfo);
                                    }
                                }
                            }
                        }
                        result.setObjs(new Object[]{data});
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * Posts to the alternate template. Only the string status "0" counts as success, and every
     * other value becomes "1".
     */
    public ApiResult getServiceUrls() {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "get_service_url");
            jsonObject.put("action", "request");
            jsonObject.put("appid", AppConfig.APP_ID);
            jsonObject.put("app_version", AppConfig.APP_VERSION);
            final String requestData = postRequest(appCredentialAltUrl, "get_service_url", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    // has is checked as well as isNull, but isNull alone already covers an absent
                    // key.
                    if (!jsonObjectData.has("status") || jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        if ("0".equals(jsonObjectData.getString("status"))) {
                            result.setStatus(jsonObjectData.getString("status"));
                            result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");

                            Map<String, String> data = new HashMap<String, String>();

                            final String datastr = jsonObjectData.has("data") ? jsonObjectData.getString("data") : "";
                            if (!TextUtils.isEmpty(datastr)) {
                                JSONArray array = JsonUtil2.parseArray(datastr);
                                if (array != null) {
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject dataJson = array.getJSONObject(i);
                                            String name = dataJson.has("name") ? dataJson.getString("name") : "";
                                            String url = dataJson.has("url") ? dataJson.getString("url") : "";
                                            // Names map to URLs. A repeated name keeps the last
                                            // URL, and entries without a name all share the key
                                            // "".
                                            data.put(name, url);
                                        }
                                    }
                                }
                            }
                            result.setObjs(new Object[]{data});
                        } else {
                            result.setStatus("1");
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * The messages are reported in the form MessageForTxtFile.getReportMsgs produces. Only status
     * and desc are returned.
     */
    public ApiResult reportP2pMsgMark(final ArrayList<MessageForTxtFile> msgs) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "report_p2p_msg_mark");
            jsonObject.put("action", "request");
            jsonObject.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObject.put("resource", ChatMessageUtils2.getClientTag());
            jsonObject.put("receivelist", MessageForTxtFile.getReportMsgs(msgs));

            String requestData = postRequest(appCredentialUrl, "report_p2p_msg_mark", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }
}
