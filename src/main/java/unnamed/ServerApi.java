/*
 * Builds JSON request bodies for account, contact, group, address, menu and app-catalog
 * operations, sends them through cacheHelper, and turns the replies into ApiResult objects, raw
 * JSONObjects or lists. Most methods follow one path: fill the common header fields version, id,
 * type and action, add the operation's own fields, post to appCredentialUrl with the same type
 * string and a version through postRequest or encodeRequest, then parse the reply with JsonUtil2.
 * In the ApiResult-returning methods, an empty reply, an unparsable reply or a reply without
 * status becomes status "1". The instance fields context, protocolVersion and cacheHelper are
 * shared by every request and must be set before the request methods run. queryPositioning
 * differs: it posts plain JSON to a separate endpoint and treats status "1" as success.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AddressData;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.LoadingBGInfo;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.MoreFragmentAppGroupData;
import com.ralreno.oncon.data.NickNameBean;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.onloc.net.NetConnectMan;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

	/**
	 * Protocol version that queryNickname sends both in the body and as the request version; being
	 * a mutable static, changing it affects every instance.
	 */
	public static String API_VERSION = "2.0";

	public static String sipHost = "sip.chat.example";
	public static String imHost = "im.chat.example";

	public static String inviteUrlPrefix = "http://s.meetings.example/vconference/invite/1b5764c3687efbdf?roomid=";
	/**
	 * Request version that getAppList passes to postRequest, while its body also carries a literal
	 * "2.0".
	 */
	public static final String VERSION_22 = "2.0";
	public static final String VERSION_32 = "3.0";
	public static final String defaultVersion = "1.0";

	/**
	 * Per-instance version; most methods put it in the body's version field and also pass it as
	 * the request version, so both stay equal.
	 */
	public String protocolVersion = defaultVersion;
	public String clientVersion = "1.1";

	/**
	 * Template with ${NAME}, ${VERSION} and ${SECURITY} placeholders and a trailing access_token=;
	 * every appCredentialUrl call passes this text unchanged as the path, and nothing in this
	 * class fills the placeholders.
	 */
	public static String appCredentialUrl = AppConfig.SERVER + "/im-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";

	/**
	 * Holds the same template text as appCredentialUrl.
	 */
	public static String appCredentialAltUrl = AppConfig.SERVER + "/im-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";

	public static String testAppCredentialUrl = AppConfig.SERVER + "/im-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";

	/**
	 * Token endpoint template whose query values are all ${...} placeholders.
	 */
	public static String tokenUrl = AppConfig.SERVER + "/im-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";

	public static String accessToken = "";

	public static String fileUploadUrl = "http://im.chat.example:9090/plugins/fileproxy/fileproxy?type=upload&fileNameOrId=";
	public static String imServerUrl = "http://im.chat.example:8090/";
	public final static String fileDeleteUrl = "https://im.chat.example:9091/plugins/fileproxy/fileproxy?type=delete&fileNameOrId=";

	/**
	 * Source of the package name, app version name, subscriber id and device id; methods that read
	 * it fail with a NullPointerException if it is not set.
	 */
	public Context context;

	public NetworkUtils2 apiHelper;

	public ApiRequestHelper requestHelper;

	/**
	 * Every network call in this class goes through this client, by way of postRequest,
	 * postRequestWithRetry, encodeRequest or postJsonRequest.
	 */
	public ApiClient cacheHelper;
		
	
	


	/**
	 * Sends the nickname change for the given account and returns the server's status and desc, or
	 * status "1" when the reply is empty, unparsable or lacks status.
	 */
	public ApiResult updateNickname(String username, String nickName)
	{

		JSONObject obj = new JSONObject();

		ApiResult serverInfo = new ApiResult();
		try
		{
			obj.put("version", protocolVersion); // 协议版本
			obj.put("id", generateRequestId()); // 请求序列
			obj.put("type", "m1_contact_nickname_upd"); // 请求类型
			obj.put("action", "request"); // 动作

			obj.put("username", username);
			obj.put("nickname", nickName); 

			// The request type is passed twice, once in the body and once as the postRequest type
			// argument; both must name the same operation.
			String jsonStr = postRequest(appCredentialUrl,"m1_contact_nickname_upd", protocolVersion, obj);
			if (StringUtils2.isEmptyText(jsonStr))
			{
				serverInfo.setStatus("1");
				return serverInfo;
			}

			JSONObject json = JsonUtil2.parseObject(jsonStr);
			if (json == null)
			{
				serverInfo.setStatus("1");
				return serverInfo;
			}

			else
			{
				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case counts as a failed call.
				if (json.isNull("status"))
				{
					serverInfo.setStatus("1");
					return serverInfo;
				}

				// Unlike the other methods, status and desc are read through JsonUtil2.getString
				// instead of json.getString.
				String status = JsonUtil2.getString(json, "status");
				String desc = JsonUtil2.getString(json, "desc");
				serverInfo.setStatus(status);
				serverInfo.setDesc(desc);
			}
		}
		catch (JSONException ignore)
		{
		}
		// If a JSONException stops the try block before any setStatus call, the result goes back
		// with no status set here.
		return serverInfo;
	}



	/**
	 * Returns the parsed reply as it comes, with no status normalisation; the body is serialised
	 * to text and sent through encodeRequest rather than postRequest.
	 */
	public JSONObject registerContact(String username, String password)
	{

		JSONObject json = null;

		JSONObject obj = new JSONObject();
		try {
			obj.put("version", String.valueOf(protocolVersion));
			obj.put("id", generateRequestId() + "");
			obj.put("type", "m1_contact_reg");
			obj.put("action", "request");
			obj.put("username", String.valueOf(username));
			// String.valueOf on a null String picks the Object overload, so a null username or
			// password is sent as the four-letter text null.
			obj.put("password", String.valueOf(password));
		} catch (JSONException e) {
			// A build error is only logged; the partly filled body is still serialised and sent
			// below.
			Log.printError(AppConfig.LOG_TAG, e.getMessage());
		}
		String jsonstr = obj.toString();

		String result = encodeRequest(appCredentialUrl,"m1_contact_reg", protocolVersion, jsonstr);

		json = JsonUtil2.parseObject(result);

		return json;

	}
	/**
	 * Fetches the addresses stored for the bound phone number; on success objects[0] holds an
	 * ArrayList of AddressData, and objects stays unset when the list is absent or empty.
	 */
	public ApiResult queryShippingAddresses() {
		JSONObject obj = new JSONObject();

		ApiResult serverInfo = new ApiResult();
		try {
			obj.put("version", protocolVersion); // 协议版本
			obj.put("id", generateRequestId()); // 请求序列
			obj.put("type", "shippingaddress_get"); // 请求类型
			obj.put("action", "request"); // 动作

			obj.put("mobile", AccountData.getInstance().getBindphonenumber());

			String jsonStr = postRequest(appCredentialUrl,"shippingaddress_get", protocolVersion, obj);
			if (StringUtils2.isEmptyText(jsonStr)) {
				serverInfo.setStatus("1");
				return serverInfo;
			}

			JSONObject json = JsonUtil2.parseObject(jsonStr);
			if (json == null) {
				serverInfo.setStatus("1");
				return serverInfo;
			} else {

				if (json.isNull("status")) {
					serverInfo.setStatus("1");
					return serverInfo;
				}

				serverInfo.setStatus(json.getString("status"));

				serverInfo.setDesc(json.has("desc") ? json.getString("desc") : "");

				// The address list arrives as the value of addresslist and is reparsed as a JSON
				// array.
				String addressList = json.has("addresslist") ? json.getString("addresslist") : "";
				if (!TextUtils.isEmpty(addressList)) {
					JSONArray array = JsonUtil2.parseArray(addressList);
					if (array != null && array.length() > 0) {
						ArrayList<AddressData> datas = new ArrayList<>();
						for (int i = 0; i < array.length(); i++) {
							AddressData ad = new AddressData();
							// Each entry must carry all ten keys below; a missing one throws
							// JSONException, which ends parsing and leaves objects unset while the
							// status already read stays.
							JSONObject addressJson = array.getJSONObject(i);
							ad.id = addressJson.getString("id");
							ad.member = addressJson.getString("member");
							ad.address = addressJson.getString("address");
							ad.district = addressJson.getString("district");
							ad.district_zh_cn = addressJson.getString("district_zh_cn");
							ad.district_en = addressJson.getString("district_en");
							ad.name = addressJson.getString("name");
							ad.postcode = addressJson.getString("postcode");
							ad.mobile = addressJson.getString("mobile");
							ad.telephone = addressJson.getString("telephone");
							datas.add(ad);
						}
						serverInfo.setObjects(new Object[]{datas});
					}
				}
			}
		} catch (JSONException ignore) {
		}
		return serverInfo;
	}
/**
 * 获取accesskey（第一步）
 */
	public JSONObject fetchAccessKeyStep1() {
		JSONObject json = null;
		// The subscriber id may be null, and the length check below handles that.
		String imsiNumber = "";
        imsiNumber = DeviceHelper.getSubscriberId2(context);

        String mcc = "";
        String mnc = "";

		// The first three digits give mcc and the next two give mnc; for example "46000123456789"
		// yields mcc "460" and mnc "00". A null id or one shorter than five characters leaves both
		// empty.
		if (imsiNumber != null && imsiNumber.length() >= 5) {
            mcc = imsiNumber.substring(0, 3);
            mnc = imsiNumber.substring(3, 5);
        }

		JSONObject obj = new JSONObject();
		try {
			obj.put("version", String.valueOf(protocolVersion));
			obj.put("id", generateRequestId() + "");
			obj.put("type", "get_a_key_1");
			obj.put("action", "request");
			// A null subscriber id is sent as the text null, because String.valueOf takes the
			// Object overload.
			obj.put("imsiNumber", String.valueOf(imsiNumber));
			obj.put("mcc", mcc);
			obj.put("mnc", mnc);
		} catch (JSONException e) {
			Log.printError(AppConfig.LOG_TAG, e.getMessage());
		}
		String jsonstr = obj.toString();

		String result = encodeRequest(appCredentialUrl,"get_a_key_1", protocolVersion, jsonstr);

		json = JsonUtil2.parseObject(result);

		return json;

	}
/**
 * 获取accesskey（第二步）
 */
	public JSONObject fetchAccessKeyStep2() {

		// Sends only the subscriber id, read again from the device rather than carried over from
		// fetchAccessKeyStep1; nothing here enforces calling step 1 first.
		JSONObject json = null;

		JSONObject obj = new JSONObject();
		try {
			obj.put("version", String.valueOf(protocolVersion));
			obj.put("id", generateRequestId() + "");
			obj.put("type", "get_a_key_2");
			obj.put("action", "request");
			obj.put("imsiNumber", String.valueOf(DeviceHelper.getSubscriberId2(context)));
		} catch (JSONException e) {
			Log.printError(AppConfig.LOG_TAG, e.getMessage());
		}
		String jsonstr = obj.toString();

		String result = encodeRequest(appCredentialUrl,"get_a_key_2", protocolVersion, jsonstr);

		json = JsonUtil2.parseObject(result);

		return json;

	}

	/**
	 *
	 * set black account info
	 *
	 * @param blacklist
	 *            black list
	 */
	public ApiResult setBlacklist(String blacklist, String option) {

		JSONObject obj = new JSONObject();

		ApiResult serverInfo = new ApiResult();

		try {
			obj.put("version", protocolVersion); // 协议版本
			obj.put("id", generateRequestId()); // 请求序列
			obj.put("type", "set_blacklist"); // 请求类型
			obj.put("action", "request"); // 动作

			// The list owner is always the bound phone number from AccountData, not a parameter;
			// option is passed through unchanged as op_type.
			obj.put("username", AccountData.getInstance().getBindphonenumber());
			obj.put("blacklist", blacklist); // 黑名单
			obj.put("op_type", option);
			String jsonStr = postRequest(appCredentialUrl,"set_blacklist", protocolVersion, obj);
			if (StringUtils2.isEmptyText(jsonStr)) {
				serverInfo.setStatus("1");
				return serverInfo;
			}

			JSONObject json = JsonUtil2.parseObject(jsonStr);
			if (json == null) {
				serverInfo.setStatus("1");
				return serverInfo;

			} else {

				if (json.isNull("status")) {
					serverInfo.setStatus("1");
					return serverInfo;
				}

				serverInfo.setStatus(json.getString("status"));
				serverInfo.setDesc(json.has("desc") ? json.getString("desc") : "");
			}
		} catch (JSONException ignore) {
		}
		return serverInfo;
	}


	/**
	 * Opens a business for the given number; on success, besides status and desc, objects[0] holds
	 * the whole reply JSONObject so callers can read further fields.
	 */
	public ApiResult openBusiness(String busNumber) {


		JSONObject json = null;

		ApiResult result = new ApiResult();
		try {
			JSONObject obj = new JSONObject();
			obj.put("version", protocolVersion); // 协议版本
			obj.put("id", generateRequestId()); // 请求序列
			obj.put("type", "m1_busi_open"); // 请求类型
			obj.put("action", "request"); // 动作

			obj.put("mobile", busNumber);

			String jsonStr = postRequest(appCredentialUrl,"m1_busi_open", protocolVersion, obj);
			if (StringUtils2.isEmptyText(jsonStr)) {
				result.setStatus("1");
				return result;
			}

			json = JsonUtil2.parseObject(jsonStr);
			if (json == null) {
				result.setStatus("1");
				return result;
			} else {
				if (json.isNull("status")) {
					result.setStatus("1");
					return result;
				}
				result.setStatus(json.getString("status"));
				result.setDesc(json.has("desc") ? json.getString("desc") : "");
				result.setObjects(new Object[]{json});
			}
		} catch (JSONException ignore) {
		}
		return result;
	}


	/**
	 * Fetches the app catalogue for an account; on success objects[0] holds an ArrayList of
	 * MoreFragmentAppGroupData, one per applist entry and in the server's order.
	 */
	public ApiResult getAppList(String sessionId) {

		JSONObject obj = new JSONObject();

		ApiResult result = new ApiResult();
		try {

			// The body version is fixed at "2.0" here, independent of protocolVersion.
			obj.put("version", "2.0"); // 协议版本
			obj.put("id", generateRequestId()); // 请求序列
			obj.put("type", "get_onconme_applist"); // 请求类型
			obj.put("action", "request"); // 动作

			obj.put("platform", "android@" + getAppVersionName()); // 手机平台

			obj.put("oncon_appid", context.getPackageName());

			obj.put("enter_code", MyApplication.getApplicationInstance().settingsStore.getEnterCode());

			obj.put("account", sessionId);

			// For example "zh_CN" becomes "zh-CN" and then "zh"; a language shorter than two
			// characters throws StringIndexOutOfBoundsException, which the JSONException handler
			// does not catch.
			obj.put("lang", BaseActivity.getLang().replace("_", "-").substring(0, 2));

			String serviceurl = "get_onconme_applist";
			String jsonStr = postRequest(appCredentialUrl,serviceurl, VERSION_22, obj);

			if (StringUtils2.isEmptyText(jsonStr)) {
				result.setStatus("1");
				return result;
			}

			JSONObject json = JsonUtil2.parseObject(jsonStr);
			if (json == null) {
				result.setStatus("1");
				return result;
			} else {
				if (json.isNull("status")) {
					result.setStatus("1");
					return result;
				}

				// get returns the raw value, so only the string "1" matches here; any other
				// status, including a numeric 1, is reported as "0".
				if ("1".equals(json.get("status"))) {
					result.setStatus("1");
					return result;
				}

				result.setStatus("0");

				// A missing applist throws JSONException, so the result keeps status "0" with no
				// objects.
				JSONArray groups = json.getJSONArray("applist");

				// An empty catalogue is still a success, with status "0" and no objects.
				if (groups.length() <= 0) return result;
				ArrayList<MoreFragmentAppGroupData> allData = new ArrayList<>();
				for (int i = 0; i < groups.length(); i++) {
					// Each applist entry must be an object holding an appgroup array; its entries
					// become that group's PersonAppData list.
					JSONArray array = groups.getJSONObject(i).
						getJSONArray("appgroup");

					if (groups.length() <= 0) continue;
					MoreFragmentAppGroupData data = new MoreFragmentAppGroupData();
					ArrayList<PersonAppData> gro1=new ArrayList<PersonAppData>();
					for (int j = 0; j < array.length(); j++) {
						PersonAppData perApp = new PersonAppData();
						JSONObject subjson = array.getJSONObject(j);

						// isNull covers both missing keys and JSON nulls, so each optional field
						// defaults to the empty string.
						perApp.app_id = subjson.isNull("app_id") ? "" : subjson
							.getString("app_id");

						perApp.app_type = subjson.isNull("app_type") ? ""
							: subjson.getString("app_type");

						perApp.app_name = subjson.isNull("app_name") ? ""
							: subjson.getString("app_name");

						perApp.app_version = subjson.isNull("app_version") ? ""
							: subjson.getString("app_version");

						perApp.app_logo_url = subjson.isNull("app_logo") ? ""
							: subjson.getString("app_logo");

						perApp.app_install_url = subjson.isNull("install_url") ? ""
							: subjson.getString("install_url");

						perApp.app_load_url = subjson.isNull("load_url") ? ""
							: subjson.getString("load_url");

						perApp.app_packagename = subjson.isNull("packagename") ? ""
							: subjson.getString("packagename");

						perApp.app_transact_key = subjson.isNull("transact_key") ? ""
							: subjson.getString("transact_key");

						perApp.param = subjson.isNull("param") ? ""
							: subjson.getString("param");

						perApp.comm_param = subjson.isNull("comm_param") ? ""
							: subjson.getString("comm_param");

						// Sub-apps are read only one level deep; their own subapps keys are
						// ignored, and subApps stays unset when the array is absent or empty.
						JSONArray subArray = subjson.isNull("subapps") ? null
							: subjson.getJSONArray("subapps");

						if (subArray != null && subArray.length() > 0) {
							ArrayList<PersonAppData> subApps = new ArrayList<>();
							perApp.subApps = subApps;
							JSONObject sub_json;
							PersonAppData subApp;
							for (int a_idx = 0; a_idx < subArray.length(); a_idx++) {
								subApp = new PersonAppData();
								sub_json = subArray.getJSONObject(a_idx);

								subApp.app_id = sub_json.isNull("app_id") ? "" : sub_json.getString("app_id");

								subApp.app_type = sub_json.isNull("app_type") ? "" : sub_json.getString("app_type");

								subApp.app_name = sub_json.isNull("app_name") ? "" : sub_json.getString("app_name");

								subApp.app_version = sub_json.isNull("app_version") ? ""
									: sub_json.getString("app_version");

								subApp.app_logo_url = sub_json.isNull("app_logo") ? ""
									: sub_json.getString("app_logo");

								subApp.app_install_url = sub_json.isNull("install_url") ? ""
									: sub_json.getString("install_url");

								subApp.app_load_url = sub_json.isNull("load_url") ? ""
									: sub_json.getString("load_url");

								subApp.app_packagename = sub_json.isNull("packagename") ? ""
									: sub_json.getString("packagename");

								subApp.app_transact_key = sub_json.isNull("transact_key") ? ""
									: sub_json.getString("transact_key");

								subApp.param = sub_json.isNull("param") ? ""
									: sub_json.getString("param");

								subApp.comm_param = sub_json.isNull("comm_param") ? ""
									: sub_json.getString("comm_param");

								subApps.add(subApp);
							}

						}
						gro1.add(perApp);
					}
					data.groupDatas=gro1;


					allData.add(data);


				}
				result.setObjects(new Object[]{allData});


			}
		} catch (JSONException ignore) {
		}

		return result;
	}


	/**
	 * Updates profile fields for the bound phone number and returns the server's status and desc,
	 * or status "1" on an empty, unparsable or status-less reply.
	 */
	public ApiResult setUserInfo(String sex, String location) {
		JSONObject obj = new JSONObject();

		ApiResult serverInfo = new ApiResult();
		try {
			obj.put("version", protocolVersion); // 协议版本
			obj.put("id", generateRequestId()); // 请求序列
			obj.put("type", "userinfo_set"); // 请求类型
			obj.put("action", "request"); // 动作

			obj.put("mobile", AccountData.getInstance().getBindphonenumber());

			// An empty or null sex or location leaves that key out of the body entirely instead of
			// sending an empty value.
			if (!TextUtils.isEmpty(sex))
				obj.put("sex", sex);

			if (!TextUtils.isEmpty(location))
				obj.put("district", location);

			String jsonStr = postRequest(appCredentialUrl,"userinfo_set", protocolVersion, obj);
			if (StringUtils2.isEmptyText(jsonStr)) {
				serverInfo.setStatus("1");
				return serverInfo;
			}

			JSONObject json = JsonUtil2.parseObject(jsonStr);
			if (json == null) {
				serverInfo.setStatus("1");
				return serverInfo;
			} else {

				if (json.isNull("status")) {
					serverInfo.setStatus("1");
					return serverInfo;
				}

				serverInfo.setStatus(json.getString("status"));

				serverInfo.setDesc(json.has("desc") ? json.getString("desc") : "");

			}
		} catch (JSONException ignore) {
		}
		return serverInfo;
	}

	/**
	 * Looks up the nickname and enterprise details for an account, using API_VERSION rather than
	 * protocolVersion for both versions.
	 */
	public ApiResult queryNickname(String session) {
		JSONObject obj = new JSONObject();

		ApiResult result = new ApiResult();
		try {
			obj.put("version", API_VERSION); // 协议版本
			obj.put("id", generateRequestId()); // 请求序列
			obj.put("type", "m1_contact_nickname_query"); // 请求类型
			obj.put("action", "request"); // 动作

			obj.put("username", session);

			String serviceurl = "m1_contact_nickname_query";
			String jsonStr = postRequest(appCredentialUrl,serviceurl, API_VERSION, obj);

			if (StringUtils2.isEmptyText(jsonStr)) {
				result.setStatus("1");
				return result;
			}

			JSONObject json = JsonUtil2.parseObject(jsonStr);
			if (json == null) {
				result.setStatus("1");
				return result;
			} else {
				if (json.isNull("status")) {
					result.setStatus("1");
					return result;
				}

				// Any reply that carries status is reported as "0" here, whatever value the server
				// sent.
				result.setStatus("0");

				// A missing nickname key throws JSONException, leaving status "0" with no objects
				// or data.
				if (json.getString("nickname")!=null){
					NickNameBean data = new NickNameBean();
					data.mobile = session;
					data.name = json.getString("nickname");
					data.enterCode = json.has("enterCode") ? json.getString("enterCode") : "";
					data.enterName = json.has("enterName") ? json.getString("enterName") : "";
					data.enterAbbreviation = json.has("enterAbbreviation") ? json.getString("enterAbbreviation") : "";

					// objects[0] holds the bare nickname, while data holds the full NickNameBean,
					// with mobile set to the queried account and the enterprise fields defaulting
					// to the empty string.
					result.setObjects(new Object[]{data.name});
					result.setData(data);
				}
			}
		} catch (JSONException ignore) {
		}

		return result;
	}

	/**
	 * Posts device id and SIM id as plain JSON to the positioning endpoint under
	 * NetConnectMan.HTTP_ADDRESS, not to the credential URL.
	 */
	public ApiResult queryPositioning(String session) {
		String serviceurl = NetConnectMan.HTTP_ADDRESS
				+ "/dataInterface/httpServer?action=queryWhetherPositioning";

		JSONObject json = new JSONObject();
		try {
			json.put("imei", DeviceHelper.getDeviceIdOrFallback(context));
			json.put("simId", StringUtils2.toSimId(session));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiResult result = postJsonRequest(serviceurl, json.toString());
		// Here success is status "1". The reply text in getData is reparsed, and the state value
		// under response goes into objects[0], or null when state is absent.
		if (result != null && "1".equals(result.getStatus())) {
			try {
				JSONObject resultObject = new JSONObject((String) result.getData());
				if (resultObject.has("response")) {
					JSONObject response = resultObject
							.getJSONObject("response");
					String isOpen = response.has("state") ? response
							.getString("state") : null;
					result.setObjects(new Object[]{isOpen});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 到服务端查询账号信息
	 */
	public JSONObject queryServerContact(String sessionId) {

		JSONObject json = null;

		JSONObject obj = new JSONObject();
		try {
			// Both the body version and the request version are fixed at "1.0", independent of
			// protocolVersion.
			obj.put("version", "1.0");
			obj.put("id", generateRequestId() + "");
			obj.put("type", "m1_contact_server_query");
			obj.put("action", "request");
			obj.put("username", String.valueOf(sessionId));
			obj.put("appId", String.valueOf(context.getPackageName()));
		} catch (JSONException e) {
			Log.printError(AppConfig.LOG_TAG, e.getMessage());
		}
		String jsonstr = obj.toString();

		String encodeRequest = encodeRequest(appCredentialUrl,"m1_contact_server_query", "1.0", jsonstr);

		// Returns the parsed reply without status normalisation.
		json = JsonUtil2.parseObject(encodeRequest);

		return json;

	}
	//获得对应的图片链接和跳转链接
	public ArrayList<LoadingBGInfo> getLoadingBackgrounds(String account) {
		// Resolution uses BaseActivity's static screen size, for example 1080x1920.
		String resolution = BaseActivity.screenWidth + "x"+ BaseActivity.screenHeight;
		JSONObject obj = new JSONObject();
		try {
			obj.put("version", "2.0");
			obj.put("id", generateRequestId() + "");
			obj.put("type", "m1_contact_bg");
			obj.put("action", "request");
			obj.put("device_type", "phone");
			obj.put("appid", String.valueOf(context.getPackageName()));
			obj.put("mobile", String.valueOf(account));
			obj.put("resolution", resolution);
			obj.put("dtype", "android");
		} catch (JSONException e) {
			Log.printError(AppConfig.LOG_TAG, e.getMessage());
		}
		String jsonstr = obj.toString();
		String encodeRequest = encodeRequest(appCredentialUrl,
				"m1_contact_bg", "2.0", jsonstr);
		Log.print("beijingtu", "直接返回的" + encodeRequest);
		ArrayList<LoadingBGInfo> bgList = null;
		try{
		    // Returns null for an empty reply, an unparsable reply, or one without datas; an empty
		    // datas array gives an empty list.
		    if(TextUtils.isEmpty(encodeRequest)){
                return null ;
            }
			JSONObject json = JsonUtil2.parseObject(encodeRequest);
			if (json == null) {
				return null;
			}else{
				JSONArray jsonBgArray = null;
				if(json.has("datas")){
					jsonBgArray = json.getJSONArray("datas");
				}
				if(jsonBgArray == null){
					return null;
				}
				bgList = new ArrayList<LoadingBGInfo>();
				for (int j = 0; j < jsonBgArray.length(); j++) {
					// A non-object entry throws ClassCastException, which the catch below absorbs,
					// so the list comes back holding only the entries parsed before it.
					JSONObject jsonObj = (JSONObject) jsonBgArray.get(j);
					LoadingBGInfo info = new LoadingBGInfo();
					// Each missing field defaults to the empty string.
					info.url = jsonObj.has("url") ? jsonObj.getString("url") : "";
					info.jumpUrl = jsonObj.has("jumpUrl") ? jsonObj.getString("jumpUrl") : "";
					info.takeTime =  jsonObj.has("takeTime") ? jsonObj.getString("takeTime") : "";
					info.orderBy = jsonObj.has("orderBy") ? jsonObj.getString("orderBy") : "";
					bgList.add(info);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return bgList;
	}
	
	/**
	 * 请求加入群组
	 * @param groupId 群组ID
	 * @param joiner 申请人
	 * @param reason 加群原因
	*/
	public ApiResult joinGroup(String groupId, String joiner,
			String reason) {

		JSONObject obj = new JSONObject();

		ApiResult serverInfo = new ApiResult();
		try {
			obj.put("version", protocolVersion); // 协议版本
			obj.put("id", generateRequestId()); // 请求序列
			obj.put("type", "m1_group_join"); // 请求类型
			obj.put("action", "request"); // 动作

			// Sends the group, the applicant account and the reason as given; the reply handling
			// matches setBlacklist, so only status and desc come back.
			obj.put("groupId", groupId); // 群组id
			obj.put("joiner", joiner); // 申请人账号
			obj.put("joinReason", reason); // 加群原因

			String jsonStr = postRequest(appCredentialUrl,"m1_group_join", protocolVersion, obj);

			if (StringUtils2.isEmptyText(jsonStr)) {
				serverInfo.setStatus("1");
				return serverInfo;
			}

			JSONObject json = JsonUtil2.parseObject(jsonStr);
			if (json == null) {
				serverInfo.setStatus("1");
				return serverInfo;

			} else {
				if (json.isNull("status")) {
					serverInfo.setStatus("1");
					return serverInfo;
				}

				serverInfo.setStatus(json.getString("status"));
				serverInfo.setDesc(json.has("desc") ? json.getString("desc") : "");
			}
		} catch (JSONException ignore) {
		}
		return serverInfo;
	}

	/**
	 * Sends the JSONObject body through cacheHelper and returns the raw reply text that callers
	 * then parse.
	 */
	public String postRequest(String path, String type, String version, JSONObject data) {
		return cacheHelper.postJson(path, type, version, data);
	}

	/**
	 * Same as postRequest, but also passes retryCount on to cacheHelper.
	 */
	public String postRequestWithRetry(String path, String type, String version, JSONObject data, int retryCount) {
		return cacheHelper.postJson(path, type, version, data, retryCount);
	}

	/** A new id for a request. */
	public String generateRequestId() {
		// Every request body's id field comes from here, with a fresh value on each call.
		return BaseApi.randomId();
	}

	/** Posts the JSON text encrypted as the given request type; the server's reply. */
	public String encodeRequest(String path, String type, String version, String json) {
		// Callers serialise their body with toString before calling, so the text is what gets
		// encrypted and sent.
		return cacheHelper.postEncryptedBody(path, type, version, json);
	}

	/** Posts the JSON text as it is and reads the reply. */
	public ApiResult postJsonRequest(String url, String json) {
		// queryPositioning reads getData of the returned result as the reply text.
		return cacheHelper.parseResponse(cacheHelper.postText(url, json));
	}

	/**
	 * Returns the empty string when the lookup fails for any reason, including an unset context,
	 * since every Exception is caught.
	 */
	public String getAppVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Returns the parsed reply with no status normalisation; if building the body throws, the
	 * request is skipped and null is returned.
	 */
	public JSONObject requestFocus(String username, String focusAccount) {
		JSONObject serverResult = null;

		JSONObject params = new JSONObject();
		try {
			params.put("id",generateRequestId() +"");// 请求ID
			params.put("version",protocolVersion );// 协议版本号
			params.put("action", "request");
			params.put("type", "m1_request_focus");
			params.put("username", username);
			params.put("focus_account", focusAccount);// 关注的帐号

			// The type sent to postRequest matches the body type "m1_request_focus", as in the
			// other calls.
			String dataResult = postRequest(appCredentialUrl,"m1_request_focus",
					protocolVersion,params);
			serverResult = JsonUtil2.parseObject(dataResult);

		} catch (JSONException e) {
			Log.printError(AppConfig.LOG_TAG, e.getMessage());
		}

		return serverResult;
	}
	
	/**
	 * 获取公司自定义菜单
	 */
	public ApiResult getCompanyMenus(String enterCode) {
		JSONObject obj = new JSONObject();

		ApiResult result = new ApiResult();
		try {
			obj.put("version", protocolVersion); // 协议版本
			obj.put("id", generateRequestId()); // 请求序列
			obj.put("type", "get_company_menus"); // 请求类型
			obj.put("action", "request"); // 动作
			// Menus are requested for the bound phone number together with the enterprise code
			// passed in.
			obj.put("mobile", AccountData.getInstance().getBindphonenumber());
			obj.put("enter_code", enterCode);
			obj.put("platform", "android@" + getAppVersionName()); // 手机平台
			String jsonStr = postRequest(appCredentialUrl,"get_company_menus", protocolVersion, obj);
			if (StringUtils2.isEmptyText(jsonStr)) {
				result.setStatus("1");
				return result;
			}

			JSONObject json = JsonUtil2.parseObject(jsonStr);
			if (json == null) {
				result.setStatus("1");
				return result;
			} else {
				if (json.isNull("status")) {
					result.setStatus("1");
					return result;
				}

				result.setStatus(json.getString("status"));
				result.setDesc(json.has("desc") ? json.getString("desc") : "");
			}
			// Reached only after a non-empty reply with a status; enter_code defaults to the empty
			// string.
			EnterData enterData = new EnterData();
			enterData.enter_code = json.has("enter_code") ? json.getString("enter_code") : "";
			// objects[0] is set only when the reply has a button value, which MenuData.parseMenus
			// turns into the menu list; otherwise the status and desc stand alone.
			if (json != null && json.has("button")) {
				enterData.menus.addAll(MenuData.parseMenus(json.getString("button")));
				result.setObjects(new Object[]{enterData});
			}
		} catch (Exception e) {
			// Any exception, parsing errors included, is logged, and the result keeps whatever
			// status was already set.
			Log.printException(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return result;
	}


}
