/*
 * Wraps login-related web requests on top of BaseApi: reporting and querying the login device, QR
 * code scan and confirm, face upload and lookup, client credentials, app live time, login state,
 * auth codes and logout. Most methods build a request JSON with a BaseApi helper and add fields
 * from AccountData and the package name. They post it to appCredentialUrl through postJsonResult
 * and return its ApiResult, turning most failures into status "1" rather than throwing. Some
 * methods also parse the reply's data object into a typed holder stored in the result objects.
 * fetchAppLiveTime also saves the live time in the app's settingsStore. The final group only
 * delegates under the names the pages use.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LoginDevInfo;
import com.ralreno.oncon.data.LoginLiveTime;
import com.ralreno.oncon.data.QueryLoginStateData;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QrcodeLoginService extends BaseApi {

	/**
	 * Sent as the request version by the methods that use this field; the face, live-time and
	 * auth-code requests hard-code "1.0" instead.
	 */
	public String version = "1.0";

	public QrcodeLoginService(Context context) {
		super(context);
	}

	/**
	 * 上报登陆设备信息
	 * 
	 * @param username
	 */
	public ApiResult reportLoginDevice(String username) {
		// Unlike the other methods, an exception here is only logged, so the result keeps the
		// status a new ApiResult starts with.
		ApiResult result = new ApiResult();
		try {
			JSONObject js = buildRequestWithSource(version, "m1_login_dev_report");
			js.put("username", username);
			js.put("res", ChatMessageUtils2.getClientTagWithAppKey(MyApplication.getApplicationInstance()));
			js.put("devUUID", DeviceHelper.getDeviceIdOrFallback(MyApplication.getApplicationInstance()));
			js.put("devType", "android");
			js.put("appid", context.getPackageName());
			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "m1_login_dev_report", version, js);
		} catch (Exception e) {
			Log.error(e);
		}
		return result;
	}

	/**
	 * 更新二维码状态为已扫码
	 * 
	 * @param qrcodeId
	 */
	public ApiResult updateQrcodeScanned(String qrcodeId) {
		ApiResult result = new ApiResult();
		try {
			// qrcodeState is sent as the literal SCANED, spelled exactly as shown.
			JSONObject js = buildRequestWithRes(version, "update_userlogin_qrcode_state");
			js.put("qrcodeID", qrcodeId);
			js.put("qrcodeState", "SCANED");

			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "update_userlogin_qrcode_state", version, js);
		} catch (Exception e) {
			// Any exception, whether from building the JSON or from posting, gives status "1".
			result.setStatus("1");
		}
		return result;
	}

	/**
	 * 录入用户人脸
	 * 
	 * @param faceUrl
	 */
	public ApiResult uploadUserFace(String faceUrl) {
		ApiResult result = new ApiResult();
		try {
			JSONObject js = buildBasicRequest("1.0", "userface_input");
			js.put("onconUUID", AccountData.getInstance().getOnconUuid());
			js.put("encryptType", "aesbase64");
			// The stored password is encrypted by CryptoUtil with AppConfig.ENCRYPT_KEY and
			// Base64-encoded without line wraps; encryptType names that format.
			byte[] pwdR = CryptoUtil.encrypt(AccountData.getInstance().getPassword(), AppConfig.ENCRYPT_KEY, "");
			String pwdR64 = new String(Base64.encode(pwdR, Base64.NO_WRAP));
			js.put("password", pwdR64);
			js.put("appId", context.getPackageName());
			// The image field carries the argument unchanged, and uploadBase64 passes Base64 JPEG
			// text here.
			js.put("image", faceUrl);
			js.put("imageType", "jpg");
			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "userface_input", "1.0", js);
		} catch (Exception e) {
			result.setStatus("1");
		}
		return result;
	}

	/**
	 * 获取客户端凭证
	 */
	public ApiResult getClientCredential() {
		ApiResult result = new ApiResult();
		RequestLog log = new RequestLog();
		try {
			// Builds a signed client_credential URL at version 2.0 and posts an empty
			// form-urlencoded body, with 3000 as postText's extra argument.
			String url = buildSignedBody(TeamsHubApiClient.tokenUrl, "client_credential", "2.0", "");
			log.startRequest("client_credential", url, "");
			String responseStr = postText(url, "", 3000, "application/x-www-form-urlencoded;charset=UTF-8");
			JSONObject responseJson = new JSONObject(responseStr);
			// Status becomes "0" only once the reply parses as JSON. The UserSessionManager
			// singleton is then updated in place and returned as the only object.
			result.setStatus("0");
			UserSessionManager user = UserSessionManager.getInstance();
			user.parse(responseJson);
			result.setObjects(new Object[]{user});
			log.finishRequest(responseStr, "");
		} catch (Exception e) {
			result.setStatus("1");
			// Each path calls finishRequest exactly once; on failure it passes the exception
			// message instead of the reply.
			log.finishRequest("", e.getMessage());
		}
		return result;
	}

	/**
	 * 获取应用登陆存活时间
	 */
	public ApiResult fetchAppLiveTime() {
		ApiResult result = new ApiResult();
		try {
			JSONObject js = buildBasicRequest("1.0", "get_app_livetime");
			js.put("appId", context.getPackageName());
			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "get_app_livetime", "1.0", js);
			// getJSONObject throws when the reply has no data object, and the catch turns that
			// into status "1" before anything is stored.
			if (result.getData() != null) {
				JSONObject data = ((JSONObject) result.getData()).getJSONObject("data");
				LoginLiveTime liveTime = new LoginLiveTime();
				liveTime.parse(data);
				MyApplication.getApplicationInstance().settingsStore.setLoginLiveTime((long) liveTime.liveTime);
				MyApplication.getApplicationInstance().settingsStore.setLoginActionType(liveTime.actionType);
				// The start time is stamped now, so the stored live time counts from this call.
				MyApplication.getApplicationInstance().settingsStore.setLoginLiveTimeStart(new Date());
				result.setObjects(new Object[]{liveTime});
			}
		} catch (Exception e) {
			result.setStatus("1");
		}
		return result;
	}

	/**
	 * 注销登陆
	 */
	public ApiResult logoutContact() {
		// Builds the envelope by hand instead of using a BaseApi helper, posts with postJson and
		// 5000, and reads status and desc from the raw reply text.
		JSONObject json = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			json.put("version", version);
			json.put("id", randomId());
			json.put("type", "m1_contact_logout");
			json.put("action", "request");
			json.put("onconUUID", AccountData.getInstance().getOnconUuid());
			json.put("encryptType", "aesbase64");
			byte[] pwdR = CryptoUtil.encrypt(AccountData.getInstance().getPassword(), AppConfig.ENCRYPT_KEY, "");
			String pwdR64 = new String(Base64.encode(pwdR, Base64.NO_WRAP));
			json.put("password", pwdR64);
			json.put("appId", context.getPackageName());
			json.put("res", ChatMessageUtils2.getClientTagWithAppKey(MyApplication.getApplicationInstance()));
			String responseStr = postJson(TeamsHubApiClient.appCredentialUrl, "m1_contact_logout", version, json, 5000);
			if (!StringUtils2.isEmpty(responseStr)) {
				JSONObject responseJson = JsonUtil2.parseObject(responseStr);
				if (null != responseJson) {
					// An empty reply, unparsable text, or a missing or null status all give status
					// "1"; desc defaults to an empty string.
					if (responseJson.isNull("status")) {
						result.setStatus("1");
					} else {
						result.setStatus(responseJson.getString("status"));
						String info = responseJson.has("desc") ? responseJson.getString("desc") : "";
						result.setDesc(info);
					}
				} else {
					result.setStatus("1");
				}
			} else {
				result.setStatus("1");
			}
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * 查询登陆设备信息
	 */
	public ApiResult queryLoginDevice() {
		ApiResult result = new ApiResult();
		try {
			// Sends the same request type as reportLoginDevice but with only username and appid,
			// then reads the returned device fields.
			JSONObject js = buildRequestWithSource(version, "m1_login_dev_report");
			js.put("username", AccountData.getInstance().getBindphonenumber());
			js.put("appid", context.getPackageName());
			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "m1_login_dev_report", version, js);
			if (result.getData() != null) {
				JSONObject data = ((JSONObject) result.getData()).getJSONObject("data");
				LoginDevInfo devInfo = new LoginDevInfo();
				// Each field absent from the reply becomes an empty string; appId and username
				// come from local values, not from the reply.
				devInfo.res = data.has("res") ? data.getString("res") : "";
				devInfo.devUUID = data.has("devUUID") ? data.getString("devUUID") : "";
				devInfo.devType = data.has("devType") ? data.getString("devType") : "";
				devInfo.devGID = data.has("devGID") ? data.getString("devGID") : "";
				devInfo.optime = data.has("optime") ? data.getString("optime") : "";
				devInfo.appId = context.getPackageName();
				devInfo.username = AccountData.getInstance().getBindphonenumber();
				result.setObjects(new Object[]{devInfo});
			}
		} catch (Exception e) {
			result.setStatus("1");
		}
		return result;
	}

	/**
	 * 查询app登陆状态
	 */
	public ApiResult queryLoginState() {
		ApiResult result = new ApiResult();
		try {
			JSONObject js = buildRequestWithRes(version, "query_userlogin_state");
			js.put("onconUUID", AccountData.getInstance().getOnconUuid());
			js.put("appId", context.getPackageName());
			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "query_userlogin_state", version, js);
			if (result.getData() != null) {
				JSONObject data = ((JSONObject) result.getData()).getJSONObject("data");
				QueryLoginStateData loginData = new QueryLoginStateData();
				// Absent reply fields become empty strings, and appId is filled in locally.
				loginData.dtype = data.has("dtype") ? data.getString("dtype") : "";
				loginData.res = data.has("res") ? data.getString("res") : "";
				loginData.loginTime = data.has("loginTime") ? data.getString("loginTime") : "";
				loginData.ip = data.has("ip") ? data.getString("ip") : "";
				loginData.bizid = data.has("bizid") ? data.getString("bizid") : "";
				loginData.appId = context.getPackageName();
				result.setObjects(new Object[]{loginData});
			}
		} catch (Exception e) {
			result.setStatus("1");
		}
		return result;
	}

	/**
	 * 删除app登陆态信息
	 */
	public ApiResult removeLoginState() {
		ApiResult result = new ApiResult();
		try {
			JSONObject js = buildRequestWithRes(version, "remove_userlogin_state");
			js.put("onconUUID", AccountData.getInstance().getOnconUuid());
			js.put("appId", context.getPackageName());
			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "remove_userlogin_state", version, js);
		} catch (Exception e) {
			result.setStatus("1");
		}
		return result;
	}

	/**
	 * 获取用户人脸
	 */
	public ApiResult getUserFace() {
		ApiResult result = new ApiResult();
		try {
			JSONObject js = buildBasicRequest("1.0", "userface_get");
			js.put("onconUUID", AccountData.getInstance().getOnconUuid());
			js.put("appId", context.getPackageName());
			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "userface_get", "1.0", js);
		} catch (Exception e) {
			result.setStatus("1");
		}
		return result;
	}

	/**
	 * 获取用户授权码
	 * 
	 * @param guid
	 * @param corpId
	 */
	public ApiResult getUserAuthCode(String guid, String corpId) {
		ApiResult result = new ApiResult();
		try {
			JSONObject js = buildBasicRequest("1.0", "getUserAuthCode");
			js.put("guid", guid);
			js.put("corpId", corpId);
			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "getUserAuthCode", "1.0", js);
			// The instanceof check also rules out null data. On success the data is replaced by
			// the code string, or by an empty string when the reply has none.
			if (result.getData() instanceof JSONObject) {
				JSONObject data = ((JSONObject) result.getData()).getJSONObject("data");
				result.setData(data.has("code") ? data.getString("code") : "");
			}
		} catch (Exception e) {
			result.setStatus("1");
		}
		return result;
	}

	/**
	 * 二维码登陆操作
	 * 
	 * @param qrcodeId
	 * @param optType
	 */
	public ApiResult optQrcodeLogin(String qrcodeId, String optType) {
		ApiResult result = new ApiResult();
		try {
			JSONObject js = buildRequestWithRes(version, "qrcodelogin_opt");
			js.put("qrcodeID", qrcodeId);
			js.put("onconUUID", AccountData.getInstance().getOnconUuid());
			js.put("optType", optType);
			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "qrcodelogin_opt", version, js);
		} catch (Exception e) {
			result.setStatus("1");
		}
		return result;
	}
	// ---- The names the app's pages use for the requests above ----

	/** The scanned QR code of a login; marks it scanned. */
	public ApiResult requestLogin(String qrcodeId) {
		return updateQrcodeScanned(qrcodeId);
	}

	/**
	 * Passes optType straight through to the qrcodelogin_opt request.
	 */
	public ApiResult confirmLogin(String qrcodeId, String optType) {
		return optQrcodeLogin(qrcodeId, optType);
	}

	/** Records the user's face from a Base64 JPEG. */
	public ApiResult uploadBase64(String imageBase64) {
		return uploadUserFace(imageBase64);
	}

	/**
	 * Fetches the stored face through the userface_get request.
	 */
	public ApiResult queryFaceStatus() {
		return getUserFace();
	}

	public ApiResult requestAuthCode(String guid, String corpId) {
		return getUserAuthCode(guid, corpId);
	}

	/**
	 * Logs out through m1_contact_logout, which needs AccountData to hold the UUID and password.
	 */
	public ApiResult logout() {
		return logoutContact();
	}
}
