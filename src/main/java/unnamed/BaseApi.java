/*
 * Builds signed request addresses for the backend, optionally encrypts request bodies, posts them
 * over HTTP, decrypts and parses the replies into ApiResult, and moves files to and from the file
 * server. A typical JSON call runs through postJson or postJsonResult. In that path encryptBody
 * picks plain, 1.0 or 2.0 encoding by biztype, buildSignedBody fills the URL template and signs it
 * over the encoded body, and postText sends it through the shared httpClient and decodes the
 * reply. parseResponse then reads status and message, and reportResult uploads an analytics event.
 * The static helpers read keys and the client id from SecurityConfig, the token from
 * AccessTokenManager and account fields from AccountData, so a signature only matches while those
 * hold current values.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.json.JSONObject;

public class BaseApi {
    /**
     * Tag used for every log line written by this class.
     */
    public static final String LOG_TAG = "NetIF";
    /**
     * Used for the network-availability checks and for the package manager lookup in
     * getAppVersionName; it is kept exactly as given to the constructor.
     */
    public Context context;
    /**
     * One client per instance. parseResponse reads this client's getErrorMessage and
     * getResponseCode after a post, so the request being parsed must have been sent through the
     * same instance.
     */
    public UserDataStore httpClient;

    public BaseApi(Context context) {
        this.context = context;
        httpClient = new UserDataStore();
    }

    public void release() {
    }

    /**
     * Returns the account's normalized UUID. When that value is empty it starts a group sync but
     * still returns the empty value at once, so callers must cope with an empty id.
     */
    public static String getUuid() {
        String uuid = StringUtils2.normalize(AccountData.getInstance()
                .getOnconUuid());
        if (TextUtils.isEmpty(uuid)) {
            GroupSyncHelper.startSync();
        }
        return uuid;
    }

    /**
     * Fills an upload URL template. The type and version go into the name and version slots. The
     * remaining placeholders get the client id, a new flow id, the current millisecond timestamp,
     * a random request id, the package name, the account UUID, a hashed file name and the access
     * token. The last slot gets a signature from buildUploadSignature computed over those same
     * values, so any new placeholder needs a matching signature parameter.
     */
    public static String buildUploadUrl(String securityurl, String type, String version,
                                        String name) {
        // ${VERSION} takes a leading v, so version 2.0 gives v2.0, while the ${version} slot
        // further down gets the bare value 2.0.
        String url = securityurl.replace("${NAME}", type).replace("${VERSION}", "v" + version).replace("${SECURITY}", "true");
        url = url.replace("${client_id}", getClientId());
        String flowId = buildFlowId();
        String ts = System.currentTimeMillis() + "";
        url = url.replace("${flow_id}", flowId).replace("${ts}", ts);
        String id = randomId();
        url = url.replace("${id}", id).replace("${version}", version).replace("${type}", "fileproxy_upload").replace("${action}", "request").replace("${biztype}", "2");
        String appId = getAppPackageName();
        url = url.replace("${appId}", appId);
        String uuid = AccountData.getInstance()
                .getOnconUuid();
        url = url.replace("${onconUUID}", uuid);
        String extName = "";
        String tempname = name;
        // The file name is replaced by its hash code plus the original extension, so a.txt becomes
        // 97.txt. With no dot the whole name is hashed. A leading dot such as .cfg leaves an empty
        // stem whose hash is 0, giving 0.cfg. A negative hash gives a leading minus sign.
        int lp = name.lastIndexOf('.');
        if (lp < 0) { // 没有扩展名
            extName = "";
        } else {
            extName = name.substring(lp);
            tempname = name.substring(0, lp);
        }
        int h = tempname.hashCode();
        tempname = String.valueOf(h) + extName;
        url = url.replace("${fileNameOrId}", tempname);
        url = url.replace("${access_token}", AccessTokenManager.getInstance().getToken());
        // The signature receives the hashed name, not the original one, because the hashed name is
        // what the URL carries.
        String sign = buildUploadSignature(flowId, ts, tempname, id, appId, uuid, version);
        url = url.replace("${sign}", sign);
        if (!AppConstants.SECURITY_ENABLED) {
            url += "API_SECRET_PLACEHOLDER";
        }
        return url;
    }

    /**
     * Formats the current time as yyyyMMddHHmmssSSS followed by six random digits. The digits sit
     * inside the pattern, but they are not pattern letters and so come out literally. The flow id
     * is therefore 23 digit characters long.
     */
    public static String buildFlowId() {
        return DateFormatUtils.format(new Date(), "yyyyMMddHHmmssSSS"
                + RandomStringUtils.randomNumeric(6));
    }

    /**
     * nextInt(899999) yields 0 to 899998, so the id is always six digits, from 100000 to 999998. A
     * new Random is created on each call.
     */
    public static String randomId() {
        Random random = new Random();
        int id = random.nextInt(899999) + 100000;
        return id + "";
    }

    public static String currentTimestamp() {
        return System.currentTimeMillis() + "";
    }

    public static String getEncryptKey() {
        return SecurityConfig.getInstance().encryptKey;
    }

    /**
     * The IV is the first 16 characters of the encryption key, so a key shorter than 16 characters
     * makes substring throw. The callers encryptBody, postText and uploadFile all catch that
     * inside their own try blocks.
     */
    public static String getEncryptIv() {
        return SecurityConfig.getInstance().encryptKey.substring(0, 16);
    }

    public static String getSecretKey() {
        return SecurityConfig.getInstance().secretKey;
    }

    /**
     * 构造校验签名。
     */
    public static String buildSignature(String grant_type,
                                        String client_secret, String signature_code, String out_flow_id,
                                        String ts, String body) {
        // Any failure, including an Error, is logged and yields an empty signature rather than
        // propagating.
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            // The grant type is compared without regard to case. For the client_credential grant
            // the signed set is client id, encoded client secret, grant type, signature code and
            // timestamp. For any other grant type it is access token, client id, flow id and
            // timestamp. ParamSigner signs the chosen set with the encryption key together with
            // the body.
            if ("client_credential".equalsIgnoreCase(grant_type)) {
                params.put("client_id", getClientId());
                params.put("client_secret", client_secret);
                params.put("grant_type", grant_type);
                params.put("signature_code", signature_code);
                params.put("ts", ts);
            } else {
                params.put("access_token", AccessTokenManager.getInstance().getToken());
                params.put("client_id", getClientId());
                params.put("flow_id", out_flow_id);
                params.put("ts", ts);
            }
            return ParamSigner.sign(params, getEncryptKey(), body);
        } catch (Throwable e) {
            Log.error(LOG_TAG, e);
        }
        return "";
    }

    /**
     * 构造主动登陆后后的请求签名。
     */
    public static String signParamsWithUsername(String username,
                                                String access_token, String out_flow_id, String ts) {
        try {
            // Signs access token, flow id, package name, client id, username and timestamp with
            // the encryption key and an empty body. Any failure is logged and gives an empty
            // string.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("access_token", access_token);
            params.put("flow_id", out_flow_id);
            params.put("appid", getAppPackageName());
            params.put("client_id", getClientId());
            params.put("username", username);
            params.put("ts", ts);
            return ParamSigner.sign(params, getEncryptKey(), "");
        } catch (Throwable e) {
            Log.error(LOG_TAG, e);
        }
        return "";
    }

    /**
     * Appends the path and a fixed query template to the base address, then fills in the client
     * id, a fresh flow id, the timestamp and an access token. For a path api/x the address keeps
     * api/x as passed. The leading slash is added only to the copy that is signed, so the
     * signature always covers /api/x.
     */
    public static String buildSignedUrl(String securityUrl, String url) {
        securityUrl += url
                + "?client_id=${client_id}&flow_id=${flow_id}&ts=${ts}&access_token=${access_token}&sign=${sign}";
        securityUrl = securityUrl.replace("${client_id}", getClientId());
        String flowId = buildFlowId();
        String ts = System.currentTimeMillis() + "";
        securityUrl = securityUrl.replace("${flow_id}", flowId).replace("${ts}", ts);
        // fetchAccessToken is called here with an empty flag array, and signParams calls it again.
        // The token written into the URL and the token that is signed therefore come from two
        // separate calls.
        securityUrl = securityUrl.replace("${access_token}", AccessTokenManager.getInstance().fetchAccessToken(new boolean[0]));
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        String sign = signParams(flowId, ts, url);
        securityUrl = securityUrl.replace("${sign}", sign);
        return securityUrl;
    }

    /**
     * Fills a request URL template for a biztype. ${NAME} and ${grant_type} both take the biztype.
     * With security on, the client secret, signature code, flow id, timestamp, token and signature
     * are also filled in. The body passed here must be the exact encoded body that will be sent,
     * because it is part of the signature.
     */
    public static String buildSignedBody(String securityUrl, String url, String version, String body) {
        securityUrl = securityUrl.replace("${NAME}", url).replace("${VERSION}", "v" + version).replace("${SECURITY}", "true");
        if (AppConstants.SECURITY_ENABLED) {
            securityUrl = securityUrl.replace("${client_id}", getClientId());
            securityUrl = securityUrl.replace("${grant_type}", url);
            // The signature code is the hash code of the app's signature source from DeviceInfo,
            // written as a decimal string.
            String signature_code = DeviceInfo.getSignatureSource(MyApplication
                    .getApplicationInstance()).hashCode() + "";
            String client_secret_org;
            // The client secret is the encryption key encrypted under the secret key and then
            // Base64 encoded; if that fails, an empty secret is used. The URL gets the URL-encoded
            // form, while buildSignature receives the unencoded one.
            try {
                client_secret_org = Base64Codec.encode(ByteCipher
                        .encrypt(getEncryptKey().getBytes(), getSecretKey()));
            } catch (Exception e) {
                e.printStackTrace();
                client_secret_org = "";
            }
            String client_secret = URLEncoder.encode(client_secret_org);
            securityUrl = securityUrl.replace("${client_secret}", client_secret)
                    .replace("${signature_code}", signature_code);
            String out_flow_id = buildFlowId();
            String ts = System.currentTimeMillis() + "";

            securityUrl = securityUrl
                    .replace("${flow_id}", out_flow_id).replace("${ts}", ts);
            // For client_credential the ${access_token} slot is left unfilled, and every other
            // biztype gets the current token. This matches the two parameter sets chosen in
            // buildSignature.
            if (!"client_credential".equalsIgnoreCase(url)) {
                securityUrl = securityUrl.replace("${access_token}", AccessTokenManager.getInstance().getToken());
            }
            String sign = buildSignature(url, client_secret_org, signature_code, out_flow_id, ts, body);
            securityUrl = securityUrl.replace("${sign}", sign);
        } else {
            securityUrl += "API_SECRET_PLACEHOLDER";
        }
        return securityUrl;
    }

    /**
     * With security on this delegates to buildSignedUrl. Otherwise it drops the first 11
     * characters of url and appends the rest to the base, so url must be at least 11 characters
     * long or substring throws.
     */
    public static String buildUrl(String securityurl, String url) {
        String address = url;
        if (AppConstants.SECURITY_ENABLED) {
            address = buildSignedUrl(securityurl, url);
        } else {
            address = securityurl + url.substring(11);
        }
        return address;
    }

    /** The download address of a stored file. */
    public static String getFileUrl(String fileId) {
        return buildDownloadUrl(fileId);
    }

    public static String buildDownloadUrl(String url) {
        // Always starts from the file server download address. DOWNLOAD_SECURITY_ENABLED, not
        // SECURITY_ENABLED, decides whether the address is signed. The unsigned form again drops
        // the first 11 characters of url.
        String address = FastdfsHttp.DOWNLOAD_URL;
        if (AppConstants.DOWNLOAD_SECURITY_ENABLED) {
            address = buildSignedUrl(address, url);
        } else {
            address += url.substring(11);
        }
        return address;
    }

    public String postHtml(String url, String body, String tag) {
        // Defaults to a 30 000 ms timeout and a text/html UTF-8 content type.
        return postHtml(url, body, tag, 30 * 1000, "text/html;charset=UTF-8");
    }

    /**
     * Posts body and returns the reply text. When offline, or when the address is empty, it
     * returns a localized error message string in place of a reply. An empty reply or any
     * exception returns null. When the URL contains issecurity=true, the body is encrypted with
     * StringCipher and the reply is decrypted with the same key before it is returned.
     */
    public String postHtml(String url, String body, String tag, int timeout,
                           String contentType) {
        try {
            boolean isHasIntent = DeviceInfoProvider.isNetworkAvailable(context);
            if (!isHasIntent) {
                return MyApplication.getApplicationInstance().getResources()
                        .getString(R.string.network_disconnection);
            }

            if (TextUtils.isEmpty(url)
                    || url.equals("API_SECRET_PLACEHOLDER")) {
                return MyApplication.getApplicationInstance().getResources()
                        .getString(R.string.net_address_is_empty);
            }

            Log.debug(LOG_TAG, url);
            logRequest(body);
            String res = null;
            if (!TextUtils.isEmpty(url) && url.indexOf("issecurity=true") != -1) {
                // The encrypted body is sent using getBytes() in the platform default charset,
                // while the plain body below is sent as UTF-8.
                body = StringCipher.encrypt(body, AppConstants.V5);
                res = httpClient.post(url, body.getBytes(),
                        timeout, contentType);
            } else {
                res = httpClient.post(url, body.getBytes("UTF-8"),
                        timeout, contentType);
            }


            // Only the encrypted case logs the failure; in either case an empty reply becomes
            // null.
            if (TextUtils.isEmpty(res)) {
                if (!TextUtils.isEmpty(url) && url.indexOf("issecurity=true") != -1) {
                    Log.error(LOG_TAG, tag + " 类型" + "接口加密响应失败");
                }
                return null;
            }
            if (!TextUtils.isEmpty(url) && url.indexOf("issecurity=true") != -1) {
                res = StringCipher.decrypt(res, AppConstants.V5);
            }
            logResponse(res);
            return res;
        } catch (Exception e) {
            Log.error(LOG_TAG, e);
            return null;
        }
    }

    public String postText(String url, String body) {
        // Defaults to a 30 000 ms timeout and a text/plain UTF-8 content type.
        return postText(url, body, 30 * 1000, "text/plain;charset=UTF-8");
    }

    /**
     * This is the main text post behind postJson, postJsonResult and postEncryptedBody. Unlike
     * postHtml, the offline and empty-address cases return a string built by ErrorResponse.create
     * rather than the bare message.
     */
    public String postText(String url, String body, int timeout,
                           String contentType) {
        try {
            boolean isHasIntent = DeviceInfoProvider.isNetworkAvailable(context);
            if (!isHasIntent) {
                return ErrorResponse
                        .create(MyApplication
                                .getApplicationInstance().getResources()
                                .getString(R.string.network_disconnection));
            }

            if (TextUtils.isEmpty(url)
                    || url.equals("API_SECRET_PLACEHOLDER")) {
                return ErrorResponse
                        .create(MyApplication
                                .getApplicationInstance().getResources()
                                .getString(R.string.net_address_is_empty));
            }

            Log.debug(LOG_TAG, url);
            logRequest(body);
            String res = null;
            // A body already encoded by encryptBody is sent unchanged, so the URL's issecurity
            // flag is not applied on top of it.
            if (body.startsWith("encryption1.0:")
                    || body.startsWith("encryption2.0:")) {
                res = httpClient.post(url, body.getBytes(),
                        timeout, contentType);
            } else {
                if (!TextUtils.isEmpty(url) && url.indexOf("issecurity=true") != -1) {
                    body = StringCipher.encrypt(body, AppConstants.V5);
                    res = httpClient.post(url, body
                            .getBytes(), timeout, contentType);
                } else {
                    res = httpClient.post(url, body.getBytes("UTF-8"),
                            timeout, contentType);
                }

            }

            if (TextUtils.isEmpty(res)) {
                if (!TextUtils.isEmpty(url) && url.indexOf("issecurity=true") != -1) {
                    Log.error(LOG_TAG, url + " 接口加密响应失败");
                } else {
                    logResponse(res);
                }
                return null;
            }

            // Replies are decoded by their own prefix, whatever way the request was sent. 14 is
            // the length of either prefix, so encryption1.0:XYZ is decrypted as XYZ. Version 1.0
            // uses StringCipher with the IV. Version 2.0 Base64-decodes the text and then uses
            // ByteCipher with the secret key. An unprefixed reply is decrypted only when the URL
            // contains issecurity=true.
            if (res.startsWith("encryption1.0:")) {
                res = res.substring(14);
                res = StringCipher.decrypt(res, getEncryptIv()
                );
            } else if (res.startsWith("encryption2.0:")) {
                res = res.substring(14);
                res = new String(ByteCipher.decrypt(
                        Base64Codec.decode(res), getSecretKey()));
            } else {
                if (!TextUtils.isEmpty(url) && url.indexOf("issecurity=true") != -1) {
                    res = StringCipher.decrypt(res, AppConstants.V5);
                }
            }

            logResponse(res);

            // The decoded reply must be a JSON object. Anything else throws here, and the method
            // returns null even though a reply arrived.
            JSONObject json = new JSONObject(res);
            String status = json.has("errcode") ? json.getString("errcode")
                    : json.has("status") ? json.getString("status") : "";

            // The status is taken from errcode first, then from status. Status 44007 forces a
            // token refresh, but the failing reply is still returned unchanged and no retry is
            // made here.
            if ("44007".equalsIgnoreCase(status)) {
                AccessTokenManager.getInstance().fetchAccessToken(true, true);
            }

            return res;
        } catch (Exception e) {
            Log.error(LOG_TAG, e);
            return null;
        }
    }

    /**
     * Parses the code/msg reply style. The status comes from code, the message from msg, and the
     * JSON object becomes the only object. An empty or unparsable reply, or a missing code, gives
     * status 1.
     */
    public ApiResult parseCodeMsgResponse(String res) {
        ApiResult ret = new ApiResult();
        if (TextUtils.isEmpty(res)) {
            ret.setStatus("1");
        } else {
            try {
                JSONObject json = new JSONObject(res);
                String status = json.has("code") ? json.getString("code") : "1";
                ret.setStatus(status);
                String desc = "";
                desc = json.has("msg") ? json.getString("msg") : "";
                ret.setMessage(desc);
                ret.setObjects(new Object[]{json});
            } catch (Exception e) {
                Log.error(LOG_TAG, e);
                ret.setStatus("1");
            }
        }

        return ret;
    }

    /**
     * Parses the status/desc reply style, falling back to errcode and errmsg. Empty or non-JSON
     * replies get status 1. A non-JSON reply becomes the message itself. An empty one takes
     * httpClient's error message, else its positive response code, else an empty string. For
     * example, no reply, no error text and response code 500 give the message 500.
     */
    public ApiResult parseResponse(String res) {
        ApiResult ret = new ApiResult();

        if (TextUtils.isEmpty(res) || !res.startsWith("{")) {
            ret.setStatus("1");
            String errMsg = res;
            if (TextUtils.isEmpty(res)) {
                if (!TextUtils.isEmpty(httpClient.getErrorMessage())) {
                    errMsg = httpClient.getErrorMessage();
                } else if (httpClient.getResponseCode() > 0) {
                    errMsg = httpClient.getResponseCode() + "";
                } else {
                    errMsg = "";
                }
            }
            ret.setMessage(errMsg);
            // httpCode is copied only in this failure branch; a JSON reply leaves it at its
            // default.
            ret.httpCode = httpClient.getResponseCode();
        } else {
            try {
                JSONObject json = new JSONObject(res);
                String status = json.has("status") ? json.getString("status")
                        : json.has("errcode") ? json.getString("errcode") : "1";
                ret.setStatus(status);
                String desc = "";
                desc = json.has("desc") ? json.getString("desc")
                        : json.has("errmsg") ? json.getString("errmsg") : "";
                ret.setMessage(desc);
                ret.setObjects(new Object[]{json});
            } catch (Exception e) {
                Log.error(LOG_TAG, e);
                ret.setStatus("1");
            }
        }

        return ret;
    }

    /**
     * Uploads the analytics event unless the status is 44007. A null result is always reported.
     */
    private void reportResult(ApiResult result, ReportEvent event) {
        if (result != null) {
            if (TextUtils.equals(result.getStatus(), "44007")) {
                //如果会话失效，不上报日志
                return;
            }
        }
        AnalyticsUploader.upload(event);
    }

    /**
     * 请求接口返回json格式的返回值。
     */
    public String postJson(String url, String biztype, String version, JSONObject body) {
        // Defaults to a 30 000 ms timeout.
        return postJson(url, biztype, version, body, 30 * 1000);
    }

    /**
     * The body is encoded once, and that same string is both signed by buildSignedBody and sent by
     * postText, so the two must not diverge. The log and the event record the plaintext body. The
     * raw reply string is returned whatever parseResponse finds.
     */
    public String postJson(String url, String biztype, String version, JSONObject body, int timeout) {
        String jsonBody = encryptJsonBody(biztype, body);
        String reqInfo = body.toString();
        logRequest(reqInfo);
        ReportEvent event = new ReportEvent();
        url = buildSignedBody(url, biztype, version, jsonBody);

        event.setRequest(biztype, url, reqInfo);

        String res = postText(url, jsonBody, timeout, "text/plain;charset=UTF-8");
        ApiResult result = parseResponse(res);
        event.setResult(res, result.getMessage());
        reportResult(result, event);
        return res;
    }

    /**
     * Same flow as postJson, for a body already in string form, and always with postText's 30 000
     * ms default timeout and text/plain content type.
     */
    public String postEncryptedBody(String url, String biztype, String version, String body) {
        String jsonBody = encryptBody(biztype, body);
        String reqInfo = body;
        logRequest(reqInfo);
        ReportEvent event = new ReportEvent();
        url = buildSignedBody(url, biztype, version, jsonBody);
        event.setRequest(biztype, url, reqInfo);

        String res = postText(url, jsonBody);
        ApiResult result = parseResponse(res);
        event.setResult(res, result.getMessage());
        reportResult(result, event);
        return res;
    }

    public ApiResult postJsonResult(String url, String biztype, String version, JSONObject body) {
        return postJsonResult(url, biztype, version, body, 30 * 1000);
    }

    /**
     * Same flow as postJson, but returns the parsed ApiResult instead of the raw reply. On failure
     * the httpCode in that result reflects this instance's httpClient.
     */
    public ApiResult postJsonResult(String url, String biztype, String version, JSONObject body, int timeout) {
        String jsonBody = encryptJsonBody(biztype, body);
        String reqInfo = body.toString();
        logRequest(reqInfo);
        ReportEvent event = new ReportEvent();
        url = buildSignedBody(url, biztype, version, jsonBody);

        event.setRequest(biztype, url, reqInfo);

        String res = postText(url, jsonBody, timeout, "text/plain;charset=UTF-8");
        ApiResult ret = parseResponse(res);
        event.setResult(res, ret.getMessage());
        reportResult(ret, event);
        return ret;
    }

    /**
     * Sends body as UTF-8 with no encryption or decryption at all, whatever the URL says. The
     * issecurity check only decides whether an empty reply is logged as an error. Offline or
     * empty-address cases return a localized message, not null.
     */
    public String postBytes(String url, String body, int timeout,
                            String contentType) {
        try {
            boolean isHasIntent = DeviceInfoProvider.isNetworkAvailable(context);
            if (!isHasIntent) {
                return MyApplication.getApplicationInstance()
                        .getResources()
                        .getString(R.string.network_disconnection);
            }

            if (TextUtils.isEmpty(url)
                    || url.equals("API_SECRET_PLACEHOLDER")) {
                return MyApplication.getApplicationInstance()
                        .getResources()
                        .getString(R.string.net_address_is_empty);
            }

            Log.debug(LOG_TAG, url);
            logRequest(body);
            String res = httpClient.post(url, body.getBytes("UTF-8"),
                    timeout, contentType);

            if (TextUtils.isEmpty(res)) {
                if (!TextUtils.isEmpty(url) && url.indexOf("issecurity=true") != -1) {
                    Log.error(LOG_TAG, url + " 接口加密响应失败");
                }
                return null;
            }

            logResponse(res);

            return res;
        } catch (Exception e) {
            Log.error(LOG_TAG, e);
            return null;
        }
    }

    /**
     * 直接根据url请求信息，返回请求结果。
     */
    public String postMap(String url, Map<String, Object> params, int timeout) {
        // There is no network check here. Any exception from postParams is swallowed without
        // logging, which leaves res empty so the method returns null.
        if (TextUtils.isEmpty(url) || url.equals("API_SECRET_PLACEHOLDER")) {
            return MyApplication.getApplicationInstance().getResources()
                    .getString(R.string.net_address_is_empty);
        }
        Log.debug(LOG_TAG, url);
        String res = "";
        try {
            res = httpClient.postParams(url, params, timeout);
        } catch (Exception e) {
        }
        logResponse(res);
        if (TextUtils.isEmpty(res)) {
            res = null;
        }
        return res;
    }

    public static String encryptJsonBody(String biztype, JSONObject body) {
        // Serializes the JSON object and hands the text to encryptBody, so the 1.0 or 2.0 choice
        // depends on the biztype.
        return encryptBody(biztype, body.toString());
    }

    public static String encryptBody(String biztype, String body) {
        // With security off, or with no 2.0 biztype list configured, the body is sent plain. A
        // biztype in the list, matched without regard to case, gets encryption2.0: plus Base64 of
        // the ByteCipher output under the secret key. Any other biztype gets encryption1.0: plus
        // the StringCipher output under the IV. Any encryption error falls back to the plain body.
        if (AppConstants.SECURITY_ENABLED == false) {
            return body;
        }
        try {
            if (SecurityConfig.encryptionV2Biztypes == null || SecurityConfig.encryptionV2Biztypes.length == 0) {
                return body;
            }
            boolean isWhiteBiztype = false;
            for (String biztypeTemp : SecurityConfig.encryptionV2Biztypes) {
                if (biztypeTemp.equalsIgnoreCase(biztype)) {
                    isWhiteBiztype = true;
                    break;
                }
            }
            if (isWhiteBiztype) {
                // 加密2.0
                return "encryption2.0:"
                        + Base64Codec.encode(ByteCipher
                        .encrypt(body.getBytes(), getSecretKey()));
            } else {
                // 加密1.0
                return "encryption1.0:"
                        + StringCipher.encrypt(body, getEncryptIv());
            }
        } catch (Exception e) {
            Log.error(LOG_TAG, e);
        }
        return body;
    }

    /**
     * Logs a reply at debug level. Encrypted replies are not logged at all, JSON objects are
     * logged in full, and anything else is only noted as not JSON.
     */
    public void logResponse(String res) {
        if (TextUtils.isEmpty(res)) {
            Log.debug(LOG_TAG, "res: is empty");
            return;
        }
        if (res.startsWith("encryption2.0:") || res.startsWith("encryption1.0:")) {
        } else {
            if (res.startsWith("{")) {
                Log.debug(LOG_TAG, "res:" + res);
            } else {
                Log.debug(LOG_TAG, "res: is not json");
            }
        }
    }

    /**
     * Same rules as logResponse, applied to request bodies.
     */
    public void logRequest(String info) {
        if (TextUtils.isEmpty(info)) {
            Log.debug(LOG_TAG, "req: is empty");
            return;
        }
        if (info.startsWith("encryption2.0:")
                || info.startsWith("encryption1.0:")) {
        } else {
            if (info.startsWith("{")) {
                Log.debug(LOG_TAG, "req:" + info);
            } else {
                Log.debug(LOG_TAG, "req: is not json");
            }
        }
    }

    /**
     * Downloads url to path and returns 0 on success, or -1 on null arguments or any failure. The
     * address goes through buildUrl with the download base. An analytics event is uploaded on both
     * success and failure; with null arguments nothing is reported.
     */
    public int downloadFile(String url, String path) {
        if (url == null || path == null) {
            return -1;
        }
        int res = 0;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        ReportEvent event = new ReportEvent();
        try {
            url = buildUrl(FastdfsHttp.DOWNLOAD_URL, url);

            event.setRequest("file_download", url, url);

            URL mURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            // Both timeouts are three minutes, that is 180 000 ms.
            conn.setConnectTimeout(180 * 1000);
            conn.setReadTimeout(180 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            // HttpURLConnection's getInputStream throws for error responses, which lands in the
            // catch and returns -1. The status code is not checked any other way.
            inputStream = conn.getInputStream();

            File file = new File(path);
            File parenPath = file.getParentFile();
            // Missing parent directories are created before the output file is opened, so the
            // target folder need not exist beforehand.
            if (!parenPath.exists()) {
                parenPath.mkdirs();
            }
            fileOutputStream = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(b)) != -1) {
                fileOutputStream.write(b, 0, len);
                fileOutputStream.flush();
            }
            res = 0;

            event.setResult("", "");
            AnalyticsUploader.upload(event);
        } catch (Exception e) {
            Log.warn(LOG_TAG, e);
            res = -1;

            event.setResult("", e.getMessage());
            AnalyticsUploader.upload(event);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Log.error(LOG_TAG, e);
            }
        }
        return res;
    }

    public ApiResult uploadFile(String filePath) {
        // Passes a null address, so the upload address is chosen from the security setting and the
        // file name.
        return uploadFile(null, filePath);
    }

    /** Uploads filePath to uploadUrl as given, or (uploadUrl null) to the file server's upload address. */
    public ApiResult uploadFile(String uploadUrl, String filePath) {
        // Status starts at 1, so every early return and every failure path reports failure until a
        // parsed reply sets it.
        ApiResult compositeApiResult = new ApiResult();
        compositeApiResult.setStatus("1");
        File file = new File(filePath);
        if (!file.exists()) {
            compositeApiResult.setMessage("local file is null or not exists");
            return compositeApiResult;
        }

        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream fileInputStream = null;
        InputStream input = null;
        String httpResponse;
        ByteArrayOutputStream baos;
        ReportEvent event = new ReportEvent();
        try {
            String url = uploadUrl;
            // With no explicit address and security on, this builds a signed fileproxy_upload URL
            // at version 2.0 with a hashed name. With security off it appends the URL-encoded file
            // name to the upload base.
            if (url == null && AppConstants.SECURITY_ENABLED) {
                url = buildUploadUrl(FastdfsHttp.UPLOAD_URL, "fileproxy_upload", "2.0", file.getName());
            } else if (url == null) {
                url = FastdfsHttp.UPLOAD_URL + URLEncoder.encode(file.getName());
            }
            Log.debug(LOG_TAG, "FastdfsHttp:" + url);
            event.setRequest("file_upload", url, url);

            URL mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl.openConnection();
            // Security on sends application/octet-stream and security off declares multipart form
            // data. In both cases the body written below is the raw file bytes.
            if (AppConstants.SECURITY_ENABLED) {
                conn.setRequestProperty("Content-type", "application/octet-stream");
            } else {
                conn.setRequestProperty("Content-type",
                        "multipart/form-data;" + "boundary=-----------7d318fd100112");
            }
            conn.setRequestProperty("Accept-Encoding", "gzip,   deflate");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(180 * 1000);
            conn.setReadTimeout(180 * 1000);

            int bytesRead, bufferSize;
            byte[] buffer;
            bufferSize = 1024;
            buffer = new byte[bufferSize];
            fileInputStream = new FileInputStream(file);
            out = conn.getOutputStream();
            // write data
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();

            int responseCode = conn.getResponseCode();
            compositeApiResult.httpCode = responseCode;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Get the input stream.
                baos = new ByteArrayOutputStream();

                input = conn.getInputStream();
                // Gzip replies are unwrapped; any other content encoding is read as it is.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    input = new GZIPInputStream(input);
                }
                byte[] temp = new byte[1024];
                int size = 0;
                while ((size = input.read(temp)) != -1) {
                    baos.write(temp, 0, size);
                }
                byte[] by = baos.toByteArray();
                baos.close();
                httpResponse = new String(by, "UTF-8").trim();
                Log.debug(LOG_TAG, "FastdfsHttp:" + httpResponse);
                // The message is set to the raw reply before decryption. It is kept only if no
                // later branch overwrites it.
                compositeApiResult.setMessage(httpResponse);
                // Uses the same prefix decoding as postText; 14 is the prefix length.
                if (httpResponse.startsWith("encryption1.0:")) {
                    httpResponse = httpResponse.substring(14);
                    httpResponse = StringCipher.decrypt(httpResponse,
                            getEncryptIv());
                } else if (httpResponse.startsWith("encryption2.0:")) {
                    httpResponse = httpResponse.substring(14);
                    httpResponse = new String(ByteCipher.decrypt(
                            Base64Codec.decode(httpResponse), getSecretKey()));
                }

                Log.debug(LOG_TAG, "FastdfsHttp:" + httpResponse);
                // Replies wrapped as <result>id</result> count as success. 8 is the length of
                // <result>, so <result>abc</result> yields abc as the object and the download base
                // plus abc as the data.
                if (httpResponse.startsWith("<result>") && httpResponse.endsWith("</result>")) {
                    //老接口形式
                    compositeApiResult.setStatus("0");
                    int lastIndex = httpResponse.lastIndexOf("</result>");
                    httpResponse = httpResponse.substring(8, lastIndex);
                    compositeApiResult.setObjects(new Object[]{httpResponse});
                    compositeApiResult.setData(FastdfsHttp.DOWNLOAD_URL + httpResponse);
                } else {
                    // With security on, the reply must be JSON. Its status, fileId, url and desc
                    // fill the result, with status 1 if absent. An empty reply leaves status 1 and
                    // the raw message. A non-JSON reply throws, and the exception message becomes
                    // the result message.
                    if (AppConstants.SECURITY_ENABLED) {
                        JSONObject rj = null;
                        if (!TextUtils.isEmpty(httpResponse)) {
                            rj = new JSONObject(httpResponse);
                        }
                        if (rj != null) {
                            String status = rj.has("status") ? rj.getString("status") : "1";
                            compositeApiResult.setStatus(status);
                            compositeApiResult.setObjects(new Object[]{rj.has("fileId") ? rj.getString("fileId") : ""});
                            compositeApiResult.setData(rj.has("url") ? rj.getString("url") : "");
                            compositeApiResult.setMessage(rj.has("desc") ? rj.getString("desc") : "");
                        }
                    } else {
                        // With security off, a reply not wrapped in result tags keeps status 1 and
                        // carries the reply as its message.
                        compositeApiResult.setMessage(httpResponse);
                    }

                }
            } else {
                // Responses other than 200 record the code as the message, so 413 becomes 413.
                compositeApiResult.setMessage(responseCode + "");
            }

        } catch (Exception e) {
            compositeApiResult.setMessage(e.getMessage());
            Log.warn(LOG_TAG, e);
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (out != null) {
                    out.close();
                }
                if (input != null) {
                    input.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                Log.error(LOG_TAG, e);
            }
        }

        // The event is reported after the streams and connection are closed. Success reports the
        // data value as a String; failure reports the message.
        if (compositeApiResult.isSuccess()) {
            event.setResult((String) compositeApiResult.getData(), "");
        } else {
            event.setResult("", compositeApiResult.getMessage());
        }
        AnalyticsUploader.upload(event);

        return compositeApiResult;
    }

    public static String getAppPackageName() {
        return MyApplication.getApplicationInstance().getPackageName();
    }

    /**
     * Returns the installed version name of this package, or an empty string if the package lookup
     * throws NameNotFoundException.
     */
    public String getAppVersionName() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(getAppPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Must use exactly the parameters and fixed values that buildUploadUrl writes into the URL:
     * type fileproxy_upload, action request and biztype 2. Otherwise the signature no longer
     * covers what the URL carries. It is signed with the encryption key and an empty body.
     */
    public static String buildUploadSignature(String out_flow_id,
                                              String ts, String fileNameOrId, String id, String appId, String onconUUID, String version) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", getClientId());
        params.put("flow_id", out_flow_id);
        params.put("id", id);
        params.put("version", version);
        params.put("type", "fileproxy_upload");
        params.put("action", "request");
        params.put("biztype", "2");
        params.put("appId", appId);
        params.put("onconUUID", onconUUID);
        params.put("fileNameOrId", fileNameOrId);
        params.put("ts", ts);
        params.put("access_token", AccessTokenManager.getInstance().getToken());
        return ParamSigner.sign(params, getEncryptKey(), "");
    }

    /**
     * Signs client id, flow id, timestamp and a freshly fetched token together with the request
     * path, which buildSignedUrl passes with a leading slash.
     */
    public static String signParams(String out_flow_id,
                                    String ts, String URI) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", getClientId());
        params.put("flow_id", out_flow_id);
        params.put("ts", ts);
        params.put("access_token", AccessTokenManager.getInstance().fetchAccessToken(new boolean[0]));
        return ParamSigner.sign(params, getEncryptKey(), URI);
    }

    public static String getClientId() {
        // The client id is read from SecurityConfig on every call, so URLs and signatures built
        // later pick up any change.
        return SecurityConfig.getInstance().clientId;
    }

    /**
     * Builds the common request envelope: version, a fresh six-digit id, type, action request and
     * the account's session id. Errors from put are logged and the partly filled object is
     * returned. The builders below differ only in which extra fields they add.
     */
    public JSONObject buildRequest(String version, String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("version", version);
            params.put("id", randomId());
            params.put("type", type);
            params.put("action", "request");
            params.put("sessionid", AccountData.getInstance()
                    .getSessionId());
        } catch (Exception e) {
            Log.error(LOG_TAG, e);
        }
        return params;
    }

    /**
     * The common envelope plus both the session id and the bound phone number of the current
     * account.
     */
    public JSONObject buildRequestWithSessionAndMobile(String version, String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("version", version);
            params.put("id", randomId());
            params.put("type", type);
            params.put("action", "request");
            params.put("sessionid", AccountData.getInstance()
                    .getSessionId());
            params.put("mobile", AccountData.getInstance()
                    .getBindphonenumber());
        } catch (Exception e) {
            Log.error(LOG_TAG, e);
        }
        return params;
    }

    /**
     * The common envelope with no account data at all.
     */
    public JSONObject buildBasicRequest(String version, String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("version", version);
            params.put("id", randomId());
            params.put("type", type);
            params.put("action", "request");
        } catch (Exception e) {
            Log.error(LOG_TAG, e);
        }
        return params;
    }

    /**
     * The common envelope plus the bound phone number, without the session id.
     */
    public JSONObject buildRequestWithMobile(String vertion, String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("version", vertion);
            params.put("id", randomId() + "");
            params.put("type", type);
            params.put("action", "request");
            params.put("mobile", AccountData.getInstance()
                    .getBindphonenumber());
        } catch (Exception e) {
            Log.error(LOG_TAG, e);
        }
        return params;
    }

    /**
     * The common envelope plus a res value taken from ResourceInfo for the application.
     */
    public JSONObject buildRequestWithRes(String version, String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("version", version);
            params.put("id", randomId());
            params.put("type", type);
            params.put("action", "request");
            params.put("res",
                    ResourceInfo.get(MyApplication
                            .getApplicationInstance()));
        } catch (Exception e) {
            Log.error(LOG_TAG, e);
        }
        return params;
    }

    /**
     * The common envelope plus source set to android, with no account data.
     */
    public JSONObject buildRequestWithSource(String version, String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", randomId());
            params.put("version", version);
            params.put("action", "request");
            params.put("type", type);
            params.put("source", "android");
        } catch (Exception e) {
            Log.error(LOG_TAG, e);
        }
        return params;
    }


}
