package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.SMSTemplateData;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds a JSON envelope (version, id, type, action), posts it with postRequest and
 * maps the reply into an ApiResult. The "status" field is kept as a string, and "1" is the value
 * this client uses for failure.
 */
public class ServiceApiClient {
	public static String sipHost = "sip.messaging.example";
	/**
	 * The ${NAME}, ${VERSION} and ${SECURITY} placeholders are left unfilled in this class. The
	 * access_token value is empty at the end of the template.
	 */
	public static String appCredentialUrl = "https://api.service.example/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	public static String tokenUrl = "http://testapi.service.example/app-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";
	public static final String defaultVersion = "1.0";
	public String protocolVersion = "1.0";
	public String clientVersion = "1.1";
	public HttpHelper requestHelper;
	public Context context;
	
	/**
	 * 获取企业信息
     * @param enter_code
     * @param user_location_type
     * @param user_location_latitude
     * @param user_location_longitude
     */
    public ApiResult getCompanyDetail(String enter_code,String user_location_type,String user_location_latitude,String user_location_longitude){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            // A fresh request id is generated per call, so a retry is sent as a new request.
            obj.put("id", generateRequestId());
            obj.put("type", "get_company_detail");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            obj.put("enter_code", enter_code);
            obj.put("user_location_type", user_location_type);
            obj.put("user_location_latitude", user_location_latitude);
            obj.put("user_location_longitude", user_location_longitude);
            String jsonString =	postRequest(appCredentialUrl, "get_company_detail",protocolVersion,obj);
            
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            // isNull also covers a missing key, so absent and null status are both treated as
            // failure "1".
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            String enter_detail = json.has("enter_detail") ? json.getString("enter_detail") : "";
            
            // enter_detail arrives as a string that holds JSON, so it is parsed a second time
            // here. If JsonUtils.parseObject returns null for bad text, the has() calls below
            // throw NullPointerException, which is not caught.
            if(!TextUtils.isEmpty(enter_detail)){
            	JSONObject enter_obj = JsonUtils.parseObject(enter_detail);
            	EnterData	data = new EnterData();
            	data.enter_code = enter_obj.has("enter_code") ? enter_obj.getString("enter_code") : "";
            	data.enter_logo = enter_obj.has("enter_logo") ? enter_obj.getString("enter_logo") : "";
            	data.enter_name = enter_obj.has("enter_name") ? enter_obj.getString("enter_name") : "";
            	data.enter_simple_name = enter_obj.has("enter_simple_name") ? enter_obj.getString("enter_simple_name") : "";
            	data.enter_score = enter_obj.has("enter_score") ? enter_obj.getString("enter_score") : "";
            	data.enter_backgroud_img= enter_obj.has("enter_backgroud_img") ? enter_obj.getString("enter_backgroud_img") : "";
            	data.enter_address= enter_obj.has("enter_address") ? enter_obj.getString("enter_address") : "";
            	data.enter_phone= enter_obj.has("enter_phone") ? enter_obj.getString("enter_phone") : "";
            	data.share_url = enter_obj.has("share_url") ? enter_obj.getString("share_url") : "";
            	data.enter_location_type = enter_obj.has("enter_location_type") ? enter_obj.getString("enter_location_type") : "";
            	data.enter_location_longitude = enter_obj.has("enter_location_longitude") ? enter_obj.getString("enter_location_longitude") : "";
            	data.enter_location_latitude = enter_obj.has("enter_location_latitude") ? enter_obj.getString("enter_location_latitude") : "";
            	data.enter_location_distance = enter_obj.has("enter_location_distance") ? enter_obj.getString("enter_location_distance") : "";
            	data.enter_description = enter_obj.has("enter_description") ? enter_obj.getString("enter_description") : "";
            	data.enter_score_count = enter_obj.has("enter_score_count") ? enter_obj.getString("enter_score_count") : "";
            	data.is_attention = enter_obj.has("is_attention") ? enter_obj.getString("is_attention") : "";
            	String enter_advertise_imglist = enter_obj.has("enter_advertise_imglist") ? enter_obj.getString("enter_advertise_imglist") : "";
            	// enter_advertise_imglist is again JSON inside a string. When the array is absent,
            	// empty or unparsable, data.enter_advertise_imglist keeps its default value
            	// instead of an empty list.
            	if(!TextUtils.isEmpty(enter_advertise_imglist)){
            		ArrayList<AdvertiseImage> imgList = new ArrayList<>();
            		JSONArray jsonArray = JsonUtils.parseArray(enter_advertise_imglist);
            		if(jsonArray != null && jsonArray.length() > 0){
            			for (int j = 0; j < jsonArray.length(); j++) {
            				JSONObject jsonObject2 = jsonArray.getJSONObject(j);
            				AdvertiseImage	data2 = new AdvertiseImage();
            				data2.imageId = 	jsonObject2.has("advertise_imgid") ? jsonObject2.getString("advertise_imgid") : "";
            				data2.imageUrl = 	jsonObject2.has("advertise_imgurl") ? jsonObject2.getString("advertise_imgurl") : "";
            				imgList.add(data2);
            			}
            			data.enter_advertise_imglist = imgList;
            		}
            		
            	}
            	// Objects are only set when enter_detail is non-empty. A successful status with no
            	// detail leaves getObjects at its default.
            	result.setObjects(new Object[]{data});
            	
            }
        } catch (JSONException e) {
        }
		return result;
    }
	/**
     * 举报
     * @param rmobile  被举报人电话
     * @param reason   原因
     * @param other    其他说明
     */
    public ApiResult removePersonReport(String rmobile,String reason,String other){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "rm_person_report");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            // The reporter is the bound account number and the reported person is rmobile.
            obj.put("rmobile", rmobile);
            obj.put("reason", reason);
            obj.put("other", other);
            String jsonString =	postRequest(appCredentialUrl, "rm_person_report",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 判断是否为常用联系人
     * @param frequent_mobile 联系人电话
     */
    public ApiResult checkFrequentContact(String frequent_mobile){
        // The caller's own bound number goes as "mobile" and the number being checked goes as
        // "frequent_mobile".
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "check_frequent_contact");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            obj.put("frequent_mobile", frequent_mobile);
            String jsonString =	postRequest(appCredentialUrl, "check_frequent_contact",protocolVersion,obj);
    		  					
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            // The frequent-contact flag is passed through as the raw string, or "" when absent.
            // Callers interpret its value.
            result.setObjects(new Object[]{ json.has("is_frequent_contact") ? json.getString("is_frequent_contact") : ""});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 获取分享信息
     */
    public ApiResult getAppTemplateInfo(String enter_code,int temp_type){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "get_app_template_info");
            obj.put("action", "request");
            obj.put("entercode", enter_code);
            // temp_type is sent as a string, while getAppDiscuss sends its numbers as JSON
            // numbers.
            obj.put("temp_type", String.valueOf(temp_type));
            // The language is fixed to "zh-cn" regardless of device locale.
            obj.put("lang", "zh-cn");
            obj.put("appid", AppConstants.APP_ID);
            String jsonString =	postRequest(appCredentialUrl, "get_app_template_info",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            SMSTemplateData data = new SMSTemplateData();
            
            // Base64.DEFAULT decoding throws IllegalArgumentException on bad input, and that
            // exception is not caught by the JSONException handler. new String uses the platform
            // default charset, which is UTF-8 on Android.
            data.text     = json.has("text")     ? new String(Base64.decode(json.getString("text"), Base64.DEFAULT)) : "";
            data.href     = json.has("href")    ? new String(Base64.decode(json.getString("href"), Base64.DEFAULT)) : "";
            data.img    = json.has("img")   ? new String(Base64.decode(json.getString("img"), Base64.DEFAULT)) : "";
            result.setObjects(new Object[]{data});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 获取应用评论
     * @param uuid  暂不使用
     * @param pageno 页码
     * @param pagesize  每页评论条数
     */
    public ApiResult getAppDiscuss(String enter_code,String appid,String uuid,int pageno,int pagesize){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "get_apps_discuss");
            obj.put("action", "request");
            obj.put("entercode", enter_code);
            obj.put("appid", appid);
            // pagesize and pageno are sent as JSON numbers. The client does no range check, so
            // zero or negative values reach the server as given.
            obj.put("pagesize", pagesize);
            obj.put("pageno", pageno);
            String jsonString =	postRequest(appCredentialUrl, "get_apps_discuss",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            
	        // getJSONObject throws if "appDiscuss" exists but is not an object, and the catch then
	        // reports "1". A missing key just yields no list.
	        JSONObject appDiscuss_obj = json.has("appDiscuss") ? json.getJSONObject("appDiscuss"):null;
	        
	        JSONArray jArray = null;
	        if(appDiscuss_obj != null){
	        	jArray = appDiscuss_obj.has("pageData") ? appDiscuss_obj.getJSONArray("pageData") : null;
	        }
	        // With no comments, the objects are not set, so callers must treat an empty getObjects
	        // as an empty page rather than index into it.
	        if(jArray != null && jArray.length() > 0){
	        	ArrayList<CommentData> list = new ArrayList<>();
	        	for (int i = 0; i < (jArray.length()); i++) {
	        		JSONObject jsonObject = jArray.getJSONObject(i);
	        		CommentData data = new CommentData();
	        		data.id         = jsonObject.has("id") ? jsonObject.getString("id") : "";
	        		data.appid       =  jsonObject.has("appid") ? jsonObject.getString("appid") : "";
	        		data.content      = jsonObject.has("content") ? jsonObject.getString("content") : "";
	        		data.create_date  = jsonObject.has("create_date") ? jsonObject.getString("create_date") : "";
	        		data.grade     = jsonObject.has("grade") ? jsonObject.getString("grade") : "";
	        		// Missing isanonymous, states and thumb_times default to "0" rather than "",
	        		// so numeric parsing of these fields does not fail on absence.
	        		data.isanonymous     = jsonObject.has("isanonymous") ? jsonObject.getString("isanonymous") : "0";
	        		data.mobile     = jsonObject.has("mobile") ? jsonObject.getString("mobile") : "";
	        		data.states     = jsonObject.has("states") ? jsonObject.getString("states") : "0";
	        		data.thumbTimes     = jsonObject.has("thumb_times") ? jsonObject.getString("thumb_times") : "0";
	        		data.title     = jsonObject.has("title") ? jsonObject.getString("title") : "";
	        		data.user_name     = jsonObject.has("user_name") ? jsonObject.getString("user_name") : "";
	        		list.add(data);
				}
	        	result.setObjects(new Object[]{list});
	        }
        } catch (JSONException e) {
        	result.setStatus("1");
        }
		return result;
    }
    /**
     * 添加应用评论
     * @param app_version 应用版本
     * @param content   评论内容
     * @param grade   评分
     * @param isanonymous 是否匿名 0 不匿名 1匿名
     */
    public ApiResult addAppDiscuss(String enter_code,String appid,String app_version,String content,int grade,int isanonymous){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "add_apps_discuss");
            obj.put("action", "request");
            obj.put("enter_code", enter_code);
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            obj.put("appid", appid);
            obj.put("app_version", app_version);
            obj.put("content", content);
            // grade and isanonymous go out as numbers. Per the doc, isanonymous is 0 or 1, but any
            // int is passed through.
            obj.put("grade", grade);
            obj.put("isanonymous", isanonymous);
            String jsonString =	postRequest(appCredentialUrl, "add_apps_discuss",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
        } catch (JSONException e) {
        	result.setStatus("1");
        }
		return result;
    }
    /**
     * 上报应用安装卸载信息
     */
    public ApiResult addAppInstall(String enter_code,String emp_id,String mobile,String appid,String apptype,String opt){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        // This method starts from failure and keeps it unless the reply carries a status. An empty
        // or unparsable reply therefore reads as "1" without any of the early branches setting it.
        result.setStatus("1");
        try {
            // This request is pinned to protocol "2.0" and does not use protocolVersion. The same
            // value is passed to postRequest, so the two must change together.
            obj.put("version", "2.0");
            obj.put("id", generateRequestId());
            obj.put("type", "add_apps_install");
            obj.put("action", "request");
            obj.put("enter_code", enter_code);
            obj.put("emp_id", emp_id);
            // This request uses the mobile passed in by the caller, not the bound account number
            // used by the other requests.
            obj.put("mobile", mobile);
            obj.put("app_id", appid);
            obj.put("app_type", apptype);
            obj.put("opt", opt);
            String jsonString =	postRequest(appCredentialUrl, "add_apps_install","2.0",obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	return result;
            }
            // isNull is true both for an absent key and for JSON null, so either leaves status at
            // "1".
            if(!json.isNull("status")){
            	result.setStatus(json.getString("status"));
			}
            // install_status is only attached when present and non-null. Otherwise getObjects is
            // left as ApiResult's default.
            if(!json.isNull("install_status")){
            	result.setObjects(new Object[]{json.getString("install_status")});
			}
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 获取云通讯录用户基本信息
     */
    public ApiResult getAccountBaseInfo(){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "account_baseinfo_show");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            String jsonString =	postRequest(appCredentialUrl, "account_baseinfo_show",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            
            // Every profile field falls back to "" when missing. has() is true for JSON null, and
            // getString then returns the text "null".
            UserBaseInfoData userInfoData = new UserBaseInfoData(
            		json.has("name")?json.getString("name"):"",
            		json.has("sex")?json.getString("sex"):"",
            		json.has("direction")?json.getString("direction"):"",
            		json.has("company")?json.getString("company"):"",
            		json.has("jobtitle")?json.getString("jobtitle"):"",
            		json.has("workaddress")?json.getString("workaddress"):"",
            		json.has("email")?json.getString("email"):"",
            		json.has("wechat")?json.getString("wechat"):"",
            		json.has("qq")?json.getString("qq"):"");
    		result.setObjects(new Object[]{userInfoData});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 更新工作经验
     */
    public ApiResult updateAccountJob(WorkExperienceData data){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "account_job_update");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            // expid travels as "jid". The reply's "jid" is returned as the single object, so the
            // caller can pick up an id the server assigns on create.
            obj.put("jid", data.expid);
            obj.put("cname", data.company);
            obj.put("jobtitle", data.position);
            obj.put("time", data.time);
            // The description is sent under "desc", which is the same key the reply uses for the
            // status message.
            obj.put("desc", data.description);
            String jsonString =	postRequest(appCredentialUrl, "account_job_update",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            // If the reply lacks "jid", the object is "" rather than absent, so callers check for
            // empty text, not null.
            result.setObjects(new Object[]{json.has("jid") ? json.getString("jid") : ""});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 删除工作经验
     */
    public ApiResult deleteAccountJob(String jid){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "account_job_delete");
            obj.put("action", "request");
            obj.put("jid", jid);
            String jsonString =	postRequest(appCredentialUrl, "account_job_delete",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            // On delete, the id echoed by the server is returned, or "" when the reply has none.
            result.setObjects(new Object[]{json.has("jid") ? json.getString("jid") : ""});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 更新教育经历信息
     */
    public ApiResult updateAccountEdu(EduExperienceData data){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "account_edu_update");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            // The education id goes out as "eid" and is read back from the reply's "eid". The
            // field names map to speciality→major and record→degree.
            obj.put("eid", data.expid);
            obj.put("school", data.school);
            obj.put("major", data.speciality);
            obj.put("degree", data.record);
            obj.put("time", data.time);
            obj.put("desc", data.description);
            String jsonString =	postRequest(appCredentialUrl, "account_edu_update",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            // As with jobs, a missing "eid" in the reply yields "" as the single object.
            result.setObjects(new Object[]{json.has("eid") ? json.getString("eid") : ""});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 获取应用详细
     */
    public ApiResult getAppDetail(String enter_code,PersonAppData data){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "get_app_detail");
            obj.put("action", "request");
            obj.put("enter_code", enter_code);
            obj.put("app_id", data.app_id);
            String jsonString =	postRequest(appCredentialUrl, "get_app_detail",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            // Status "1" from the server returns right away and leaves data untouched. Any other
            // status value, including a non-string such as the number 1, falls through and is
            // reported as "0".
            if("1".equals(json.get("status"))){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus("0");
            
            // Unlike the fields below, app_id is read with getString and no null check. A missing
            // or null app_id throws, and the catch turns it into status "1".
            data.app_id = json.getString("app_id");
            // Here isNull is used instead of has(), so a JSON null becomes "" instead of the text
            // "null" that getString would give.
            data.openid       = json.isNull("openid") ? "" : json.getString("openid");
            data.app_transact_key  = json.isNull("appkey") ? "" : json.getString("appkey");
            data.app_logo_url       = json.isNull("logo") ? "" : json.getString("logo");
            data.platform = json.isNull("platform") ? "" : json.getString("platform");
            data.app_load_url       = json.isNull("load_url") ? "" : json.getString("load_url");
            data.app_install_url       = json.isNull("install_url") ? "" : json.getString("install_url");
            data.required       = json.isNull("required") ? "" : json.getString("required");
            data.copyright       = json.isNull("copyright") ? "" : json.getString("copyright");
            data.app_name       = json.isNull("app_name") ? "" : json.getString("app_name");
            data.app_desc       = json.isNull("app_desc") ? "" : json.getString("app_desc");
            data.app_level       = json.isNull("app_level") ? "" : json.getString("app_level");
            data.recommend       = json.isNull("recommend") ? "" : json.getString("recommend");
            data.app_packagename       = json.isNull("packagename") ? "" : json.getString("packagename");
            data.lang       = json.isNull("lang") ? "" : json.getString("lang");
            data.fee_type       = json.isNull("fee_type") ? "" : json.getString("fee_type");
            data.remark       = json.isNull("remark") ? "" : json.getString("remark");
            data.startDate       = json.isNull("startDate") ? "" : json.getString("startDate");
            data.endDate       = json.isNull("endDate") ? "" : json.getString("endDate");
            data.price       = json.isNull("price") ? "" : json.getString("price");
            data.price_suf = json.isNull("price_suf") ? "" : json.getString("price_suf");
            data.pricetype       = json.isNull("pricetype") ? "" : json.getString("pricetype");
            data.app_version       = json.isNull("app_version") ? "" : json.getString("app_version");
            data.orderNum       = json.isNull("orderNum") ? "" : json.getString("orderNum");
            data.download_times       = json.isNull("download_times") ? "" : json.getString("download_times");
            data.grade       = json.isNull("grade") ? "" : json.getString("grade");
            data.region       = json.isNull("region") ? "" : json.getString("region");
            data.app_size = json.isNull("appSize") ? "" : json.getString("appSize");
            data.update_time       = json.isNull("update_time") ? "" : json.getString("update_time");
            
            data.developer       = json.isNull("developer") ? "" : json.getString("developer");
            data.developername = json.isNull("developername") ? "" : json.getString("developername");
            data.app_class = json.isNull("app_class") ? "" : json.getString("app_class");
            data.age_limit = json.isNull("age_limit") ? "" : json.getString("age_limit");
            data.compatibility = json.isNull("compatibility") ? "" : json.getString("compatibility");
            data.family_share = json.isNull("family_share") ? "" : json.getString("family_share");
            data.developer_url = json.isNull("developer_url") ? "" : json.getString("developer_url");
            // package_type defaults to "0" where the other fields default to "".
            data.package_type = json.isNull("package_type") ? "0" : json.getString("package_type");
            data.duration = json.isNull("duration") ? "" : json.getString("duration");
            // getJSONArray throws when "screenimglist" is missing. The catch then sets status "1",
            // even though status was already set to "0" and the fields of data were already
            // overwritten. The caller's PersonAppData can therefore come back partly updated with
            // a failed status.
            JSONArray array = json.getJSONArray("screenimglist");
            if(array.length()>0){
				for (int i = 0; i < array.length(); i++)
                {
					JSONObject jsonObject = array.getJSONObject(i);
					// Both keys are required here. A missing one throws and ends the loop, and
					// entries already added to screenImgs stay in the list.
					String[] imgs = new String[]{jsonObject.getString("screenimgid"),jsonObject.getString("screenimgurl")};
					// The entries are appended to the caller's existing list, which is not
					// cleared. Calling this twice on the same PersonAppData repeats the images.
					data.screenImgs.add(imgs);
                }
            }
    		result.setObjects(new Object[]{data});
        } catch (JSONException e) {
        	result.setStatus("1");
        }
		return result;
    }
}
