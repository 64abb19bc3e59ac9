package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AddressData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.UserInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机APP服务端接口请求
 */
public class ServiceApiClient {

	/**
	 * Host name the SIP side connects to; it is a public static field, so it can be reassigned at
	 * runtime and every client instance sees the change.
	 */
	public static String sipHost = "sip.service.example";

	/**
	 * Every request method below posts to this URL. The ${NAME}, ${VERSION} and ${SECURITY}
	 * placeholders are left as text here and must be filled in before the call goes out;
	 * access_token ends the string with no value.
	 */
	public static String appCredentialUrl = "https://api.service.example/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	/**
	 * Template for the token request, with ${...} placeholders still to be filled in. No method in
	 * this class reads it.
	 */
	public static String tokenUrl = "http://test.service.example/app-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";
	/**
	 * Sent as the "version" field of each request body and also passed to postRequest.
	 * getCompanyList is the exception and uses ApiVersionConfig.defaultVersion instead.
	 */
	public String protocolVersion = "1.0";
	public String clientVersion = "1.1";
	public Context context = null;

	/**
	 * Must be assigned before any request is made; this class never initialises it.
	 */
	public HttpClient2 requestHelper = null;

	/**
	 * Stays null unless it is assigned from outside; no method in this class reads it.
	 */
	public ApiClient cacheHelper = null;

	/**
	 * @描述 更新直播预约直播
	 */
	public ApiResult updateLiveReserve(String reserveId, String liveName, String liveAnchor, String liveStartTime,
								String liveEndTime, String liveIntro, String save, String groupId, String anonymousWatch) {
		// Every request method follows the same pattern: build a JSON envelope (version, id, type,
		// action), post it, then map the reply into an ApiResult. Status "1" means a local failure
		// (no reply, unparseable reply or missing status).
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			// The id is concatenated into a String here, while the other methods put the raw
			// generateRequestId() value, so the JSON type of "id" can differ between requests.
			reqBodyObj.put("id", "" + generateRequestId());
			reqBodyObj.put("type", "videolive_reserve_update");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("operatorUUID", AccountData.getInstance().getOnconUuid());
			reqBodyObj.put("reserveId", reserveId);
			reqBodyObj.put("liveName", liveName);
			reqBodyObj.put("liveAnchor", liveAnchor);
			reqBodyObj.put("liveStartTime", liveStartTime);
			reqBodyObj.put("liveEndTime", liveEndTime);
			reqBodyObj.put("liveIntro", liveIntro);
			reqBodyObj.put("save", save);
			reqBodyObj.put("groupId", groupId);
			reqBodyObj.put("anonymousWatch", anonymousWatch);
			// The type string passed here must match the "type" field in the body, since
			// postRequest receives both.
			String responseStr = postRequest(appCredentialUrl,"videolive_reserve_update", protocolVersion, reqBodyObj);
			// An empty or null reply is treated as failure without trying to parse it.
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if (responseJson == null) {
				result.setStatus("1");
				return result;
			}

			// isNull is true both when "status" is absent and when it is JSON null, so a single
			// check covers both cases.
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			String status = JsonUtil2.getString(responseJson, "status");
			String desc = JsonUtil2.getString(responseJson, "desc");
			result.setStatus(status);
			result.setDescription(desc);
		} catch (JSONException e) {

		}
		return result;
	}

	/**
	 * @描述 更新业务开通权限
	 */
	public ApiResult putBusinessOpen(String mobile, Map<String, String> busiList) {
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "put_busi_open");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", mobile);
			// When the map is null or empty, "busilist" is left out of the body entirely rather
			// than sent as an empty array.
			if (busiList != null && busiList.size() > 0) {
				JSONArray array = new JSONArray();
				List<String> busiKeys = new ArrayList<String>();
				// Iteration order follows the map's own key order; with a HashMap the array order
				// is not stable, though each entry carries its own code.
				busiKeys.addAll(busiList.keySet());
				for (int i = 0; i < busiKeys.size(); i++) {
					JSONObject busi = new JSONObject();
					busi.put("code", busiKeys.get(i));
					// A key mapped to null produces no "open" field, because JSONObject.put with a
					// null value removes the key.
					busi.put("open", busiList.get(busiKeys.get(i)));
					array.put(busi);
				}
				reqBodyObj.put("busilist", array);
			}


			String responseStr = postRequest(appCredentialUrl,"put_busi_open", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if (responseJson == null) {
				result.setStatus("1");
				return result;
			}

			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");

		} catch (JSONException e) {

		}
		return result;
	}

	/**
	 * @描述 获取企业列表
	 */
	public ApiResult getCompanyList(String mobile, int retryTimes) {
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			// This endpoint uses the shared default API version rather than protocolVersion, and
			// it is sent both in the body and to the retrying post.
			String version = ApiVersionConfig.defaultVersion;
			reqBodyObj.put("version", version);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "get_company_list");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", mobile);

			// retryTimes is passed straight to postRequestWithRetry; how it treats zero or
			// negative values is decided there.
			String responseStr = postRequestWithRetry(appCredentialUrl,
					"get_company_list", version, reqBodyObj, retryTimes);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			// Unlike the other methods, any status other than "0" is folded into "1" and returns
			// early, so the caller never sees the server's own error code or desc here.
			if (!responseJson.has("status") || responseJson.isNull("status")
					||!"0".equals(responseJson.getString("status"))) {
				result.setStatus("1");
				return result;
			}

			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");
			// getString returns the array's JSON text, which is parsed again below. A missing
			// "list" takes the empty branch, which resets the enter code to "9999".
			String list = responseJson.has("list")?responseJson.getString("list"):"";
			List<CompanyData> companyList = new ArrayList<CompanyData>();
			if(!TextUtils.isEmpty(list)){
				JSONArray listArray = JsonUtil2.parseArray(list);
				if(listArray != null && listArray.length() > 0){
					boolean isPrimary = false;
					for(int i = 0; i < listArray.length(); i++){
						CompanyData company = new CompanyData();
						JSONObject info = listArray.getJSONObject(i);
						// These getString calls throw when a field is missing; the JSONException
						// aborts the whole parse and leaves data unset, even though status is
						// already "0".
						String enter_code = info.getString("enter_code");				//企业编号
						String enter_name = info.getString("enter_name");				//企业名称
						String enter_engname = info.getString("enter_engname");			//英文名
						String enter_alias = info.getString("enter_alias");				//昵称
						String audit_status = info.getString("audit_status");			//认证状态
						String role = info.getString("role");							//角色
						String isprimary = info.getString("isprimary");					//主企业标识
						// A missing "auth" defaults to "1".
						String auth = info.has("auth")?info.getString("auth"):"1";		//认证模板
						// A missing or JSON-null eip_role becomes "", which leads to the
						// empty-array branch below.
						String eip_role = info.has("eip_role")&&!info.isNull("eip_role")?info.getString("eip_role"):"";
						company.enterCode = enter_code;
						company.enterName = enter_name;
						company.enterEnname = enter_engname;
						company.enterAlias = enter_alias;
						company.auditStatus = audit_status;
						company.role = role;
						company.isprimary = isprimary;
						company.auth = auth;
						// Each primary company overwrites the stored enter code and name, so if
						// several are flagged, the last one in the list wins.
						if(company.isPrimary()){
							isPrimary = true;
							MyApplication.getApplicationInstance().settingsStore.
									setEnterCode(company.enterCode);
							MyApplication.getApplicationInstance().settingsStore.
									setEnterName(TextUtils.isEmpty(company.enterAlias)?company.enterName:company.enterAlias);

						}
						// This depends on JsonUtil2.parseArray returning null for "" or non-array
						// text; a null result takes the else branch.
						JSONArray  eipRoleArray = JsonUtil2.parseArray(eip_role);
						if(eipRoleArray !=null && eipRoleArray.length() >0){
							StringBuffer eipRoleBuffer = new StringBuffer();
							for(int j = 0;j < eipRoleArray.length(); j++){
								String eipCode = eipRoleArray.getString(j);
								if(!StringUtils2.isEmpty(eipCode)){
									// Codes are joined with a trailing "@", for example ["a","b"]
									// becomes "a@b@". Empty codes are skipped.
									eipRoleBuffer.append(eipCode).append("@");
								}
							}
							company.eip_role = eipRoleBuffer.toString();
						}else{
							company.eip_role="";
						}
						companyList.add(company);
					}
					// When no company is primary, the stored enter code is set to "9999". The
					// stored enter name is left unchanged.
					if(!isPrimary){
						MyApplication.getApplicationInstance().settingsStore.
								setEnterCode("9999");
					}
					// Data is always a one-element array holding the list. In the two empty
					// branches below the list is empty, never null.
					result.setData(new Object[] { companyList });
				}else{
					MyApplication.getApplicationInstance().settingsStore.
							setEnterCode("9999");
					result.setData(new Object[] { companyList });
				}

			}else{
				MyApplication.getApplicationInstance().settingsStore.
						setEnterCode("9999");
				result.setData(new Object[] { companyList });
			}
		} catch (JSONException e) {
			Log.error(e);
		}
		return result;
	}

	public ApiResult getUserInfo(String... mobile){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		String member = "";
		// With no argument, or an empty varargs array, the account's bound phone number is used. A
		// single null argument is sent as-is.
		if(mobile!=null&&mobile.length>0){
			member = mobile[0];
		}else{
			member = AccountData.getInstance().getBindphonenumber();
		}
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "userinfo_get");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", member);

			String responseStr = postRequest(appCredentialUrl,
					"userinfo_get", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}

			// The status is stored whatever its value; the profile fields below are parsed even
			// when status is not "0".
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");
			UserInfoData info = new UserInfoData();
			// Each missing field becomes "" so the UserInfoData fields are never null from a
			// well-formed reply.
			info.sex = responseJson.has("sex")?responseJson.getString("sex"):"";
			info.district = responseJson.has("district")?responseJson.getString("district"):"";
			info.district_zh_cn = responseJson.has("district_zh_cn")?responseJson.getString("district_zh_cn"):"";
			info.district_en = responseJson.has("district_en")?responseJson.getString("district_en"):"";

			result.setData(new Object[] { info });
		} catch (JSONException e) {
		}
		return result;

	}

	public ApiResult addShippingAddress(AddressData data){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "shippingaddress_add");
			reqBodyObj.put("action", "request");
			// The owner goes in "member", while the address's contact number goes in "mobile";
			// these are two different fields.
			reqBodyObj.put("member", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("address", data.address);
			reqBodyObj.put("district", data.district);
			reqBodyObj.put("name", data.name);
			reqBodyObj.put("postcode", data.postcode);
			reqBodyObj.put("mobile", data.mobile);
			// An empty or null telephone is sent as "" so the key is always present.
			reqBodyObj.put("telephone",TextUtils.isEmpty(data.telephone)?"":data.telephone);

			String responseStr = postRequest(appCredentialUrl,
					"shippingaddress_add", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");

		} catch (JSONException e) {
		}
		return result;
	}

	public ApiResult getPersonLevel2List(String pagesize,String rmid,JSONArray search,String offset){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "rm_person_level2_list");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("appid", AppConfig.APP_ID);
			// Falls back to "" when no enter code has been stored yet.
			reqBodyObj.put("entercode",StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode()));
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("cpage", offset);
			reqBodyObj.put("pagesize",pagesize);
			reqBodyObj.put("rmid",rmid);
			// The JSONArray is embedded as a nested array, not as a string.
			reqBodyObj.put("search",search);
			String responseStr = postRequest(appCredentialUrl,
					"rm_person_level2_list", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc") ? responseJson.getString("desc") : "");
			String list = responseJson.has("list")?responseJson.getString("list"):"";
			// Data is left unset when the list is missing or empty, so callers must check getData
			// for null rather than expect an empty list.
			if(!TextUtils.isEmpty(list)){
				JSONArray listArray = JsonUtil2.parseArray(list);
				if(listArray != null && listArray.length() > 0){
					List<ConnectionsInfo> connections = new ArrayList<ConnectionsInfo>();
					for(int i=0;i<listArray.length();i++){
						JSONObject info = listArray.getJSONObject(i);
						ConnectionsInfo friendData = new ConnectionsInfo();
						friendData.rmid = info.has("rmid")?info.getString("rmid"):"";
						friendData.image = info.has("image")?info.getString("image"):"";
						friendData.name = info.has("name")?info.getString("name"):"";
						friendData.workinfo = info.has("workinfo")?info.getString("workinfo"):"";
						friendData.isoncon = info.has("isoncon")?info.getString("isoncon"):"";
						friendData.relationship = info.has("relationship")?info.getString("relationship"):"";
						friendData.intermobile = info.has("intermobile")?info.getString("intermobile"):"";
						connections.add(friendData);
					}
					result.setData(new Object[] { connections });
				}
			}

		} catch (JSONException e) {

		}
		return result;
	}



	public ApiResult getFriendsList(String level,String pagesize,String cid,String offset,String rmid){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "rm_person_friends_list");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("level", level);
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("cpage", offset);
            reqBodyObj.put("pagesize",pagesize);
            reqBodyObj.put("rmid",rmid);
			reqBodyObj.put("cid", cid);

			String responseStr = postRequest(appCredentialUrl,
					"rm_person_friends_list", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc") ? responseJson.getString("desc") : "");
			String list = responseJson.has("list")?responseJson.getString("list"):"";
			if(!TextUtils.isEmpty(list)){
				JSONArray listArray = JsonUtil2.parseArray(list);
				if(listArray != null && listArray.length() > 0){
					List<ConnectionsInfo> connections = new ArrayList<ConnectionsInfo>();
					for(int i=0;i<listArray.length();i++){
						JSONObject info = listArray.getJSONObject(i);
						ConnectionsInfo friendData = new ConnectionsInfo();
						friendData.rmid = info.has("rmid")?info.getString("rmid"):"";
						friendData.image = info.has("image")?info.getString("image"):"";
						friendData.name = info.has("name")?info.getString("name"):"";
						friendData.workinfo = info.has("workinfo")?info.getString("workinfo"):"";
						friendData.isoncon = info.has("isoncon")?info.getString("isoncon"):"";
						friendData.relationship = info.has("relationship")?info.getString("relationship"):"";
						// Only the friends list reads the "friends" field; the level-2 list leaves
						// it untouched.
						friendData.friends = info.has("friends")?info.getString("friends"):"";
						friendData.intermobile = info.has("intermobile")?info.getString("intermobile"):"";
						connections.add(friendData);
					}
					result.setData(new Object[] { connections });
				}
			}

		} catch (JSONException e) {

		}
		return result;
	}


	public ApiResult setAccountSecret(PrivateConfigInfo info){
		// A null info returns null rather than a failed ApiResult, so callers must check for null.
		if(info==null)return null;
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_secret_set");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			// Writing "action" a second time just overwrites the same value; the body keeps one
			// "action" key.
			reqBodyObj.put("action", "request");
			reqBodyObj.put("pinfo", info.pinfo);
			reqBodyObj.put("friend", info.friend);
			reqBodyObj.put("message", info.message);
			reqBodyObj.put("dp", info.dp);


			String responseStr = postRequest(appCredentialUrl,
					"account_secret_set", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");

		} catch (JSONException e) {
		}
		return result;
	}

	public ApiResult getAccountBackground(){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_background_show");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());

			String responseStr = postRequest(appCredentialUrl,
					"account_background_show", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc") ? responseJson.getString("desc") : "");
			String joblist = responseJson.has("joblist")?responseJson.getString("joblist"):"";
			String edulist = responseJson.has("edulist")?responseJson.getString("edulist"):"";

			// Both lists must be non-empty strings; if either one is missing, data is not set and
			// neither list is returned.
			if(!TextUtils.isEmpty(joblist)&&!TextUtils.isEmpty(edulist)){
				List<WorkExperienceData> jobList = new ArrayList<WorkExperienceData>();
				List<EduExperienceData> eduList = new ArrayList<EduExperienceData>();
				JSONArray jobArray = JsonUtil2.parseArray(joblist);
				JSONArray eduArray = JsonUtil2.parseArray(edulist);
				if(jobArray != null && jobArray.length() > 0){
					for(int i=0;i<jobArray.length();i++){
						JSONObject job = jobArray.getJSONObject(i);
						WorkExperienceData jobData = new WorkExperienceData(
								job.has("jid")?job.getString("jid"):"",
								job.has("jname")?job.getString("jname"):"",
								job.has("jtitle")?job.getString("jtitle"):"",
								job.has("jtime")?job.getString("jtime"):"",
								job.has("jdesc")?job.getString("jdesc"):""
						);
						jobList.add(jobData);
					}
				}
				if(eduArray != null && eduArray.length() > 0){
					for(int i=0;i<eduArray.length();i++){
						JSONObject edu = eduArray.getJSONObject(i);
						EduExperienceData eduData = new EduExperienceData(
								edu.has("eduid")?edu.getString("eduid"):"",
								edu.has("ename")?edu.getString("ename"):"",
								edu.has("emajor")?edu.getString("emajor"):"",
								edu.has("edegree")?edu.getString("edegree"):"",
								edu.has("etime")?edu.getString("etime"):"",
								edu.has("edesc")?edu.getString("edesc"):""
						);
						eduList.add(eduData);
					}
				}
				// Data holds two elements, jobs first and education second. Either list may be
				// empty if its array failed to parse or had no entries.
				result.setData(jobList,eduList);
			}

		} catch (JSONException e) {
		}
		return result;
	}
	public ApiResult setBaseInfo(UserBaseInfoData data){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_baseinfo_set");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("name",data.name);
			reqBodyObj.put("sex",data.sex);
			reqBodyObj.put("direction", data.direction);
			reqBodyObj.put("company", data.company);
			reqBodyObj.put("jobtitle", data.jobtitle);
			reqBodyObj.put("workaddress", data.workaddress);
			reqBodyObj.put("email", data.email);
			reqBodyObj.put("wechat", data.wechat);
			reqBodyObj.put("qq", data.qq);
			String responseStr = postRequest(appCredentialUrl,
					"account_baseinfo_set", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");

		} catch (JSONException e) {
		}
		return result;
	}
	public ApiResult setJobExperience(WorkExperienceData data){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_job_set");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			// Sent fields are renamed on the wire: company goes out as "cname" and position as
			// "jobtitle".
			reqBodyObj.put("cname",data.company);
			reqBodyObj.put("jobtitle",data.position);
			reqBodyObj.put("time", data.time);
			reqBodyObj.put("desc", data.description);
			String responseStr = postRequest(appCredentialUrl,
					"account_job_set", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");
			// The server-assigned job id is returned as data[0]; it is "" when the reply has no
			// jid.
			String jid = responseJson.has("jid")?responseJson.getString("jid"):"";
			result.setData(new Object[] { jid });
		} catch (JSONException e) {
		}
		return result;
	}
	public ApiResult setEduExperience(EduExperienceData data){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_edu_set");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("school",data.school);
			// Field mapping on the wire: speciality is sent as "major" and record as "degree".
			reqBodyObj.put("major",data.speciality);
			reqBodyObj.put("degree",data.record);
			reqBodyObj.put("time",data.time);
			reqBodyObj.put("desc", data.description);
			String responseStr = postRequest(appCredentialUrl,
					"account_edu_set", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");
			// data[0] holds the returned "eid", despite the local variable name.
			String jid = responseJson.has("eid")?responseJson.getString("eid"):"";
			result.setData(new Object[] { jid });
		} catch (JSONException e) {
		}
		return result;
	}
	public ApiResult deleteEduExperience(String eid){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_edu_delete");
			reqBodyObj.put("action", "request");
			// No mobile is sent here, unlike the set calls; the record is identified only by eid.
			reqBodyObj.put("eid",eid);
			String responseStr = postRequest(appCredentialUrl,
					"account_edu_delete", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");
			// The server's echoed eid, or "" if there is none, is returned as data[0].
			String eid1 = responseJson.has("eid")?responseJson.getString("eid"):"";
			result.setData(new Object[] { eid1 });
		} catch (JSONException e) {
		}
		return result;
	}
}
