/*
 * Builds and sends the account requests: password login, token validation, verify codes, mobile
 * registration, profile setup, password reset and change, the homepage query and the uuid lookup.
 * Every request is a JSON envelope with a version, a random id, a type, action "request" and the
 * app package name, posted through the BaseApi helpers to TeamsHubApiClient.appCredentialUrl. The
 * same type and version strings are also passed as arguments to the post call. Replies are parsed
 * with JsonUtil2 and returned as a raw JSONObject, a bare status string, or an ApiResult in which
 * status "1" marks a local failure. AppConfig flags choose the login version and whether passwords
 * are AES-encrypted and Base64-encoded.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关请求：登录、注册、验证码、密码等
 */
public class AppVersion extends BaseApi {
	/**
	 * Static and shared by every instance. sendLogin reads currentVersion only when
	 * AppConfig.newLoginApi is set, so changing it affects every later login.
	 */
	public static String newApiVersion = "4.0";
	public static String currentVersion = newApiVersion;
	/**
	 * Each method writes one of these into the body's "version" field and passes the same value to
	 * the post call. The two must stay equal for a given request type.
	 */
	public String versionV1 = "1.0";
	public String versionV2 = "2.0";
	/**
	 * Supplies the package name sent as appid, and the device id in validateToken.
	 */
	public Context context3;

	public AppVersion(Context context) {
		super(context);
		context3 = context;
	}

	/**
	 * 以密码方式登录。
	 * 
	 * @param username
	 *            登录账号
	 * @param password
	 *            密码
	 */
	public JSONObject login(final String username, final String password,
			String timestamp, int dtype) {

		// Plain login sends an empty enterID, an empty enterIDType and an empty encryptType.
		return sendLogin(username, password, "", "", timestamp, dtype, "");
	}

	/**
	 * 以密码方式登录，并指定加密方式。
	 * 
	 * @param username
	 *            登录账号
	 * @param password
	 *            密码
	 */
	public JSONObject loginWithEncryptType(final String username, final String password,
			String timestamp, int dtype, String encryptType) {

		// encryptType only reaches the server on the plain-password branch of sendLogin. When both
		// encryption flags are on, it is replaced by "aesbase64".
		return sendLogin(username, password, "", "", timestamp, dtype, encryptType);
	}
	
	/**
	 * Returns only the "status" field of the reply, read through JsonUtil2, so callers never see
	 * "desc".
	 */
	public String findPassword(String my8Id, String verifyCode, String newPWD) {
		JSONObject data = new JSONObject();
		try {
			data.put("version", versionV2);
			data.put("id", randomId());
			data.put("type", "m1_contact_findPwd");
			data.put("action", "request");
			data.put("username", my8Id);

			// A null or empty newPWD leaves "password" out entirely, so the request carries only
			// the username and the verify code.
			if (!TextUtils.isEmpty(newPWD)) {
				data.put("password", newPWD);
			}

			data.put("appid", context3.getPackageName());
			data.put("verify_code", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data.toString();

		String result = postJson(TeamsHubApiClient.appCredentialUrl, "m1_contact_findPwd",
				versionV2, data);
		return JsonUtil2.optString(JsonUtil2.parseJsonObject(result),
				"status");
	}

	/**
	 * 手机号注册
	 */
	public ApiResult registerByMobile(String mobile, String verifyCode,String verifyCodeType) {
		// Any of three failures returns status "1" with the localized mobile_reg_fail text: an
		// empty reply, a reply that does not parse, or a missing or null "status".
		JSONObject data = new JSONObject();
		ApiResult sa = new ApiResult();
		try {
			data.put("version", versionV2);
			data.put("id", randomId());
			data.put("type", "m1_register_via_mobile");
			data.put("action", "request");
			data.put("mobile", mobile);
			data.put("verify_code", verifyCode);
			data.put("appid", context3.getPackageName());
			data.put("verify_code_type",verifyCodeType);
			String result = postJson(TeamsHubApiClient.appCredentialUrl, "m1_register_via_mobile",
					versionV2, data);
			if (StringUtils2.isEmpty(result)) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.mobile_reg_fail));
				return sa;
			}
			JSONObject json = null;
			json = JsonUtil2.parseJsonObject(result);

			if (null == json) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.mobile_reg_fail));
				return sa;
			}

			// isNull is true both when "status" is absent and when it holds JSON null. That lets
			// getString below read it without a missing-key exception.
			if (json.isNull("status")) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.mobile_reg_fail));
				return sa;
			}

			sa.setStatus(json.getString("status"));
			sa.setDesc(json.has("desc") ? json.getString("desc") : "");

			// The whole parsed reply is stored as object 0, so callers can read fields beyond
			// status and desc.
			sa.setObjects(new Object[]{json});
		} catch (JSONException e) {
		}
		return sa;
	}

	/**
	 * 设置个人信息
	 */
	public ApiResult setUserInfo(String mobile, String nickName,String password, String confirmPWD) {
		// Uses versionV1 and the key "passwd" together with "confirm_pwd". The nickname is sent
		// only when it is non-empty.
		ApiResult sa = new ApiResult();
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("version", versionV1);
			jsonobj.put("id", randomId());
			jsonobj.put("type", "m1_set_userinfo");
			jsonobj.put("action", "request");
			jsonobj.put("mobile", mobile);
			if (!TextUtils.isEmpty(nickName)) {
				jsonobj.put("nickname", nickName);
			}
			jsonobj.put("passwd", password);
			jsonobj.put("confirm_pwd", confirmPWD);
			jsonobj.put("appid", context3.getPackageName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonobj.toString();

		String resultStr = postJson(TeamsHubApiClient.appCredentialUrl, "m1_set_userinfo",
				versionV1, jsonobj);
		JSONObject result = JsonUtil2.parseJsonObject(resultStr);
		// Unlike the verify-code methods, there is no local "1" default here. Status and desc are
		// whatever JsonUtil2.optString yields.
		sa.setStatus(JsonUtil2.optString(result, "status"));
		sa.setDesc(JsonUtil2.optString(result, "desc"));
		return sa;
	}


	/**
	 * 修改密码
	 */
	public String updatePassword(String my8Id, String old, String newPwd,String sessionId) {
		// The body is built by string concatenation and sent with postEncryptedBody rather than
		// postJson. Every caller-supplied text goes through escapeJson so that quotes or
		// backslashes cannot end the JSON string early.
		String body = "";
		// Both flags must be true to encrypt. Otherwise the old and new passwords are sent as
		// escaped plain text and no "encryptType" key is written.
		if (AppConfig.newLoginApi && AppConfig.encryptPassword) {
			// NO_WRAP keeps the Base64 text on one line. The standard Base64 alphabet has no quote
			// or backslash, so this text is concatenated without escaping.
			byte[] bytes_padding = CryptoUtil.encrypt(old, AppConfig.aesKey, "");
			String base64DataPadding = new String(Base64.encode(bytes_padding,Base64.NO_WRAP));

			byte[] bytes_padding2 = CryptoUtil.encrypt(newPwd, AppConfig.aesKey, "");
			String base64DataPadding2 = new String(Base64.encode(bytes_padding2,Base64.NO_WRAP));

			body = "{\"version\":\"" + versionV2 + "\",\"id\":\"" + randomId() + "\",\"type\":\""
					+ "m1_contact_updatePwd" + "\",\"action\":\"" + "request"
					+ "\",\"username\":\"" + escapeJson(my8Id) + "\",\"password\":\""
					+ base64DataPadding + "\",\"new_password\":\"" + base64DataPadding2
					+ "\",\"appid\":\"" + context3.getPackageName() + "\",\"sessionId\":\""
					+ escapeJson(sessionId)+ "\",\"encryptType\":\"aesbase64\""+ "}";
		}else{
			body = "{\"version\":\"" + versionV2 + "\",\"id\":\"" + randomId() + "\",\"type\":\""
					+ "m1_contact_updatePwd" + "\",\"action\":\"" + "request"
					+ "\",\"username\":\"" + escapeJson(my8Id) + "\",\"password\":\""
					+ escapeJson(old) + "\",\"new_password\":\"" + escapeJson(newPwd)
					+ "\",\"appid\":\"" + context3.getPackageName() + "\",\"sessionId\":\""
					+ escapeJson(sessionId)+ "\""+ "}";
		}
		String resultStr = postEncryptedBody(TeamsHubApiClient.appCredentialUrl, "m1_contact_updatePwd",
				versionV2, body);

		return JsonUtil2.optString(JsonUtil2.parseJsonObject(resultStr),
				"status");
	}

	/**
	 * 转义拼接进 JSON 字符串值中的特殊字符
	 */
	private static String escapeJson(String value) {
		// A null result is concatenated by Java as the four letters null inside the quotes.
		if (value == null) {
			return null;
		}
		// quote adds the surrounding quotes and escapes the content, and the substring removes
		// only those outer quotes. For example, a"b is quoted as "a\"b" and returned as a\"b.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * 生成验证码
	 */
	public ApiResult sendVerifyCode(String mobile) {
		// Follows the same three failure guards as registration, using send_verifycode_fail, but
		// attaches no objects.
		JSONObject jsonObj = new JSONObject();
		ApiResult sa = new ApiResult();
		try {
			jsonObj.put("version", versionV1);
			jsonObj.put("id", randomId());
			jsonObj.put("type", "m1_send_verify_code");
			jsonObj.put("action", "request");
			jsonObj.put("mobile", mobile);
			jsonObj.put("appid", context3.getPackageName());
			String result = postJson(TeamsHubApiClient.appCredentialUrl, "m1_send_verify_code",
					versionV1, jsonObj);
			if (StringUtils2.isEmpty(result)) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.send_verifycode_fail));
				return sa;
			}

			JSONObject json = null;
			json = JsonUtil2.parseJsonObject(result);

			if (null == json) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.send_verifycode_fail));
				return sa;
			}

			if (json.isNull("status")) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.send_verifycode_fail));
				return sa;
			}

			sa.setStatus(json.getString("status"));
			sa.setDesc(json.has("desc") ? json.getString("desc") : "");

		} catch (JSONException e) {
		}
		return sa;
	}
	
	/**
	 * 生成语音验证码
	 */
	public ApiResult sendVoiceCode(String mobile) {
		// Hard-codes "1.0" in both places, the same value as versionV1, and adds business_type
		// "0".
		JSONObject jsonObj = new JSONObject();
		ApiResult sa = new ApiResult();
		try {
			jsonObj.put("version", "1.0");
			jsonObj.put("id", randomId());
			jsonObj.put("type", "m1_send_verify_voicecode");
			jsonObj.put("action", "request");
			jsonObj.put("mobile", mobile);
			jsonObj.put("appid", context3.getPackageName());
			jsonObj.put("business_type", "0");
			String result = postJson(TeamsHubApiClient.appCredentialUrl, "m1_send_verify_voicecode", "1.0", jsonObj);
			if (StringUtils2.isEmpty(result)) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.send_verifycode_fail));
				return sa;
			}

			JSONObject json = null;
			json = JsonUtil2.parseJsonObject(result);

			if (null == json) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.send_verifycode_fail));
				return sa;
			}

			if (json.isNull("status")) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.send_verifycode_fail));
				return sa;
			}

			sa.setStatus(json.getString("status"));
			sa.setDesc(json.has("desc") ? json.getString("desc") : "");

		} catch (JSONException e) {
		}

		return sa;
	}

	/**
	 * 校验验证码
	 */
	public ApiResult checkVerifyCode(String mobile, String verifyCode) {

		// Catching Throwable means any failure, including runtime exceptions from the post or the
		// parse, yields status "1" and is logged. An empty status from the server also maps to
		// "1".
		ApiResult sa = new ApiResult();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("version", versionV1);
			jsonObj.put("id", randomId());
			jsonObj.put("type", "m1_check_verify_code");
			jsonObj.put("action", "request");
			jsonObj.put("mobile", mobile);
			jsonObj.put("appid", context3.getPackageName());
			jsonObj.put("verify_code", verifyCode);
			jsonObj.toString();

			JSONObject result = JsonUtil2.parseJsonObject(postJson(
					TeamsHubApiClient.appCredentialUrl, "m1_check_verify_code",
					versionV1, jsonObj));
			String status = JsonUtil2.optString(result, "status");
			String desc = JsonUtil2.optString(result, "desc");

			sa.setStatus(TextUtils.isEmpty(status) ? "1" : status);

			sa.setDesc(TextUtils.isEmpty(desc) ? "" : desc);

		} catch (Throwable t) {
			sa.setStatus("1");
			Log.e(t);
		}
		return sa;
	}
	
	/**
	 * 查询首页展示
	 */
	public ApiResult queryHomepage() {
		JSONObject requestObj = new JSONObject();
		ApiResult status = new ApiResult();
		status.setStatus("1");
		try {
			requestObj.put("id", randomId());
			requestObj.put("version", "1.0");
			requestObj.put("type", "query_homepage_show");
			requestObj.put("action", "request");
			requestObj.put("appId", getAppPackageName());
			requestObj.put("mobile", AccountData.getInstance()
					.getBindphonenumber());

			// postJsonResult builds the ApiResult itself and replaces the preset failure object.
			status = postJsonResult(
					TeamsHubApiClient.appCredentialUrl, "query_homepage_show",
					"1.0", requestObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	//普通启动验证码登录
	public ApiResult registerWithVerifyCode(String mobile, String verifyCode) {
		JSONObject data = new JSONObject();
		ApiResult sa = new ApiResult();
		try {
			data.put("version", versionV2);
			data.put("id", randomId());
			data.put("type", "m1_register_via_mobile");
			data.put("action", "request");
			data.put("mobile", mobile);
			data.put("verify_code", verifyCode);
			data.put("appid", context3.getPackageName());
			String result = postJson(TeamsHubApiClient.appCredentialUrl, "m1_register_via_mobile",
					versionV2, data);
			if (StringUtils2.isEmpty(result)) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.mobile_reg_fail));
				return sa;
			}
			JSONObject json = null;
			json = JsonUtil2.parseJsonObject(result);

			if (null == json) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.mobile_reg_fail));
				return sa;
			}

			if (json.isNull("status")) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.mobile_reg_fail));
				return sa;
			}

			sa.setStatus(json.getString("status"));
			sa.setDesc(json.has("desc") ? json.getString("desc") : "");

			sa.setObjects(new Object[]{json});
		} catch (JSONException e) {
		}
		return sa;
	}

	/**
	 * 发送登录请求
	 */
	public JSONObject sendLogin(final String my8Id, final String password,
			final String enterId, final String enterIdType,
			final String timestamp, int dtype, String encryptType) {
		// The version is chosen by AppConfig.newLoginApi twice, here and again for the post call
		// below. Both choices must stay in step.
		JSONObject jsonObj = new JSONObject();

		try {
			if (AppConfig.newLoginApi) {
				jsonObj.put("version",
						currentVersion);
			}else{
				jsonObj.put("version", versionV2);
			}
			jsonObj.put("id", randomId());
			jsonObj.put("type", "m1_contact_login");
			jsonObj.put("action", "request");
			jsonObj.put("username", my8Id);


			// On this branch, the encryptType argument is ignored.
			if (AppConfig.newLoginApi && AppConfig.encryptPassword) {
				byte[] bytes_padding = CryptoUtil.encrypt(password, AppConfig.aesKey, "");
				String base64DataPadding = new String(Base64.encode(bytes_padding,Base64.NO_WRAP));
				jsonObj.put("password", base64DataPadding);
				jsonObj.put("encryptType", "aesbase64");
			}else{
				jsonObj.put("password", password);
				jsonObj.put("encryptType", encryptType);
			}

			jsonObj.put("enterID", enterId);
			jsonObj.put("enterIDType", enterIdType);
			jsonObj.put("appid", context3.getPackageName());
			// Concatenating with "" turns a null timestamp into the text "null".
			jsonObj.put("timestamp", timestamp + "");
			jsonObj.put("terminalcode", "");
			jsonObj.put("dtype", "android");
			// Adds the client tag built from the application instance under "res".
			jsonObj.put("res", ChatMessageUtils2.getClientTagWithAppKey(MyApplication.getApplicationInstance()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String s;
		if (AppConfig.newLoginApi) {
			s = postJson(TeamsHubApiClient.appCredentialUrl, "m1_contact_login",
					currentVersion, jsonObj);
		}else{
			s = postJson(TeamsHubApiClient.appCredentialUrl, "m1_contact_login",
					versionV2, jsonObj);
		}

		// No status check happens here. Callers inspect the parsed reply themselves.
		return JsonUtil2.parseJsonObject(s);
	}

	public JSONObject validateToken(String requestToken, String requestResult, String result) {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("version", versionV2);
			jsonObj.put("id", randomId());
			jsonObj.put("type", "uniauth_token_validate");
			jsonObj.put("action", "request");
			jsonObj.put("oncon_appid", context3.getPackageName());
			jsonObj.put("oncon_clientversion", AppConfig.clientVersion);
			jsonObj.put("devid", DeviceHelper.getDeviceIdOrFallback(context3));
			jsonObj.put("uniauth_platid", AppConfig.platformId);
			jsonObj.put("uniauth_appid", "YOUR_UNIAUTH_APP_ID");
			jsonObj.put("uniauth_appid_type", "0");
			jsonObj.put("uniauth_platversion", "2.0");
			// The token and result code are added only when non-empty. "uniauth_result", auto_reg
			// and the verify-code flags are always put.
			if (!TextUtils.isEmpty(requestToken)) {
				jsonObj.put("uniauth_token", requestToken);
			}
			if (!TextUtils.isEmpty(requestResult)) {
				jsonObj.put("uniauthResultCode", requestResult);
			}
			jsonObj.put("uniauth_result", result);
			jsonObj.put("auto_reg", "0");
			jsonObj.put("verf_code_send", "1");
			jsonObj.put("verf_code_type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		jsonObj.toString();

		String s = postJson(TeamsHubApiClient.appCredentialUrl, "uniauth_token_validate",
				versionV2, jsonObj);

		return JsonUtil2.parseJsonObject(s);
	}

	/**
	 * 根据手机号获取onconuuid
     */
	public ApiResult fetchOnconUuid() {
		// The mobile comes from AccountData rather than a parameter. Failures return status "1"
		// with the generic fail text. On success, object 0 is the "onconUUID" string, or "" when
		// the reply lacks it.
		JSONObject data = new JSONObject();
		ApiResult sa = new ApiResult();
		try {
			data.put("version", versionV1);
			data.put("id", randomId());
			data.put("type", "getOnconUUIDByMobile");
			data.put("action", "request");
			data.put("appId", context3.getPackageName());
			data.put("mobile",  AccountData.getInstance()
					.getBindphonenumber());
			data.toString();

			String result = postJson(TeamsHubApiClient.appCredentialUrl, "getOnconUUIDByMobile",
					versionV1, data);
			if (StringUtils2.isEmpty(result)) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.fail));
				return sa;
			}
			JSONObject json = null;
			json = JsonUtil2.parseJsonObject(result);

			if (null == json) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.fail));
				return sa;
			}

			if (json.isNull("status")) {
				sa.setStatus("1");
				sa.setDesc(MyApplication.getApplicationInstance().getString(
						R.string.fail));
				return sa;
			}

			sa.setStatus(json.getString("status"));
			sa.setDesc(json.has("desc") ? json.getString("desc") : "");
			sa.setObjects(new Object[]{json.has("onconUUID") ? json.getString("onconUUID") : ""});
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return sa;
	}

}
