/*
 * Builds request bodies for a set of account, company, app-list and attendance services, posts
 * them and turns each JSON reply into an ApiResult. Most request methods fill a JSONObject with
 * version, a random six-digit id, a type and action "request", then pass it to postRequest with
 * one of the credential URL templates. They then check the reply in the same order: an empty
 * reply, then an unparseable one, then a missing or null status, each giving status "1". Otherwise
 * they copy the server status and desc and wrap the parsed fields in a data holder. signAttendance
 * instead encrypts its fields and posts them as a form through postWithNetworkCheck.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AddressData;
import com.ralreno.oncon.data.BizFuncData;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.CommentsData;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PrivateConfigInfo;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of BaseApi whose request methods build a fresh JSONObject and ApiResult on each call,
 * so the only per-instance state they read is the context and protocolVersion.
 */
public class ApiClient extends BaseApi {

	/**
	 * Used for the network check in postWithNetworkCheck and for the package name sent by
	 * getAppList.
	 */
	public Context context;
	/**
	 * Set to this same instance in the constructor, not to a separate object.
	 */
	public BaseApi cacheHelper;
	/**
	 * Does the raw byte POSTs for postJsonRequest and postWithNetworkCheck; created once per
	 * client in the constructor.
	 */
	public HttpHelper requestHelper;

	/**
	 * Public, mutable static endpoint settings, so a change made through one instance applies to
	 * every ApiClient in the process.
	 */
	public static String fileBasePath = "/group1/M00/";
	public static String sipHost = "voice.example";
	public static int sipPort = 5091;
	/**
	 * Templates with ${NAME}, ${VERSION} and ${SECURITY} placeholders that end in an access_token
	 * parameter with no value; this class passes them to postRequest as they stand.
	 */
	public static String appCredentialUrl = AppConfig.SERVER + "/service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	/**
	 * Same text as appCredentialUrl; getFunctionSwitches is the only method here that posts to
	 * this one.
	 */
	public static String appCredentialAltUrl = AppConfig.SERVER + "/service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	/**
	 * Query template for client_id, grant_type, client_secret, signature_code, ts and sign
	 * placeholders.
	 */
	public static String tokenUrl = AppConfig.SERVER + "/service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";
	public static String fileUploadUrl = "http://files.example:9090/plugins/fileproxy/fileproxy?type=upload&fileNameOrId=";
	public static final String fileDeleteUrl = "https://files.example:9091/plugins/fileproxy/fileproxy?type=delete&fileNameOrId=";
	public static final String defaultVersion = "1.0";
	/**
	 * Sent as the body "version" and as the envelope version by most methods here; getFunctionList
	 * uses AppConstants.INTERFACE_VERSION in its place.
	 */
	public String protocolVersion = defaultVersion;
	public String clientVersion = "1.1";

	/**
	 * Runs the BaseApi constructor first, then stores the context and creates the HTTP helper, so
	 * both are set before any request method runs.
	 */
	public ApiClient(Context context) {
		super(context);
		this.context = context;
		this.cacheHelper = this;
		this.requestHelper = new HttpHelper();
	}

	/** Posts the request envelope (signed URL, secured body) and returns the reply text. */
	public String postRequest(String url, String type, String version, JSONObject body) {
		// Thin pass-through to postJson of BaseApi, which receives the envelope type and version
		// separately from the body, even where the body carries its own "type" value.
		return postJson(url, type, version, body);
	}

	/** Six-digit random request id. */
	public int generateRequestId() {
		// nextInt(899999) yields 0 to 899998, so adding 100000 gives 100000 to 999998. For
		// example, a draw of 0 sends id 100000. A new Random is made on each call, and ids can
		// repeat.
		return new Random().nextInt(899999) + 100000;
	}

	/** Posts a JSON text as it is: status "1" with the reply text as object, "0" when there is no reply. */
	public ApiResult postJsonRequest(String url, String json) {
		// Unlike the request methods below, status "1" here means a reply arrived and "0" means
		// none did.
		ApiResult result = new ApiResult();
		String res = null;
		try {
			// Sends the JSON text as UTF-8 bytes with a JSON content type and a 30 * 1000 timeout.
			// The reply text is kept unparsed.
			res = requestHelper.postBytes(url, json.getBytes("UTF-8"), 30 * 1000, "application/json;charset=UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			Log.error(BaseApi.LOG_TAG, e);
		}
		// TextUtils.isEmpty treats both a null reply and an empty string as no reply. After an
		// encoding exception res is still null, so that case also gives status "0".
		if (TextUtils.isEmpty(res)) {
			result.setStatus("0");
		} else {
			result.setStatus("1");
			result.setObjects(new Object[]{res});
		}
		return result;
	}

	/** Posts a form body when there is a network (null when there is none). */
	public String postWithNetworkCheck(String url, String body, int timeout, boolean toSplash) {
		// Returns null before any request is built when the device reports no network. Callers
		// cannot tell this apart from an empty reply or an encoding failure, which also give null.
		if (!DeviceInfoProvider.isNetworkAvailable(context)) {
			return null;
		}
		try {
			// The body must already be URL-encoded form text, as signAttendance builds it; it is
			// only converted to UTF-8 bytes here.
			return requestHelper.postBytes(url, body.getBytes("UTF-8"), timeout,
					"application/x-www-form-urlencoded;charset=UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			Log.error(BaseApi.LOG_TAG, e);
			return null;
		}
	}

	/**
	 * Posts an encrypted attendance sign record. The notes id is taken from
	 * a different field depending on toSplash.
	 *
	 * @return ApiResult
	 */
	public ApiResult signAttendance(String httpurl, UploadItem uploadItem, boolean toSplash,String netSidePublicKey) {

		// Any failure on the way to a usable reply gives status "1": no reply or no network, an
		// unparseable reply, a missing "code", or any exception.
		JSONObject paramsJson = new JSONObject();
		ApiResult apiResult = new ApiResult();
		try {
			paramsJson.put("corpID", uploadItem.corpId);
			// toSplash false reads uploadItem.signNotesId and true reads uploadItem.notesId, but
			// both are sent under the same "notesID" key.
			if(!toSplash){
				paramsJson.put("notesID", uploadItem.signNotesId);
			}else{
				paramsJson.put("notesID", uploadItem.notesId);
			}
			paramsJson.put("time", uploadItem.time);
			paramsJson.put("signFlag", uploadItem.signFlag);
			// A missing or empty coordinate is sent as the string "0" instead of being left out.
			paramsJson.put("longitude", StringUtils2.isEmpty(uploadItem.longitude) ? "0" : uploadItem.longitude);
			paramsJson.put("latitude", StringUtils2.isEmpty(uploadItem.latitude) ? "0" : uploadItem.latitude);
			// The IP is URL-encoded on its own while still inside the JSON, and then the whole
			// encrypted text is URL-encoded again on the next step.
			paramsJson.put("IP",  URLEncoder.encode(uploadItem.ip,"UTF-8"));
			paramsJson.put("IMEI", uploadItem.imei);
			paramsJson.put("appmac", uploadItem.appMac);
			// The whole parameter object is encrypted with the caller's public key and sent as a
			// single URL-encoded form field, so the server never sees the JSON in plain form.
			String modeName="requestJson=" + URLEncoder.encode(CryptoUtil.encrypt(paramsJson.toString(), netSidePublicKey), "UTF-8");
			Log.debug(AppConstants.LOG_TAG, "===:"+DeviceHelper.getLocalIpAddress()+":=======sign:" + paramsJson.toString());
			String result = postWithNetworkCheck(httpurl, modeName, 30000, toSplash);
			// A null or empty reply, whether from no network or no answer, gives status "1" with
			// no objects.
			if (StringUtils2.isEmpty(result)) {
				apiResult.setStatus("1");
			} else {
				JSONObject retObj = JsonUtils.parseObject(result);
				if (retObj == null) {
					apiResult.setStatus("1");
				} else if (retObj.isNull("code")) {
					apiResult.setStatus("1");
				} else {
					// The status is the server's "code" value. The following getString calls throw
					// when any of the seven fields is missing, and the catch below then resets the
					// status to "1". For example, a reply with code and corpID but no officeLoc
					// ends as status "1" with no SignResult.
					apiResult.setStatus(retObj.getString("code"));
					SignResult publicConfigInfo= new SignResult();
					publicConfigInfo.corpId=retObj.getString("corpID");
					publicConfigInfo.notesId=retObj.getString("notesID");
					publicConfigInfo.signTime=retObj.getString("signTime");
					publicConfigInfo.code=retObj.getString("code");
					publicConfigInfo.officeLoc=retObj.getString("officeLoc");
					publicConfigInfo.isLocValid=retObj.getString("isLocValid");
					publicConfigInfo.planSignTime=retObj.getString("planSignTime");
					apiResult.setObjects(new Object[]{publicConfigInfo});
				}
			}
		} catch (Exception e) {
			// Exceptions from the encryption, the encoding and the JSON reads all meet here, so a
			// status already copied from the reply is replaced.
			apiResult.setStatus("1");
			Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
		}
		return apiResult;
	}

	/**
	 * @return ApiResult
	 */
	public ApiResult getPrivateConfig(){
		// Fetches the account's private settings for the bound phone number taken from
		// AccountData.
		JSONObject paramsJson = new JSONObject();
		ApiResult apiResult = new ApiResult();
		try {
			paramsJson.put("version", protocolVersion);
			paramsJson.put("id", generateRequestId());
			paramsJson.put("type", "account_secret_set");
			paramsJson.put("action", "request");

			String bindphonenumber = AccountData.getInstance().getBindphonenumber();
			paramsJson.put("mobile", bindphonenumber);
			// The envelope type "account_secret_show" differs from the body type
			// "account_secret_set"; both values are sent as written.
			String result = postRequest(appCredentialUrl, "account_secret_show", protocolVersion, paramsJson);
			if (StringUtils2.isEmpty(result)) {
				apiResult.setStatus("1");
			} else {
				JSONObject retObj = JsonUtils.parseObject(result);
				if (retObj == null) {
					apiResult.setStatus("1");
				} else if (retObj.isNull("status")) {
					apiResult.setStatus("1");
				} else {
					apiResult.setStatus(retObj.getString("status"));
					apiResult.setDesc(retObj.has("desc") ? retObj.getString("desc") : "");
					PrivateConfigInfo publicConfigInfo= new PrivateConfigInfo();
					// Each field falls back to "" when its key is absent, so a partial reply still
					// yields a PrivateConfigInfo.
					publicConfigInfo.pinfo = retObj.has("pinfo") ? retObj.getString("pinfo") : "";
					publicConfigInfo.friend = retObj.has("friend") ? retObj.getString("friend") : "";
					publicConfigInfo.message = retObj.has("message") ? retObj.getString("message") : "";
					publicConfigInfo.dp = retObj.has("dp") ? retObj.getString("dp") : "";
					apiResult.setObjects(new Object[]{publicConfigInfo});
				}
			}
		} catch (JSONException e) {
		}
		return apiResult;
	}

	/**
	 * @return ApiResult
	 */
	public ApiResult getFunctionSwitches(){
		// Returns a name-to-flag map of feature switches for AppConstants.APP_ID. It is the only
		// method here that posts to appCredentialAltUrl.
		JSONObject paramsJson = new JSONObject();
		ApiResult apiResult = new ApiResult();
		try {
			paramsJson.put("version", protocolVersion);
			paramsJson.put("id", generateRequestId());
			paramsJson.put("type", "get_function_switch");
			paramsJson.put("action", "request");
			paramsJson.put("appid", AppConstants.APP_ID);
			String result = postRequest(appCredentialAltUrl, "get_function_switch", protocolVersion, paramsJson);
			if (StringUtils2.isEmpty(result)) {
				apiResult.setStatus("1");
			} else {
				JSONObject retObj = JsonUtils.parseObject(result);
				if (retObj == null) {
					apiResult.setStatus("1");
				} else if (retObj.isNull("status")) {
					apiResult.setStatus("1");
				} else {
					apiResult.setStatus(retObj.getString("status"));
					apiResult.setDesc(retObj.has("desc") ? retObj.getString("desc") : "");
					Map<String, String> map = new HashMap<String, String>();
					// "data" is read as a string and then parsed again as a JSON array, so the
					// server may send the array as text or as an array value.
					String data = retObj.has("data") ? retObj.getString("data") : "";
					if (!TextUtils.isEmpty(data)) {
						JSONArray jsonArray =JsonUtils.parseArray(data);
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject itemObj = jsonArray.getJSONObject(i);
								String name = itemObj.has("name") ? itemObj.getString("name") : "";
								String flag = itemObj.has("flag") ? itemObj.getString("flag") : "";
								// Keys go into a HashMap, so a repeated name keeps its last flag.
								// For example, [{"name":"a","flag":"1"},{"name":"a","flag":"0"}]
								// gives a → "0". An item with no name is stored under "".
								map.put(name, flag);
							}
						}
					}
					// The map is attached even when it is empty, so a valid reply always carries
					// one Map object.
					apiResult.setObjects(new Object[]{map});
				}
			}
		} catch (JSONException e) {
		}
		return apiResult;
	}

	/**
	 * Fetches one page of comments on a company by its enter code. pagesize and pageno are sent as
	 * the caller's strings, not as numbers.
	 */
	public ApiResult getCompanyComments(String entercode,String pagesize,String pageno){
		JSONObject paramsJson = new JSONObject();
		ApiResult apiResult = new ApiResult();
		try {
			paramsJson.put("version", protocolVersion);
			paramsJson.put("id", generateRequestId());
			paramsJson.put("type", "get_company_discuss");
			paramsJson.put("action", "request");

			paramsJson.put("enter_code", entercode);
			String bindphonenumber = AccountData.getInstance().getBindphonenumber();
			paramsJson.put("mobile", bindphonenumber);

			paramsJson.put("pagesize", pagesize);
			paramsJson.put("pageno", pageno);

			String result = postRequest(appCredentialUrl, "get_company_discuss", protocolVersion, paramsJson);
			if (StringUtils2.isEmpty(result)) {
				apiResult.setStatus("1");
			} else {
				JSONObject retObj = JsonUtils.parseObject(result);
				if (retObj == null) {
					apiResult.setStatus("1");
				} else if (retObj.isNull("status")) {
					apiResult.setStatus("1");
				} else {
					apiResult.setStatus(retObj.getString("status"));
					apiResult.setDesc(retObj.has("desc") ? retObj.getString("desc") : "");
					// These three summary fields come from the top level of the reply, outside the
					// comment array.
					String enterCode = retObj.has("enter_code") ? retObj.getString("enter_code") : "";
					String isDiscussed = retObj.has("is_discussed") ? retObj.getString("is_discussed") : "";
					String discussScore = retObj.has("discuss_score") ? retObj.getString("discuss_score") : "";
					CommentsData commentsData = new CommentsData();
					commentsData.enter_code = enterCode;
					commentsData.is_discussed = isDiscussed;
					commentsData.discuss_score = discussScore;

					// getJSONArray throws when "company_discuss" is present but not an array, and
					// the catch then sets status "1".
					JSONArray jsonArray = retObj.has("company_discuss") ? retObj.getJSONArray("company_discuss") : null;
					if (jsonArray != null && jsonArray.length() > 0) {
						ArrayList<CommentData> commentDatas = new ArrayList<CommentData>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject customerObj = jsonArray.getJSONObject(i);
							CommentData commentData = new CommentData();
							commentData.id = customerObj.has("id") ? customerObj.getString("id") : "";
							commentData.mobile = customerObj.has("mobile") ? customerObj.getString("mobile") : "";
							commentData.user_name = customerObj.has("user_name") ? customerObj.getString("user_name") : "";
							commentData.title = customerObj.has("title") ? customerObj.getString("title") : "";
							commentData.content = customerObj.has("content") ? customerObj.getString("content") : "";
							commentData.score = customerObj.has("score") ? customerObj.getString("score") : "";
							commentData.create_date = customerObj.has("create_date") ? customerObj.getString("create_date") : "";
							commentData.states = customerObj.has("states") ? customerObj.getString("states") : "";
							// Unlike the other comment fields, which fall back to "", isanonymous
							// falls back to "0".
							commentData.isanonymous = customerObj.has("isanonymous") ? customerObj.getString("isanonymous") : "0";
							commentDatas.add(commentData);
						}
						// The list is assigned only when the array has at least one entry. An
						// empty or absent array leaves commentDatas at whatever CommentsData sets
						// by default.
						commentsData.commentDatas = commentDatas;
					}
					apiResult.setObjects(new Object[]{commentsData});
				}
			}
		} catch (JSONException e) {
			apiResult.setStatus("1");
		}
		return apiResult;
	}

	/**
	 * Sends the address fields under the key names the server expects, with addressData.id going
	 * out as "address_id". Only the status and desc come back.
	 */
	public ApiResult updateShippingAddress(AddressData addressData){
		JSONObject paramsJson = new JSONObject();
		ApiResult apiResult = new ApiResult();
		try {
			paramsJson.put("version", protocolVersion);
			paramsJson.put("id", generateRequestId());
			paramsJson.put("type", "shippingaddress_update");
			paramsJson.put("action", "request");

			paramsJson.put("address_id", addressData.id);
			paramsJson.put("address", addressData.address);
			paramsJson.put("district", addressData.district);
			paramsJson.put("name", addressData.name);
			paramsJson.put("postcode", addressData.postcode);
			paramsJson.put("mobile", addressData.mobile);
			// A null or empty telephone is sent as "", so the key is always present in the body.
			paramsJson.put("telephone", TextUtils.isEmpty(addressData.telephone) ? "" :( addressData.telephone));
			String result = postRequest(appCredentialUrl, "shippingaddress_update", protocolVersion, paramsJson);
			if (StringUtils2.isEmpty(result)) {
				apiResult.setStatus("1");
			} else {
				JSONObject retObj = JsonUtils.parseObject(result);
				if (retObj == null) {
					apiResult.setStatus("1");
				} else if (retObj.isNull("status")) {
					apiResult.setStatus("1");
				} else {
					apiResult.setStatus(retObj.getString("status"));
					apiResult.setDesc(retObj.has("desc") ? retObj.getString("desc") : "");
				}
			}
		} catch (JSONException e) {
		}
		return apiResult;
	}

	/**
	 * @param rmid
	 * @return ApiResult
	 */
	public ApiResult getPersonInfo(String rmid,String level){
		// Looks up one contact's profile by rmid at the given level. The caller's own bound phone
		// number is sent as "mobile".
		JSONObject paramsJson = new JSONObject();
		ApiResult apiResult = new ApiResult();
		try {
			paramsJson.put("version", protocolVersion);
			paramsJson.put("id", generateRequestId());
			paramsJson.put("type", "rm_person_info");
			paramsJson.put("action", "request");
			paramsJson.put("rmid", rmid);
			paramsJson.put("level", level);
			String mobile = AccountData.getInstance().getBindphonenumber();
			paramsJson.put("mobile", mobile);
			String result = postRequest(appCredentialUrl, "rm_person_info", protocolVersion, paramsJson);
			if (StringUtils2.isEmpty(result)) {
				apiResult.setStatus("1");
			} else {
				JSONObject retObj = JsonUtils.parseObject(result);
				if (retObj == null) {
					apiResult.setStatus("1");
				} else if (retObj.isNull("status")) {
					apiResult.setStatus("1");
				} else {
					apiResult.setStatus(retObj.getString("status"));
					apiResult.setDesc(retObj.has("desc") ? retObj.getString("desc") : "");
					ConnectionsInfo connectionsInfo = new ConnectionsInfo();
					// Every field defaults to "" when its key is absent, and the values are copied
					// as strings with no further checks.
					connectionsInfo.mobile = (retObj.has("mobile")? retObj.getString("mobile"):"");
					connectionsInfo.image  = (retObj.has("image")? retObj.getString("image"):"");
					connectionsInfo.name = (retObj.has("name")? retObj.getString("name"):"");
					connectionsInfo.workinfo = (retObj.has("workinfo")? retObj.getString("workinfo"):"");
					connectionsInfo.isoncon = (retObj.has("isoncon")? retObj.getString("isoncon"):"");
					connectionsInfo.relationship = (retObj.has("relationship")? retObj.getString("relationship"):"");
					connectionsInfo.dp = (retObj.has("dp")? retObj.getString("dp"):"");
					connectionsInfo.friends = (retObj.has("friends")? retObj.getString("friends"):"");
					connectionsInfo.bmobile = (retObj.has("bmobile")? retObj.getString("bmobile"):"");
					connectionsInfo.email = (retObj.has("email")? retObj.getString("email"):"");
					connectionsInfo.wechat = (retObj.has("wechat")? retObj.getString("wechat"):"");
					connectionsInfo.qq = (retObj.has("qq")? retObj.getString("qq"):"");
					connectionsInfo.sfriend = (retObj.has("sfriend")? retObj.getString("sfriend"):"");
                    connectionsInfo.smessage = (retObj.has("smessage")? retObj.getString("smessage"):"");
                    connectionsInfo.sdp = (retObj.has("sdp")? retObj.getString("sdp"):"");
					apiResult.setObjects(new Object[]{connectionsInfo});
				}
			}

		} catch (JSONException e) {
		}
		return apiResult;
	}

	/**
	 * @param enterCode
	 * @param empId
	 * @param mobile
	 * @param classname
	 * @param classlevel
	 * @param sortFields
	 * @param startPage
	 * @param count
	 * @return ApiResult
	 */
	public ApiResult getAppList(String enterCode,String empId,String mobile,String classname,String classlevel,String sortFields,int startPage,int count){
		// Unlike the other methods, the mobile number comes from the caller and not from
		// AccountData, and oncon_appid is the app's own package name from the context.
		JSONObject paramsJson = new JSONObject();
		ApiResult apiResult = new ApiResult();
		try {
			paramsJson.put("version", protocolVersion);
			paramsJson.put("id", generateRequestId());
			paramsJson.put("type", "get_all_applist");
			paramsJson.put("action", "request");
			paramsJson.put("enter_code", enterCode);
			paramsJson.put("emp_id", empId);
			paramsJson.put("mobile", mobile);
			paramsJson.put("oncon_appid", context.getPackageName());
			paramsJson.put("start_page", startPage);
			paramsJson.put("count", count);
			paramsJson.put("classname", classname);
			paramsJson.put("classlevel", classlevel);
			paramsJson.put("sortfields", sortFields);
			paramsJson.put("platform", "android@"+getAppVersionName());
			String result = postRequest(appCredentialUrl, "get_all_applist", protocolVersion, paramsJson);
			if (StringUtils2.isEmpty(result)) {
				apiResult.setStatus("1");
			} else {
				JSONObject retObj = JsonUtils.parseObject(result);
				if (retObj == null) {
					apiResult.setStatus("1");
				} else if (retObj.isNull("status")) {
					apiResult.setStatus("1");
				} else {
					// retObj.get returns the raw value, so only the string "1" matches. A numeric
					// 1 would be an Integer, would not match, and would take the success branch
					// with status "0".
					if("1".equals(retObj.get("status"))){
						apiResult.setStatus("1");
					}else{
						apiResult.setStatus("0");
						// This throws when "applist" is absent, and the catch sets status "1".
						// That happens before setObjects, so no list is attached.
						JSONArray jsonArray = retObj.getJSONArray("applist");
						ArrayList<PersonAppData> mDatas =  new ArrayList<PersonAppData>();
						// The list is attached before it is filled, so the items added below
						// appear in the result even though setObjects is called first.
						apiResult.setObjects(new Object[]{mDatas});
						if(jsonArray.length() > 0){
							for(int i = 0; i < jsonArray.length(); i++){
								PersonAppData itemObj = new PersonAppData();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// isNull is true for both an absent key and a JSON null, so either
								// case gives "" where the other methods use has.
								itemObj.app_id = jsonObject.isNull("app_id") ? "" : jsonObject.getString("app_id");
								itemObj.app_type = jsonObject.isNull("app_type")  ? "" : jsonObject.getString("app_type");
								itemObj.app_name =  jsonObject.isNull("app_name")  ? "" : jsonObject.getString("app_name");
								itemObj.app_version =jsonObject.isNull("app_version") ? "" :  jsonObject.getString("app_version"); 
								itemObj.update_time =jsonObject.isNull("update_time") ? "" : jsonObject.getString("update_time"); 
								// Some reply keys differ from field names: app_logo becomes
								// app_logo_url, install_url becomes app_install_url, and appSize
								// becomes app_size.
								itemObj.app_logo_url =jsonObject.isNull("app_logo") ? "" : jsonObject.getString("app_logo");
								itemObj.app_rel_time =jsonObject.isNull("app_rel_time") ? "" : jsonObject.getString("app_rel_time"); 
								itemObj.app_author = jsonObject.isNull("app_author") ? "" : jsonObject.getString("app_author");
								itemObj.app_remarks = jsonObject.isNull("app_remarks")  ? "" : jsonObject.getString("app_remarks"); 
								itemObj.app_desc_url =jsonObject.isNull("app_desc_url") ? "" : jsonObject.getString("app_desc_url");
								itemObj.app_install_url = jsonObject.isNull("install_url") ? "" : jsonObject.getString("install_url");
								itemObj.app_load_url =jsonObject.isNull("load_url") ? "" :  jsonObject.getString("load_url");
								itemObj.app_packagename = jsonObject.isNull("packagename") ? "" : jsonObject.getString("packagename");
								itemObj.install_status =jsonObject.isNull("install_status") ? "" :   jsonObject.getString("install_status"); 
								itemObj.app_class1_name =jsonObject.isNull("app_class1_name") ? "" :  jsonObject.getString("app_class1_name");
								itemObj.app_class1_priority =jsonObject.isNull("app_class1_priority") ? "" :  jsonObject.getString("app_class1_priority");
								itemObj.app_class1_code =jsonObject.isNull("app_class1_code") ? "" :  jsonObject.getString("app_class1_code");
								itemObj.app_class2_name = jsonObject.isNull("app_class2_name") ? "" : jsonObject.getString("app_class2_name");
								itemObj.app_class2_priority =jsonObject.isNull("app_class2_priority") ? "" :  jsonObject.getString("app_class2_priority");
								itemObj.app_class2_code =jsonObject.isNull("app_class2_code") ? "" :  jsonObject.getString("app_class2_code");
								itemObj.priority = jsonObject.isNull("priority") ? "" : jsonObject.getString("priority");
								itemObj.platform = jsonObject.isNull("platform") ? "" : jsonObject.getString("platform");
								itemObj.isNeedUpdate = jsonObject.isNull("isNeedUpdate") ? "" : jsonObject.getString("isNeedUpdate");
								itemObj.download_times = jsonObject.isNull("download_times") ? "" : jsonObject.getString("download_times");
								itemObj.grade = jsonObject.isNull("grade") ? "" :  jsonObject.getString("grade");
								itemObj.app_size = jsonObject.isNull("appSize") ? "" :  jsonObject.getString("appSize");
								// package_type defaults to "0" rather than "".
								itemObj.package_type = jsonObject.isNull("package_type") ? "0" :  jsonObject.getString("package_type");
								mDatas.add(itemObj);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			apiResult.setStatus("1");
		}
		return apiResult;
	}

	
	/**
	 * Uses AppConstants.INTERFACE_VERSION in both the body and the envelope in place of
	 * protocolVersion. It returns its list through setData, not setObjects.
	 */
	public ApiResult getFunctionList(String entercode,String bizCode){
		JSONObject paramsJson = new JSONObject();
		ApiResult apiResult = new ApiResult();
		try {
			paramsJson.put("version", AppConstants.INTERFACE_VERSION);
			paramsJson.put("id", generateRequestId());
			paramsJson.put("type", "get_function_list");
			paramsJson.put("action", "request");
			paramsJson.put("platform", "android");
			// biz_code is sent only when it is non-empty, so a null or "" code asks without that
			// filter.
			if(!TextUtils.isEmpty(bizCode)){
				paramsJson.put("biz_code", bizCode);
			}
			paramsJson.put("oncon_appid", AppConstants.APP_ID);
			paramsJson.put("onconAppVersion", AppConstants.APP_VERSION);
			paramsJson.put("entercode", entercode);
			String result = postRequest(appCredentialUrl, "get_function_list", AppConstants.INTERFACE_VERSION, paramsJson);
			if (StringUtils2.isEmpty(result)) {
				apiResult.setStatus("1");
			} else {
				JSONObject retObj = JsonUtils.parseObject(result);
				if (retObj == null) {
					apiResult.setStatus("1");
				} else if (retObj.isNull("status")) {
					apiResult.setStatus("1");
				} else {
					apiResult.setStatus(retObj.getString("status"));
					apiResult.setDesc(retObj.has("desc") ? retObj.getString("desc") : "");
					// A missing "applist" gives null instead of an exception, so a reply with only
					// a status still succeeds with an empty list.
					JSONArray jsonArray = retObj.has("applist") ? retObj.getJSONArray("applist") : null;
					ArrayList<BizFuncData> mDatas =  new ArrayList<BizFuncData>();
					if(jsonArray != null && jsonArray.length() > 0){
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject itemObj = jsonArray.getJSONObject(i);
							BizFuncData bizFuncData = new BizFuncData();
							bizFuncData.appid = itemObj.has("appid") ? itemObj.getString("appid") : "";
							bizFuncData.app_name = itemObj.has("app_name") ? itemObj.getString("app_name") : "";
							bizFuncData.app_type = itemObj.has("app_type") ? itemObj.getString("app_type") : "";
							bizFuncData.platform = itemObj.has("platform")  ? itemObj.getString("platform") : "";
							bizFuncData.install_url = itemObj.has("install_url") ? itemObj.getString("install_url") : "";
							bizFuncData.load_url = itemObj.has("load_url") ? itemObj.getString("load_url") : "";
							bizFuncData.transact_key = itemObj.has("transact_key")  ? itemObj.getString("transact_key") : "";
							bizFuncData.app_logo = itemObj.has("app_logo")  ? itemObj.getString("app_logo") : "";
							bizFuncData.packagename = itemObj.has("packagename")  ? itemObj.getString("packagename") : "";
							bizFuncData.sort = itemObj.has("sort") ? itemObj.getString("sort") : "";
							bizFuncData.biz_code = itemObj.has("biz_code")  ? itemObj.getString("biz_code") : "";
							bizFuncData.app_version  = itemObj.has("app_version")  ? itemObj.getString("app_version") : "";
							mDatas.add(bizFuncData);
						}
					}
					// The list is set even when empty, unlike getCompanyComments, which leaves its
					// list unassigned.
					apiResult.setData(mDatas);
				}
			}
		} catch (JSONException e) {
		}
		return apiResult;
	}

	/**
	 * @param oldMobile
	 * @param newMobile
	 * @param vcode
	 * @param oldCountryCode prefixed to oldMobile
	 * @param password
	 * @return ApiResult
	 */
	public ApiResult updateMobile(String oldMobile,String newMobile,String vcode,String oldCountryCode , String password){
		// Changes the account's phone number. It needs the verification code and password, which
		// are sent in the body as given.
		JSONObject paramsJson = new JSONObject();
		ApiResult apiResult = new ApiResult();
		try {
			paramsJson.put("version", protocolVersion);
			paramsJson.put("id", generateRequestId());
			paramsJson.put("type", "update_mobile");
			paramsJson.put("action", "request");
			// The country code is joined to the old number with no separator, for example "86" and
			// "5550100" give "865550100". The new number is sent without a prefix.
			paramsJson.put("mobile_old", oldCountryCode+oldMobile);
			paramsJson.put("mobile_new", newMobile);
			paramsJson.put("vcode", vcode);
			paramsJson.put("password", password);
			paramsJson.put("appid", AppConstants.APP_ID);
			String result = postRequest(appCredentialUrl, "update_mobile", protocolVersion, paramsJson);
			if (StringUtils2.isEmpty(result)) {
				apiResult.setStatus("1");
			} else {
				JSONObject retObj = JsonUtils.parseObject(result);
				if (retObj == null) {
					apiResult.setStatus("1");
				} else if (retObj.isNull("status")) {
					apiResult.setStatus("1");
				} else {
					apiResult.setStatus(retObj.getString("status"));
					apiResult.setDesc(retObj.has("desc") ? retObj.getString("desc") : "");
				}
			}
		} catch (JSONException e) {
		}
		return apiResult;
	}

	/**
	 * @return ApiResult
     */
	public ApiResult getPersonalGroupList(){
		// Lists the bound user's personal groups and returns the raw "datas" value as the single
		// result object.
		JSONObject paramsJson = new JSONObject();
		ApiResult apiResult = new ApiResult();
		try {
			paramsJson.put("version", protocolVersion);
			// Unlike the other methods, the id is sent as a string here, for example "123456"
			// rather than 123456.
			paramsJson.put("id", generateRequestId()+"");
			paramsJson.put("type", "query_user_personal_grouplist");
			paramsJson.put("action", "request");
			String mobile = AccountData.getInstance().getBindphonenumber();
			paramsJson.put("mobile", mobile);
			String result = postRequest(appCredentialUrl, "query_user_personal_grouplist", protocolVersion, paramsJson);
			if (StringUtils2.isEmpty(result)) {
				apiResult.setStatus("1");
			} else {
				JSONObject retObj = JsonUtils.parseObject(result);
				if (retObj == null) {
					apiResult.setStatus("1");
				} else if (retObj.isNull("status")) {
					apiResult.setStatus("1");
				} else {
					// Reads status, desc and datas through JsonUtils helpers instead of the
					// has/getString checks used above.
					String status = JsonUtils.getString(retObj,"status");
					String desc = JsonUtils.getString(retObj,"desc");
					// The objects are set before the status and desc, so the "datas" value is
					// attached whatever status the server returns.
					apiResult.setObjects(new Object[]{JsonUtils.getArray(retObj,"datas")});
					apiResult.setStatus(status);
					apiResult.setDesc(desc);
				}
			}
		} catch (JSONException e) {
		}
		return apiResult;
	}
}
