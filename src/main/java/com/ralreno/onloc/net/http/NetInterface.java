/*
 * Sends each server action through one shared request path and turns the replies into app objects.
 * Most public methods fill a LinkedHashMap of request fields and pass it to callService with
 * ADDRESS plus one URL_ action path. They then read the parsed response map, which callService
 * fills, into entity objects attached to the returned NetInterfaceStatusDataStruct. callService
 * checks connectivity, serializes with JsonCore, encrypts when the URL contains "true", posts
 * through the shared HttpPostCoreJava, then decrypts and copies the reply's "response" object into
 * the caller's map. Several methods also rewrite local database tables or the static
 * OnlocContants.ONLY_GPS_LOC flag. The instance keeps one HttpPostCoreJava, which close() releases
 * once the last request is done.
 */
package com.ralreno.onloc.net.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.common.constants.OnlocContants;
import com.ralreno.onloc.common.util.Base64;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.JsonCore;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.CustomerInfoDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.InfoCollectDbAdapter;
import com.ralreno.onloc.database.JobPlanDbAdapter;
import com.ralreno.onloc.database.ProductCatalogDbAdapter;
import com.ralreno.onloc.entry.Announce;
import com.ralreno.onloc.entry.Attendance;
import com.ralreno.onloc.entry.AttendanceResultSearch;
import com.ralreno.onloc.entry.AttendanceRule;
import com.ralreno.onloc.entry.AttendanceRuleBean;
import com.ralreno.onloc.entry.AttendanceSignOutBean;
import com.ralreno.onloc.entry.AttendanceSignOutRuleTime;
import com.ralreno.onloc.entry.AttrInfo;
import com.ralreno.onloc.entry.AttrSpec;
import com.ralreno.onloc.entry.CustomerInfo;
import com.ralreno.onloc.entry.ExtInfoCollect;
import com.ralreno.onloc.entry.InfoCollect;
import com.ralreno.onloc.entry.JobPlanGet_Record_UploadBean;
import com.ralreno.onloc.entry.JobPlanInfo;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.entry.MobileLocLogBean;
import com.ralreno.onloc.entry.ProductDirectoryBean;
import com.ralreno.onloc.entry.ProductDirectorytoProductBean;
import com.ralreno.onloc.entry.ProductTemplatAttrBean;
import com.ralreno.onloc.entry.ProductTemplatAttrOptionsBean;
import com.ralreno.onloc.entry.ProductTemplatBean;
import com.ralreno.onloc.entry.Task;
import com.ralreno.onloc.entry.TaskCustRel;
import com.ralreno.onloc.entry.TaskFeedback;
import com.ralreno.onloc.entry.Visit_Record_ManUploadBean;
import com.ralreno.onloc.entry.Visit_Record_UploadBean;
import com.ralreno.onloc.entry.WorkCalendar;
import com.ralreno.onloc.locqry.ContactInfo;
import com.ralreno.onloc.locqry.LocInfo;
import com.ralreno.onloc.locqry.data.DepartmentData;
import com.ralreno.onloc.locqry.data.MemberData;
import com.ralreno.onloc.locqry.data.Orgnization;
import com.ralreno.onloc.net.NetConnectMan;
import com.ralreno.onloc.net.http.entry.Cust;
import com.ralreno.onloc.net.http.entry.KeyValue;
import com.ralreno.onloc.net.http.entry.SignOutBean;
import com.ralreno.onloc.net.http.entry.TaskStatus;
import com.ralreno.onloc.entry.LocationRule;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.CryptoUtil;
import unnamed.DeviceHelper;
import unnamed.LocationService;
import unnamed.NetworkUtils2;
import unnamed.PathUtils;
import unnamed.StringUtils2;

/**
 * An instance is bound to one Context, which callService uses for string resources, analytics
 * logging and connectivity checks. The methods keep no per-call state in fields: each builds fresh
 * request and response maps. The static ONLY_GPS_LOC flag and several database tables live outside
 * the instance, and some calls rewrite them.
 */
public class NetInterface {

	public ProgressDialog dialog;

	/**
	 * Each URL_ field is a relative action path with an issecurity=true query, appended to ADDRESS
	 * by the methods. callService looks for the text "true" anywhere in the full URL to decide
	 * whether to encrypt the body and decrypt the reply. A path without that text would be sent as
	 * URL-encoded plain JSON. These fields are public and not final, so a caller can repoint an
	 * action.
	 */
	public String URL_VERIFY_REGIST_CODE = "/httpServer?action=verifyRegistCode&issecurity=true";
	public String URL_GET_SIMID_BY_IMEI = "/httpServer?action=getSimidByimei&issecurity=true";

	public String URL_GET_LOCATION_ABILITY_TYPE_BY_IMEI = "/httpServer?action=getLocationAbilityTypeByImei&issecurity=true";

	public String URL_MOBILE_ISREG = "/httpServer?action=checkSimidCorpno&issecurity=true";

	public String URL_MISSION_GET_CLOSE = "/httpServer?action=missionGetClose&issecurity=true";

	public String URL_SIGN_IN_OUT_INFO_RULE = "/httpServer?action=signInOutInfoRule&issecurity=true";

	public String URL_SIGN_IN_OUT_INFO_UPLOAD = "/httpServer?action=signInOutInfoUpload&issecurity=true";

	public String URL_SIGN_IN_OUT_DAY_GET = "/httpServer?action=signInOutInfoDayGet&issecurity=true";

	public String URL_MOBILE_STATUS = "/httpServer?action=mobileStatus&issecurity=true";

	public String URL_LOCATION_RULE_GET_BYIMEI = "/httpServer?action=locationRuleGetByImei&issecurity=true";

	public String URL_LOCATION_RULE_CANCEL_BYIMEI = "/httpServer?action=locationRuleCancelByImei&issecurity=true";

	public String URL_LOCATION_INFO = "/httpServer?action=locationInfo&issecurity=true";

	public String URL_BATCH_LOCATION_INFO = "/httpServer?action=batchLocationInfo&issecurity=true";

	public String URL_CUSTOMER_TEMPLATE_GET = "/httpServer?action=customerTemplateGet&issecurity=true";

	public String URL_CUSTOMER_INFO_ADD_UPLOAD = "/httpServer?action=customerInfoAddUpload&issecurity=true";

	public String URL_CUSTOMER_INFO_UPDATE_UPLOAD = "/httpServer?action=customerInfoUpdateUpload&issecurity=true";

	public String URL_CUSTOMER_INFO_AUDIT_GET = "/httpServer?action=customerInfoAuditGet&issecurity=true";

	public String URL_CUSTOMER_INFO_AUDIT_GET_ACK = "/httpServer?action=customerInfoAuditGetAck&issecurity=true";

	public String URL_CUSTOMER_INFO_VALIDATE = "/httpServer?action=customerInfoValidate&issecurity=true";

	public String URL_CUSTOMER_INFO_INCREMENT_GET = "/httpServer?action=customerInfoGetById&issecurity=true";

	public String URL_MISSION_GET = "/httpServer?action=missionGet&issecurity=true";

	public String URL_MISSION_GET_CUSTOMER = "/httpServer?action=missionGetCustomer&issecurity=true";

	public String URL_MISSION_GET_ACK = "/httpServer?action=missionGetAck&issecurity=true";

	public String URL_MISSION_ACTIVE_ACK = "/httpServer?action=missionActiveAck&issecurity=true";

	public String URL_MISSION_ACTIVE_GET = "/httpServer?action=missionActiveGet&issecurity=true";

	public String URL_MISSION_ACK_STATUS_GET = "/httpServer?action=missionAckStatusModifyGet&issecurity=true";

	public String URL_MISSION_GET_ACK_INFO = "/httpServer?action=missionAckInfoGet&issecurity=true";

	public String URL_INFO_TEMPLATE_UPLOAD = "/httpServer?action=infoTemplateUpload&issecurity=true";

	public String URL_INFO_TEMPLATE_UPDATE = "/httpServer?action=infoTemplateUpdate&issecurity=true";

	public String URL_INFO_TEMPLATE_GET = "/httpServer?action=infoTemplateGet&issecurity=true";

	public String URL_NOTICE_GET = "/httpServer?action=noticeGet&issecurity=true";

	public String URL_MOBILE_LOGS_UPLOAD = "/httpServer?action=mobileLogsUpload&issecurity=true";

	public String URL_WORK_CALENDAR = "/httpServer?action=workCalendar&issecurity=true";

	public String URL_GET_MOBILEREGSTATUS = "/httpServer?action=getMobileRegStatus&issecurity=true";

	public String URL_LONGITUDE_LATITUDE_CODE = "/httpServer?action=transformLonLat&issecurity=true";

	public String URL_GET_SIGN_IN_OUT_RULE = "/httpServer?action=attendanceRuleListGet&issecurity=true";

	public String URL_GET_SIGN_GetResult = "/httpServer?action=attendanceRuleListGetResult&issecurity=true";

	public String URL_GET_SIGN_INFO = "/httpServer?action=attendanceResultInfoUpload&issecurity=true";

	public String URL_ATTENDANCE_RESULT_GET = "/httpServer?action=attendanceResultGet&issecurity=true";

	public String URL_visitRecordUpload_GET = "/httpServer?action=visitRecordUpload&issecurity=true";

	public String URL_visitRecordGet_GET = "/httpServer?action=visitRecordGet&issecurity=true";

	public String URL_visitRecordManUpload = "/httpServer?action=visitRecordManUpload&issecurity=true";

	public String URL_GET_SERVER_TIME = "/httpServer?action=getServerTime&issecurity=true";

	public String URL_productGet = "/httpServer?action=productGet&issecurity=true";

	public String URL_productTemplateGet = "/httpServer?action=productTemplateGet&issecurity=true";

	public String URL_productGroupGet = "/httpServer?action=productGroupGet&issecurity=true";

	public String URL_attendanceRuleListGet = "/httpServer?action=personnelAttendanceRuleListGet&issecurity=true";
	public String URL_attendanceResultInfoUpload = "/httpServer?action=personnelAttendanceResultInfoUpload&issecurity=true";
	public String URL_attendanceResultErrorInfoUpload = "/httpServer?action=personnelAttendanceResultErrorInfoUpload&issecurity=true";

	public String URL_mobileLocLogGet = "/httpServer?action=mobileLocLogGet&issecurity=true";
	public String URL_mobileLocLogUploadStatus = "/httpServer?action=mobileLocLogUploadStatus&issecurity=true";
	public String URL_mobileLocAuthUpload = "/httpServer?action=mobileLocAuthUpload&issecurity=true";
	public String URL_mobileLocAuthGet = "/httpServer?action=mobileLocAuthGet&issecurity=true";

	public String URL_NOTICE_PUT_STATUS = "/httpServer?action=noticePutStatus&issecurity=true";
	/**
	 * Evaluated once, when the instance is created, from NetConnectMan.HTTP_ADDRESS, so a later
	 * change to HTTP_ADDRESS does not reach an existing instance. Every request URL built here is
	 * this value followed by one of the URL_ paths.
	 */
	public String ADDRESS = NetConnectMan.HTTP_ADDRESS + "/dataInterface";
	public String URL_positionInfoQuery = "/httpServer?action=positionInfoQuery&issecurity=true";
	public String URL_positionLogQuery = "/httpServer?action=positionLogQuery&issecurity=true";
	public String URL_positionDetailLogQuery = "/httpServer?action=positionDetailLogQuery&issecurity=true";
	public String URL_onlocContactsQuery = "/httpServer?action=onlocContactsQuery&issecurity=true";
	public String URL_getDepTreeBySimid = "/httpServer?action=getDepTreeBySimid&issecurity=true";
	public String URL_setMobileSecurityAuth = "/httpServer?action=setMobileSecurityAuth&issecurity=true";

	/**
	 * Single HTTP sender shared by every request this instance makes; close() releases it, so
	 * requests belong before that call.
	 */
	public HttpPostCoreJava httpPostCoreJava;

	/**
	 * Consulted at the start of callService; a request is sent only when this reports Wi-Fi or
	 * mobile data as connected.
	 */
	public NetworkUtils2 networkStatusCheck; // 获取网络状态

	public Context mcontext;

	/**
	 * Creates the HTTP sender and the network checker at once, so both exist before the first
	 * request. The context must be usable, because NetworkUtils2 receives it and callService later
	 * calls getString on it.
	 */
	public NetInterface(Context context) {
		mcontext = context;
		httpPostCoreJava = new HttpPostCoreJava();

		networkStatusCheck = new NetworkUtils2(mcontext);
	}

	/**
	 * 打包任务状态数据
	 */
	private ArrayList packTaskStatus(String[] missionStatus) {
		// Turns each status string into a TaskStatus in array order, so {"1","3"} gives two
		// entries carrying those values. A null or empty array gives an empty list rather than
		// null, and missionGet still sends that empty list as its info value.
		ArrayList<TaskStatus> taskstatusList = new ArrayList<TaskStatus>();
		if (missionStatus != null && missionStatus.length > 0) {
			for (int i = 0; i < missionStatus.length; i++) {
				TaskStatus taskstatus = new TaskStatus();
				taskstatus.setStaus(missionStatus[i]);
				taskstatusList.add(taskstatus);
			}
		}

		return taskstatusList;
	}

	// 客户信息上传
	private ArrayList<KeyValue> packCust2KV(CustomerInfo cus) {

		// Builds the key/value list that customer add and update send as info. A standard field is
		// added only when StringUtil.isNull does not treat it as empty, so blank fields are absent
		// from the request rather than sent empty. The order is fixed: name, address, company,
		// SIM, picture, title, telephone, email, coordinates, customer number, province, trade and
		// type, then custom attributes.
		ArrayList<KeyValue> kvList = new ArrayList<KeyValue>();
		if (!StringUtil.isNull(cus.getName())) {
			KeyValue kv = new KeyValue();
			kv.setKey("name");
			kv.setValue(cus.getName());
			kvList.add(kv);
		}
		if (!StringUtil.isNull(cus.getAddress())) {
			KeyValue kv = new KeyValue();
			kv.setKey("corpAddress");
			kv.setValue(cus.getAddress());
			kvList.add(kv);
		}
		if (!StringUtil.isNull(cus.getCompany())) {
			KeyValue kv = new KeyValue();
			kv.setKey("corpName");
			kv.setValue(cus.getCompany());
			kvList.add(kv);
		}
		if (!StringUtil.isNull(cus.getSim())) {
			KeyValue kv = new KeyValue();
			kv.setKey("simId");
			kv.setValue(cus.getSim());
			kvList.add(kv);
		}
		// Unlike the other standard fields, headPic is always present. It holds the Base64 text of
		// the image bytes when there are any, and an empty string otherwise.
		if (cus.getIconBy() != null) {
			KeyValue kv = new KeyValue();
			kv.setKey("headPic");
			kv.setValue(Base64.encodeBytes(cus.getIconBy()));
			kvList.add(kv);
		} else {
			KeyValue kv = new KeyValue();
			kv.setKey("headPic");
			kv.setValue("");
			kvList.add(kv);
		}
		if (!StringUtil.isNull(cus.getPost())) {
			KeyValue kv = new KeyValue();
			kv.setKey("jobTitle");
			kv.setValue(cus.getPost());
			kvList.add(kv);
		}
		if (!StringUtil.isNull(cus.getTelephone())) {
			KeyValue kv = new KeyValue();
			kv.setKey("corpTelephone");
			kv.setValue(cus.getTelephone());
			kvList.add(kv);
		}
		if (!StringUtil.isNull(cus.getEmail())) {
			KeyValue kv = new KeyValue();
			kv.setKey("email");
			kv.setValue(cus.getEmail());
			kvList.add(kv);
		}
		if (!StringUtil.isNull(cus.getLongitude())) {
			KeyValue kv = new KeyValue();
			kv.setKey("longitude");
			kv.setValue(cus.getLongitude());
			kvList.add(kv);
		}
		if (!StringUtil.isNull(cus.getLatitude())) {
			KeyValue kv = new KeyValue();
			kv.setKey("latitude");
			kv.setValue(cus.getLatitude());
			kvList.add(kv);
		}

		if (!StringUtil.isNull(cus.getCustomNo())) {
			KeyValue kv = new KeyValue();
			kv.setKey("customNo");
			kv.setValue(cus.getCustomNo());
			kvList.add(kv);
		}

		if (!StringUtil.isNull(cus.getProvince())) {
			KeyValue kv = new KeyValue();
			kv.setKey("province");
			kv.setValue(cus.getProvince());
			kvList.add(kv);
		}

		if (!StringUtil.isNull(cus.getTrade())) {
			KeyValue kv = new KeyValue();
			kv.setKey("trade");
			kv.setValue(cus.getTrade());
			kvList.add(kv);
		}
		if (!StringUtil.isNull(cus.getCustomType())) {
			KeyValue kv = new KeyValue();
			kv.setKey("customType");
			kv.setValue(cus.getCustomType());
			kvList.add(kv);
		}

		// Custom attributes follow the fixed fields, one entry per index from 0 to
		// getAttrLength()-1, keyed by the attribute's _id. Their values are not filtered, so an
		// empty custom value is still sent.
		if (cus.getAttrLength() > 0) {
			for (int index = 0; index < cus.getAttrLength(); index++) {
				KeyValue kv = new KeyValue();
				kv.setKey(cus.getAttrInfo(index)._id);
				kv.setValue(cus.getAttrInfo(index).value);
				kvList.add(kv);
			}
		}

		return kvList;
	}

	/**
	 * 调用httpclient com公共部分
	 * 
	 * @param strAddress
	 *            请求URL
	 * @param reqMap
	 *            生成的json请求参数
	 * @param resMap
	 *            解析后的json返回数据
	 * 
	 */

	@SuppressWarnings({ "deprecation", "unchecked" })
	private NetInterfaceStatusDataStruct callService(String strAddress, Map<String, Object> reqMap,
			Map<String, Object> resMap) {
		// Shared request pipeline; every path returns the struct created here, never null. Status
		// "2" means no network or an unreadable reply, and "-999" means sending or decrypting
		// threw. Otherwise the status is the server's response.code and the message its
		// response.msg. When a response object arrives, all its entries are copied into resMap, so
		// callers read results from the map they passed in.
		NetInterfaceStatusDataStruct struct = new NetInterfaceStatusDataStruct();
		// reqSrc stays empty if GBK URL-encoding fails; it is only sent on the unencrypted branch.
		String reqSrc = "";
		// 判断网络状态
		if (!networkStatusCheck.isWifiConnected() && !networkStatusCheck.isMobileConnected()) {
			// 设置http通讯状态返回值
			struct.setStatus("2");
			// No request is attempted without a connection, and resMap is left untouched, so
			// callers that read it on this failure see an empty map.
			struct.setMessage(mcontext.getString(R.string.sync_msg_no_network));
			return struct;
		}

		String strSend = "";// json请求数据
		try {
			// The request map is serialized once, and strSend is reused for logging and for the
			// encrypted body. The plain form wraps the URL-encoded JSON as
			// requestJson={"request":...}, with only the inner JSON encoded.
			strSend = JsonCore.bean2Json(reqMap);
			reqSrc = "requestJson={\"request\":" + URLEncoder.encode(strSend, "GBK") + "}";

		} catch (UnsupportedEncodingException e) {
			// An encoding failure records status "2" but does not return: the code goes on to log
			// and send. A later outcome replaces this status, except that an empty reply keeps the
			// message set here.
			AnalyticsAgent.logError(mcontext, e);
			struct.setStatus("2");
			struct.setMessage(mcontext.getString(R.string.tip_network_error));
		}

		// 报文按1000字符分段打印日志
		int ssChange = 1000;
		int xx = 0;
		int yy = 0;
		// Number of 1000-character log chunks, rounded up. 2500 characters give 2500/1000+1 = 3
		// chunks; 2000 characters give 2 because the remainder is zero; an empty string gives 0,
		// so nothing is logged.
		yy = strSend.length() / ssChange + 1;
		if (strSend.length() % ssChange == 0) {
			yy = strSend.length() / ssChange;
		}

		// Each chunk is logged as total:index:text, and the last chunk's end is clamped to the
		// length. For 2500 characters the chunks cover 0-1000, 1000-2000 and 2000-2500.
		for (xx = 0; xx < yy; xx++) {
			int begin = xx * ssChange;
			int end = (xx + 1) * ssChange;
			if (end > strSend.length()) {
				end = strSend.length();
			}
			// 分段数 序号 明文
			Log.e(AppConfig.LOG_TAG, "reqSrc:" + yy + ":" + xx + ":" + strSend.substring(begin, end));

		}

		int xxChange = 1000;
		int bb = 0;
		bb = reqSrc.length() / xxChange + 1;
		if (reqSrc.length() % xxChange == 0) {
			bb = reqSrc.length() / xxChange;
		}

		Log.d("url:" + strAddress);
		String json = "";
		try {
			// 共公加密部分
			String em = "";

			// Encryption is chosen only by finding "true" in the URL. The same test gates
			// decryption of the reply below, so request encryption and reply decryption always go
			// together.
			if (!StringUtils2.isEmpty(strAddress) && strAddress.indexOf("true") != -1) {
				// The encrypted body wraps the raw JSON as {"request":...}, uses GBK and the
				// shared AppConfig key; its Base64 is URL-encoded and prefixed with "requestJson=".
				em = "requestJson=" + URLEncoder.encode(Base64.encodeBytes(CryptoUtil.encrypt("{\"request\":" + strSend + "}", AppConfig.CRYPTO_KEY, "GBK")), "GBK");
			} else {
				em = reqSrc;
			}

			/** 调用http **/
			String str = em;
			// The body, encrypted or plain, is turned into GBK bytes and posted, and the reply
			// arrives as a string. Exceptions from sending fall into the catch blocks below.
			json = httpPostCoreJava.sendPost(strAddress, str.getBytes("GBK"));

			// 共公加密部分
			if (!StringUtils2.isEmpty(json) && !StringUtils2.isEmpty(strAddress)
					&& strAddress.indexOf("true") != -1) {

				// Non-empty replies are trimmed and then decrypted with the same key that
				// encrypted the request.
				json = CryptoUtil.decrypt(json.trim(), AppConfig.CRYPTO_KEY);
			}
			if (StringUtils2.isEmpty(json) && !StringUtils2.isEmpty(strAddress)
					&& strAddress.indexOf("true") != -1) {
				// An empty reply to an encrypted action is only logged here; the empty text then
				// reaches the isNetNull check and ends as status "2".
				Log.i(AppConfig.LOG_TAG, strAddress + " 类型接口加密响应失败");
			}
		} catch (IllegalArgumentException e2) {

			// Both catch blocks act the same way: they log to analytics, set status "-999" with
			// the generic network error text and return before any parsing, so resMap stays empty.
			AnalyticsAgent.logError(mcontext, e2);

			// 设置http通讯状态返回值
			struct.setStatus("-999");
			struct.setMessage(mcontext.getString(R.string.tip_network_error));

			return struct;
		} catch (Exception e) {

			AnalyticsAgent.logError(mcontext, e);

			// 设置http通讯状态返回值
			struct.setStatus("-999");
			struct.setMessage(mcontext.getString(R.string.tip_network_error));
			return struct;
		}
		// A null reply is passed through StringUtil.repNull before the length arithmetic used for
		// logging.
		if (json == null) {
			json = StringUtil.repNull(json);
		}
		// 响应报文按1000字符分段打印日志
		int bbChange = 1000;
		int ww = 0;
		int hh = 0;
		// Same chunk arithmetic as for the request, applied to the decrypted reply. A
		// 1500-character reply is logged as two chunks, 0-1000 and 1000-1500.
		hh = json.length() / bbChange + 1;
		if (json.length() % bbChange == 0) {
			hh = json.length() / bbChange;
		}

		for (ww = 0; ww < hh; ww++) {
			int begin = ww * bbChange;
			int end = (ww + 1) * bbChange;
			if (end > json.length()) {
				end = json.length();
			}
			Log.e(AppConfig.LOG_TAG, "res:" + hh + ":" + ww + ":" + json.substring(begin, end));

		}

		// StringUtil.isNetNull decides whether the reply counts as absent. In that case nothing is
		// parsed and the status is "2".
		if (StringUtil.isNetNull(json)) {
			// 设置http通讯状态返回值
			struct.setStatus("2");
			// A message set earlier, such as the encoding-failure text, is kept; the generic
			// data-error text is used only when no message exists yet.
			struct.setMessage(StringUtil.isNull(struct.getMessage()) ? mcontext.getString(R.string.tip_network_data_error) : struct.getMessage());
		} else {
			/* com公共解析 */
			// 从服务器返回的json中解析封装返回数据
			try {
				// The reply must be a JSON object whose response member is itself an object. A
				// missing or empty response gives status "2", and a parse or cast failure is
				// caught below with the same status.
				Map m = (Map) JsonCore.getObject(json);
				Map mm = (Map) m.get("response");

				if (mm != null && mm.size() > 0) {
					// All response entries go into the caller's map before the status is read.
					// Callers can therefore inspect fields such as errorType even when the code is
					// not "1".
					resMap.putAll(mm);
					// The status is the server's code string as-is. Callers treat only "1" as
					// success, so any other code, or none, takes their failure path.
					struct.setStatus((String) mm.get("code"));
					struct.setMessage(StringUtil.repNull((String) mm.get("msg")));
				} else {
					// 设置http通讯状态返回值
					struct.setStatus("2");
					struct.setMessage(mcontext.getString(R.string.tip_network_data_error));
				}
			} catch (Exception e) {
				Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
				// 设置http通讯状态返回值
				struct.setStatus("2");
				struct.setMessage(mcontext.getString(R.string.tip_network_data_error));
				AnalyticsAgent.logError(mcontext, e);
			}
		}
		return struct;
	}

	/**
	 * Fetches the location rule for this device. Only the first entry of locationRuleGetByImei is
	 * read and later entries are ignored. When the list is missing or empty, this method attaches
	 * no object.
	 */
	public NetInterfaceStatusDataStruct locationRuleGetByImei() {
		String url = ADDRESS + URL_LOCATION_RULE_GET_BYIMEI;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			List locationRuleGetByImei = (List) resMap.get("locationRuleGetByImei");

			if (locationRuleGetByImei != null && locationRuleGetByImei.size() > 0) {

				Map m = (Map) locationRuleGetByImei.get(0);
				LocationRule locationRule = new LocationRule();
				locationRule.setRuleName((String) m.get("ruleName"));
				locationRule.setRuleStartTime((String) m.get("ruleStartTime"));
				locationRule.setRuleEndTime((String) m.get("ruleEndTime"));
				locationRule.setNote((String) m.get("note"));
				locationRule.setWeekPurchase((List) m.get("weekPurchase"));
				locationRule.setExceptionRule((List) m.get("exceptionRule"));
				struct.setObj(locationRule);

			}
		}

		return struct;
	}

	/**
	 * Asks the server to cancel this device's location rule. Nothing from the reply is read beyond
	 * the status and message that callService sets.
	 */
	public NetInterfaceStatusDataStruct locationRuleCancelByImei() {
		String url = ADDRESS + URL_LOCATION_RULE_CANCEL_BYIMEI;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
		}

		return struct;
	}

	/**
	 * 移动设备状态上传
	 */
	public NetInterfaceStatusDataStruct uploadMobileStatus() {
		// Uploads the current device state; the reply is not parsed, so callers see only status
		// and message.
		String url = ADDRESS + URL_MOBILE_STATUS;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("wifi", DeviceHelper.isWifiConnected(mcontext));
		// gps 0开启 1关闭
		reqMap.put("gps", DeviceHelper.isGpsEnabled(mcontext) ? "0" : "1");
		reqMap.put("netStatus", DeviceHelper.getNetworkAvailableFlag(mcontext));
		// locationRuleId is sent as an empty string on every call.
		reqMap.put("locationRuleId", "");

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		return struct;
	}

	/**
	 * 打卡规则上传
	 */
	public NetInterfaceStatusDataStruct attendanceRuleUpload(String ruleId, String timeId, String signType,
															 String longitude, String latitude, String picurl) {
		// Uploads one punch for an attendance rule and time slot. The single
		// AttendanceSignOutRuleTime is wrapped as infoList.info in a one-element list, the same
		// shape the other attendance uploads use.
		String url = ADDRESS + URL_attendanceResultInfoUpload;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;
		ArrayList attendanceSignOutRuleTimeList = new ArrayList();
		AttendanceSignOutRuleTime attendanceSignOutRuleTime = new AttendanceSignOutRuleTime();
		attendanceSignOutRuleTime.ruleId = ruleId;
		attendanceSignOutRuleTime.timeId = timeId;
		attendanceSignOutRuleTime.signType = signType;
		attendanceSignOutRuleTime.longitude = longitude;
		attendanceSignOutRuleTime.latitude = latitude;
		attendanceSignOutRuleTime.picUrl = picurl;
		attendanceSignOutRuleTimeList.add(attendanceSignOutRuleTime);

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();
		_infoList.put("info", attendanceSignOutRuleTimeList);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		// On any status other than "1", the struct carries a SignOutBean with errorType and
		// outDistance copied from the reply when they are non-empty. When the failure came before
		// a reply was parsed, resMap is empty and neither field is set.
		if (struct == null || !"1".equals(struct.getStatus())) {

			// 失败时取错误类型和超出距离

			SignOutBean signOutBean = new SignOutBean();
			String errorTyper = (String) resMap.get("errorType");
			String errorDistance = (String) resMap.get("outDistance");

			if (!StringUtil.isNull(errorTyper)) {
				signOutBean.errorType = errorTyper;
			}

			if (!StringUtil.isNull(errorDistance)) {
				signOutBean.outDistance = errorDistance;
			}

			struct.setObj(signOutBean);

		}

		return struct;
	}

	/**
	 * 考勤规则获取
	 */
	public NetInterfaceStatusDataStruct attendanceRuleListGet() {

		// Fetches this device's current attendance rule and builds one AttendanceSignOutBean
		// holding its id, name, picture requirement and time slots.
		String url = ADDRESS + URL_attendanceRuleListGet;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			AttendanceSignOutBean attendanceSignOutBean = new AttendanceSignOutBean();
			// todayIsAttendance is copied even when attendanceInfo is absent, so a bean is
			// attached on every successful reply.
			attendanceSignOutBean.todayIsAttendance = (String) resMap.get("todayIsAttendance");

			// 解析打卡规则部分
			Map attendanceInfo = (Map) resMap.get("attendanceInfo");

			if (attendanceInfo != null && attendanceInfo.size() > 0) {

				String ruleId = (String) attendanceInfo.get("ruleId");
				String ruleName = (String) attendanceInfo.get("ruleName");
				String needPic = (String) attendanceInfo.get("needPic");

				attendanceSignOutBean.ruleId = ruleId;
				attendanceSignOutBean.ruleName = ruleName;
				attendanceSignOutBean.needPic = needPic;
				// 规则时间段
				List ruleTimes = (List) attendanceInfo.get("ruleTime");
				if (ruleTimes != null && ruleTimes.size() > 0) {
					for (Object o : ruleTimes) {
						AttendanceSignOutRuleTime bean = new AttendanceSignOutRuleTime();
						Map map = (Map) o;
						String ruleTimeId = (String) map.get("time_id");
						String start_time = (String) map.get("start_time");
						String end_time = (String) map.get("end_time");
						bean.timeId = ruleTimeId;
						bean.start_time = start_time;
						bean.end_time = end_time;

						// ruleTimeList is created only when the first time slot arrives, so it
						// stays null when the reply has no ruleTime entries. Callers must check
						// for null, not only for empty.
						if (attendanceSignOutBean.ruleTimeList == null) {
							attendanceSignOutBean.ruleTimeList = new ArrayList<>();
						}

						attendanceSignOutBean.ruleTimeList.add(bean);
					}
				}

				// 规则地址
				List addrs = (List) attendanceInfo.get("ruleAddr");
				if (addrs != null && addrs.size() > 0) {
					for (Object o : addrs) {
					}
				}

			}

			struct.setObj(attendanceSignOutBean);
		}

		return struct;
	}

	/**
	 * 考勤结果获取
	 */
	public NetInterfaceStatusDataStruct getAttendanceResult(String begin, String end) {
		// Queries attendance results between beginDate and endDate and flattens the nested reply
		// (rule, then schedule, then result) into one map of AttendanceResultSearch beans. Each
		// bean repeats its parent rule and schedule fields, with nulls passed through
		// StringUtil.repNull.
		String url = ADDRESS + URL_ATTENDANCE_RESULT_GET;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		reqMap.put("beginDate", begin);
		reqMap.put("endDate", end);
		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			Map signInfoMap = new LinkedHashMap();
			List list = (List) resMap.get("attendanceResult");

			if (list != null && list.size() > 0) {
				List l1 = list;
				Iterator it = l1.iterator();
				while (it.hasNext()) {
					Map m1 = (Map) it.next();
					// 考勤规则名称
					String ruleName = (String) m1.get("ruleName");
					// 打卡日期
					String signTime = (String) m1.get("signTime");

					List scheduleInfo = (List) m1.get("scheduleInfo");
					if (scheduleInfo != null && scheduleInfo.size() > 0) {
						List l2 = scheduleInfo;
						Iterator it2 = l2.iterator();
						while (it2.hasNext()) {
							Map m2 = (Map) it2.next();
							// 考勤规则名称
							String scheduleName = (String) m2.get("scheduleName");
							// 考勤规则开始时间
							String dayStartTime = (String) m2.get("dayStartTime");
							// 考勤规则结束时间
							String dayEndTime = (String) m2.get("dayEndTime");

							List result = (List) m2.get("result");
							if (result != null && result.size() > 0) {
								List l3 = result;
								Iterator it3 = l3.iterator();
								while (it3.hasNext()) {
									Map m3 = (Map) it3.next();
									// 打卡类型
									String signType = (String) m3.get("signType");
									// 考勤状态描述
									String signStatus = (String) m3.get("signStatus");
									// 0不在考勤地范围 1在考勤地范围
									String isarea = (String) m3.get("isArea");
									// 打卡地址描述
									String locationDescription = (String) m3.get("locationDescription");
									// 打卡时间
									String addTime = (String) m3.get("addTime");

									// 放入列表中
									AttendanceResultSearch searchCustomerBean = new AttendanceResultSearch();
									searchCustomerBean.setRuleName(StringUtil.repNull(ruleName));
									searchCustomerBean.setSignTime(StringUtil.repNull(signTime));
									searchCustomerBean.setScheduleName(StringUtil.repNull(scheduleName));
									searchCustomerBean.setDayStartTime(StringUtil.repNull(dayStartTime));
									searchCustomerBean.setDayEndTime(StringUtil.repNull(dayEndTime));
									searchCustomerBean.setSignType(StringUtil.repNull(signType));
									searchCustomerBean.setSignStatus(StringUtil.repNull(signStatus));
									searchCustomerBean.setIsArea(StringUtil.repNull(isarea));
									searchCustomerBean.setLocationDescription(
											StringUtil.repNull(locationDescription));
									searchCustomerBean.setAddTime(StringUtil.repNull(addTime));

									// Several results can share one signTime, so a random UUID is
									// appended to keep keys distinct; two results with the same
									// signTime still give two entries. The LinkedHashMap keeps
									// them in reply order, and each key starts with signTime
									// followed by a space.
									signInfoMap.put(signTime + " " + UUID.randomUUID(), searchCustomerBean);

								}
							}

						}
					}

				}

				// The map is attached only when attendanceResult is non-empty. A successful reply
				// without results leaves the struct's object unset by this method, which is not
				// the same as an empty map.
				struct.setObj(signInfoMap);
			}

		}

		return struct;
	}

	/**
	 * 考勤规则打卡异常上传
	 */
	public NetInterfaceStatusDataStruct attendanceRuleErrorInfoUpload(String ruleId, String timeId, String signType,
																	  String signStatus, String reason, String longitude, String latitude, String imgUrl) {
		// Uploads one abnormal punch with its status, reason, coordinates and picture URL, in the
		// same single-entry infoList.info shape as attendanceRuleUpload.
		String url = ADDRESS + URL_attendanceResultErrorInfoUpload;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;
		ArrayList attendanceSignOutRuleTimeList = new ArrayList();
		AttendanceSignOutRuleTime attendanceSignOutRuleTime = new AttendanceSignOutRuleTime();
		attendanceSignOutRuleTime.ruleId = ruleId;
		attendanceSignOutRuleTime.timeId = timeId;
		attendanceSignOutRuleTime.signType = signType;
		attendanceSignOutRuleTime.signStatus = signStatus;
		attendanceSignOutRuleTime.reason = reason;

		attendanceSignOutRuleTime.longitude = longitude;
		attendanceSignOutRuleTime.latitude = latitude;
		attendanceSignOutRuleTime.picUrl = imgUrl;

		attendanceSignOutRuleTimeList.add(attendanceSignOutRuleTime);

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();
		_infoList.put("info", attendanceSignOutRuleTimeList);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);
		struct.setObj(struct);

		return struct;
	}

	/**
	 * 考勤规则获取
	 */
	public NetInterfaceStatusDataStruct signInOutInfoGet() {
		// Reads the first entry of signInOut into an AttendanceRule; any further entries are
		// ignored.
		String url = ADDRESS + URL_SIGN_IN_OUT_INFO_RULE;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			List signInOutInfoGet = (List) resMap.get("signInOut");

			if (signInOutInfoGet != null && signInOutInfoGet.size() > 0) {

				AttendanceRule attendanceRule = new AttendanceRule();
				attendanceRule.setRuleName((String) ((Map) signInOutInfoGet.get(0)).get("ruleName"));
				attendanceRule.setRuleStartTime((String) ((Map) signInOutInfoGet.get(0)).get("ruleStartTime"));
				attendanceRule.setRuleEndTime((String) ((Map) signInOutInfoGet.get(0)).get("ruleEndTime"));
				attendanceRule.setAddress((String) ((Map) signInOutInfoGet.get(0)).get("address"));
				attendanceRule.setNote((String) ((Map) signInOutInfoGet.get(0)).get("note"));

				// These setters run after the ruleStartTime and ruleEndTime setters above, so the
				// rule's start and end end up holding dayStartTime and dayEndTime. If those keys
				// are missing, the stored values become null.
				attendanceRule.setRuleStartTime((String) ((Map) signInOutInfoGet.get(0)).get("dayStartTime"));
				attendanceRule.setRuleEndTime((String) ((Map) signInOutInfoGet.get(0)).get("dayEndTime"));

				attendanceRule.setLonlats((String) ((Map) signInOutInfoGet.get(0)).get("lonlats"));

				attendanceRule.setRadius((String) ((Map) signInOutInfoGet.get(0)).get("radius"));

				struct.setObj(attendanceRule);

			}
		}

		return struct;
	}

	/**
	 * 考勤结果，上下班几此一起上传
	 */
	public NetInterfaceStatusDataStruct signInOutInfo(List<AttendanceRuleBean> list) {
		// Uploads a batch of attendance beans and, on success, attaches the reply's resultInfo as
		// the struct's object, uncast.
		String url = ADDRESS + URL_GET_SIGN_INFO;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;
		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();
		_infoList.put("info", list);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			struct.setObj(resMap.get("resultInfo"));
		}

		return struct;
	}

	/**
	 * 考勤结果上传
	 */
	public NetInterfaceStatusDataStruct signInOutInfoUpload(List<Attendance> l) {
		// Uploads Attendance records as infoList.info and attaches the reply's signInfo on
		// success.
		String url = ADDRESS + URL_SIGN_IN_OUT_INFO_UPLOAD;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;
		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();
		_infoList.put("info", l);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			struct.setObj(resMap.get("signInfo"));
		}

		return struct;
	}

	/**
	 * 考勤结果查询上传
	 */
	public NetInterfaceStatusDataStruct attendanceRuleListGetResult(String ruleId) {
		String url = ADDRESS + URL_GET_SIGN_GetResult;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		// A null ruleId is left out of the request entirely rather than sent as a null value.
		if (ruleId != null) {
			reqMap.put("ruleId", ruleId);
		}

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		return struct;
	}

	/**
	 * 考勤结果，上下班获得今天的一次考勤
	 */
	public NetInterfaceStatusDataStruct signInOutInfoDayGet(String day) {
		// Asks for one day's sign-in and sign-out by sending two Attendance entries for that day,
		// with signType "1" followed by signType "2".
		String url = ADDRESS + URL_SIGN_IN_OUT_DAY_GET;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();
		List<Attendance> l1 = new ArrayList<Attendance>();
		// 签到
		Attendance _attendance = new Attendance();
		_attendance.setDay(day);
		_attendance.setSignType("1");
		l1.add(_attendance);
		// 签退
		Attendance _attendance2 = new Attendance();
		_attendance2.setDay(day);
		_attendance2.setSignType("2");

		l1.add(_attendance2);

		_infoList.put("info", l1);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			List signInOutInfoDayGet = (List) resMap.get("signInOutInfoDayGet");

			if (signInOutInfoDayGet != null && signInOutInfoDayGet.size() > 0) {

				// Reply entries are merged into one Attendance. Type "1" fills the sign-in fields,
				// type "2" the sign-out fields, and other types are skipped. A repeated type
				// overwrites the earlier values, and with only a type "1" entry the sign-out
				// fields are never set.
				Attendance a = new Attendance();

				for (Object o : signInOutInfoDayGet) {
					Map aMap = (Map) o;

					String signType = (String) aMap.get("signType");
					if ("1".equalsIgnoreCase(signType)) {

						a.setAttenSigninTime((String) aMap.get("day"));
						a.setAttenSigninStatus((String) aMap.get("signStatus"));
						a.setAttenSigninStatusDesc((String) aMap.get("note"));
					} else if ("2".equalsIgnoreCase(signType)) {
						a.setAttenSignoutTime((String) aMap.get("day"));
						a.setAttenSignoutStatus((String) aMap.get("signStatus"));
						a.setAttenSignoutStatusDesc((String) aMap.get("note"));
					}
				}
				struct.setObj(a);
			}

		}

		return struct;
	}

	/**
	 * 工作日历获取
	 */
	public NetInterfaceStatusDataStruct workCalendar() {
		// Builds a WorkCalendar from two optional reply lists, exceptionList and cycleList. Each
		// list is set only when it is non-empty, so a missing list leaves that part of the
		// calendar unset.
		String url = ADDRESS + URL_WORK_CALENDAR;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			WorkCalendar workCalendar = new WorkCalendar();

			List exceptionList = (List) resMap.get("exceptionList");
			if (exceptionList != null && exceptionList.size() > 0) {
				ArrayList<WorkCalendar.Exception> list = new ArrayList<WorkCalendar.Exception>(exceptionList.size());
				for (Object o : exceptionList) {
					// Exception and Cycle are inner classes, so each element is created through
					// the enclosing workCalendar instance.
					WorkCalendar.Exception e = workCalendar.new Exception();
					Map m = (Map) o;
					e.setHoliday((String) m.get("holiday"));
					e.setWorkType((String) m.get("workType"));
					e.setDayStartTime((String) m.get("dayStartTime"));
					e.setDayEndTime((String) m.get("dayEndTime"));
					list.add(e);
				}

				workCalendar.setExceptionList(list);
			}

			List cycleList = (List) resMap.get("cycleList");
			if (cycleList != null && cycleList.size() > 0) {
				ArrayList<WorkCalendar.Cycle> list = new ArrayList<WorkCalendar.Cycle>(cycleList.size());
				for (Object o : cycleList) {
					WorkCalendar.Cycle c = workCalendar.new Cycle();
					Map m = (Map) o;
					c.setSomeday((String) m.get("someday"));
					c.setDayStartTime((String) m.get("dayStartTime"));
					c.setDayEndTime((String) m.get("dayEndTime"));

					list.add(c);
				}

				workCalendar.setCycleList(list);
			}

			struct.setObj(workCalendar);
		}

		return struct;
	}

	/**
	 * 上传日志信息
	 */
	public NetInterfaceStatusDataStruct mobileLogsUpload(String systemLog) {

		// Sends systemLog inside a single info object rather than a list, with busiLog always
		// empty. The reply is not parsed.
		String url = ADDRESS + URL_MOBILE_LOGS_UPLOAD;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();
		Map _info = new LinkedHashMap();
		_info.put("systemLog", systemLog);
		_info.put("busiLog", "");

		_infoList.put("info", _info);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null) {
			if ("1".equals(struct.getStatus())) {
			}
		}

		return struct;
	}

	/**
	 * 位置信息上传
	 */
	public NetInterfaceStatusDataStruct locationInfo(LocationInfo info) {
		// Uploads one position as a one-element info list with mapType fixed at "2". The location
		// status and its error description go out as status and errorDesc.
		String url = ADDRESS + URL_LOCATION_INFO;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		reqMap.put("mapType", "2"); // 地图类型
		Map _infoList = new LinkedHashMap();
		ArrayList l = new ArrayList();
		Map _info = new LinkedHashMap();
		_info.put("longitude", info.getLongitude());
		_info.put("latitude", info.getLatitude());
		_info.put("type", info.getType());

		_info.put("submitTime", info.getSubmitTime());
		_info.put("mobileStatus", info.getMobileStatus());
		_info.put("status", info.getLocationStatus());
		_info.put("errorDesc", info.getLocationStatusErrorDesc());

		_info.put("mobileVersion", info.getAppVersion());
		_info.put("mobileStartTime", info.getAppStartupTime());

		l.add(_info);
		_infoList.put("info", l);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null) {
			if ("1".equals(struct.getStatus())) {
			}
		}

		return struct;
	}

	/**
	 * 批量位置信息上传
	 */
	public NetInterfaceStatusDataStruct batchLocationInfo(List<LocationInfo> list) {
		// Uploads many positions with the same per-entry fields as locationInfo, but without
		// mapType.
		String url = ADDRESS + URL_BATCH_LOCATION_INFO;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();

		// For a null or empty list, infoList is still sent, as an empty object with no info key.
		if (list != null && list.size() > 0) {
			List l = new ArrayList();
			for (LocationInfo _locationInfo : list) {
				Map _info = new LinkedHashMap();
				_info.put("longitude", _locationInfo.getLongitude());
				_info.put("latitude", _locationInfo.getLatitude());
				_info.put("type", _locationInfo.getType());
				_info.put("submitTime", _locationInfo.getSubmitTime());

				// 上传移动设备信息
				_info.put("mobileStatus", _locationInfo.getMobileStatus());
				_info.put("status", _locationInfo.getLocationStatus());
				_info.put("errorDesc", _locationInfo.getLocationStatusErrorDesc());

				_info.put("mobileVersion", _locationInfo.getAppVersion());
				_info.put("mobileStartTime", _locationInfo.getAppStartupTime());

				l.add(_info);
			}
			_infoList.put("info", l);
		}

		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		return struct;
	}

	/**
	 * 获取客户模版
	 */
	public NetInterfaceStatusDataStruct customerTemplateGet() {
		// Fetches the customer template and customer types and replaces the locally stored
		// template. Types become CustomerInfo entries. Template fields become AttrSpec entries,
		// which are attached as the struct's object and saved.
		String url = ADDRESS + URL_CUSTOMER_TEMPLATE_GET;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			String istakephoto = (String) resMap.get("isTakePhoto");
			// List要解析的json数据
			List customerType = (List) resMap.get("customerType");
			ArrayList<CustomerInfo> cusList = new ArrayList<CustomerInfo>();
			if (customerType != null && customerType.size() > 0) {
				for (Object o : customerType) {
					CustomerInfo info = new CustomerInfo();
					// Every type entry gets the same isTakePhoto value, taken from the top of the
					// reply rather than from each type.
					info.setIsTakePhoto(istakephoto);
					Map map = (Map) o;
					String typeId = (String) map.get("typeid");
					String typename = (String) map.get("typename");
					info.setTypeid(typeId);
					info.setTypename(typename);
					cusList.add(info);
				}
			}

			List templatelist = (List) resMap.get("customerTemplate");
			if (templatelist != null && templatelist.size() > 0) {
				ArrayList<AttrSpec> list = new ArrayList<AttrSpec>();
				for (Object o : templatelist) {
					AttrSpec costAttrSpecInfo = new AttrSpec();
					Map map = (Map) o;
					costAttrSpecInfo.setAttr_cd((String) map.get("key"));
					costAttrSpecInfo.setAttr_name((String) map.get("keyName"));
					costAttrSpecInfo.setAttr_value_type((String) map.get("fieldTypeId"));

					// 长度
					String fieldLength = (String) map.get("fieldLength");
					// An empty fieldLength is read as 0, and orderId below follows the same rule.
					// A non-numeric value throws NumberFormatException out of this method, because
					// nothing here catches it.
					if (StringUtil.isNull(fieldLength)) {
						fieldLength = "0";
					}
					costAttrSpecInfo.setAttr_length(Integer.parseInt(fieldLength));
					costAttrSpecInfo.setIs_nullable((String) map.get("isMust"));
					costAttrSpecInfo.setOrder_no(
							StringUtil.isNull((String) map.get("orderId")) ? 0 : Integer.parseInt((String) map.get("orderId")));

					list.add(costAttrSpecInfo);
				}

				struct.setObj(list);
			}

			// Database work happens only after a successful reply. The stored template is deleted,
			// then template fields are saved, then each customer type is saved.
			CustomerInfoDbAdapter customerInfoDbAdapter = (CustomerInfoDbAdapter) DatabaseMan
					.getInstance(mcontext).getDbAdapter("CustomerInfoDbAdapter");

			/* 如果模版客户模版信息为空，则把原来的数据删除 */
			List obj = (List) struct.getObj();
			if (obj == null || obj.isEmpty()) {
				customerInfoDbAdapter.deleteCostAttrSpecInfo();
			}

			/* 删除模版 */
			customerInfoDbAdapter.deleteCostAttrSpecInfo();
			/* 添加自定义字段到数据库 */
			if (obj != null) {
				int objsize = obj.size();
				for (int i = 0; i < objsize; i++) {
					AttrSpec costAttrSpecInfo = (AttrSpec) obj.get(i);
					// longitude, latitude and email stay in the returned list but are not stored
					// as template fields.
					if (!costAttrSpecInfo.getAttr_cd().equals("longitude")
							&& !costAttrSpecInfo.getAttr_cd().equals("latitude")
							&& !costAttrSpecInfo.getAttr_cd().equals("email")) {
						customerInfoDbAdapter.saveCostAttrSpecInfo(costAttrSpecInfo);
					}
				}
			}
			/* 添加客户类型到数据库 */
			for (int i = 0; i < cusList.size(); i++) {
				customerInfoDbAdapter.saveCostAttrSpecCustomerTypeInfo(cusList.get(i));
			}

		}

		return struct;
	}

	/**
	 * 获取是否注册登录
	 */
	public NetInterfaceStatusDataStruct mobileOpenAccount(String imei, String simid) {
		// Checks whether this imei and simid pair is registered. The outcome is read by the caller
		// from the status and message set by callService.
		String url = ADDRESS + URL_MOBILE_ISREG;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();

		reqMap.put("imei", imei);
		reqMap.put("simid", simid);
		reqMap.put("phoneSystem", "1"); // 终端类型，安卓1

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		return struct;
	}

	/**
	 * 校验激活码
	 */
	public NetInterfaceStatusDataStruct verifyRegistCode(String imei, String verifyRegistCode) {
		// Verifies an activation code for the given imei and, as a side effect, sets the GPS-only
		// flag.
		String url = ADDRESS + URL_VERIFY_REGIST_CODE;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();

		reqMap.put("imei", imei);
		reqMap.put("verifyRegistCode", verifyRegistCode);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		// 后台控制是否只用gps定位
		String mobile_style = (String) resMap.get("LOCATION_ABILITY_TYPE");
		if ("2".equals(mobile_style)) {
			OnlocContants.ONLY_GPS_LOC = true;
		} else {
			OnlocContants.ONLY_GPS_LOC = false;
		}

		return struct;
	}

	/**
	 * 获取排班规则
	 */
	public NetInterfaceStatusDataStruct signInOutRule() {

		// Builds one AttendanceRule per schedule of the first rule in the reply. Each entry
		// repeats the rule's id and name next to the schedule's own id, name, cross-day flag,
		// times and sign time.
		String url = ADDRESS + URL_GET_SIGN_IN_OUT_RULE;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			List<AttendanceRule> list = new ArrayList<AttendanceRule>();
			// 是否已经倒班
			String isChanngeFlag = (String) resMap.get("isChanged");

			// 只取第一个考勤规则
			List<Object> attendanceRuleList = (List) resMap.get("rule");

			if (attendanceRuleList != null && attendanceRuleList.size() > 0) {

				// 规则ID
				String ruleId = (String) ((Map) attendanceRuleList.get(0)).get("ruleId");

				// 规则Name
				String ruleName = (String) ((Map) attendanceRuleList.get(0)).get("ruleName");

				// 规则计划，可多个
				List<Object> schedule = (List<Object>) ((Map) attendanceRuleList.get(0)).get("schedule");

				// 同一个规则下规则计划个数
				for (Object o1 : schedule) {
					AttendanceRule attendanceRule = new AttendanceRule();

					Map m1 = (Map) o1;

					// 规则计划ID
					String scheduleId = (String) m1.get("scheduleId");

					// 规则计划Name
					String scheduleName = (String) m1.get("scheduleName");

					// 是否跨天
					String isOverDay = (String) m1.get("isOverDay");

					// 规则计划日开始时间
					String dayStartTime = StringUtil.repTime((String) m1.get("dayStartTime"));

					// 规则计划日结束时间
					String dayEndTime = StringUtil.repTime((String) m1.get("dayEndTime"));

					// 签到时间
					String signTime = (String) m1.get("signTime");

					attendanceRule.setRuleId(StringUtil.repNull(ruleId));
					attendanceRule.setRuleName(StringUtil.repNull(ruleName));
					attendanceRule.setScheduleId(StringUtil.repNull(scheduleId));
					attendanceRule.setScheduleName(StringUtil.repNull(scheduleName));
					attendanceRule.setIsOverDay(StringUtil.repNull(isOverDay));

					attendanceRule.setDayStartTime(StringUtil.repNull(dayStartTime));
					attendanceRule.setDayEndTime(StringUtil.repNull(dayEndTime));
					attendanceRule.setSignTime(StringUtil.repNull(signTime));

					list.add(attendanceRule);
				}
			}

			// The list is attached on every successful reply, empty when there is no rule, so
			// callers can test isEmpty instead of null.
			struct.setObj(list);

		}

		return struct;
	}

	/**
	 * 设置移动终端安全授权
	 */
	public NetInterfaceStatusDataStruct setMobileSecurityAuth(String authSdk) {
		// Uploads the security authorization value as auth_sdk together with the device id; no
		// reply fields are read.
		String url = ADDRESS + URL_setMobileSecurityAuth;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();

		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		reqMap.put("auth_sdk", authSdk);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		return struct;
	}

	/**
	 * 组织和人员树形结构查询
	 */
	public NetInterfaceStatusDataStruct getDepTreeBySimid(String imei, Orgnization org, ArrayList<String> preSelMobiles) {
		// Rebuilds the organization tree in org from the flat depList reply and carries over
		// earlier selections. The request sends the imei argument under the key simId. org is
		// changed only on success; after a failed call the old tree remains.
		String url = ADDRESS + URL_getDepTreeBySimid;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();

		reqMap.put("simId", imei);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			ArrayList<DepartmentData> preDeptList = new ArrayList<DepartmentData>();
			// Departments are copied before org is cleared, because their isSelected flags are
			// needed later to restore selection on the new department objects.
			preDeptList.addAll(org.allDepts);

			// All four collections are cleared before parsing. A successful reply with an empty
			// depList therefore leaves org empty, and member counts are not recomputed.
			org.depts.clear();
			org.members.clear();
			org.allDepts.clear();
			org.allMembers.clear();

			HashMap<String, DepartmentData> deptMap = new HashMap<String, DepartmentData>();
			HashMap<String, MemberData> memberMap = new HashMap<String, MemberData>();
			List depList = (List) resMap.get("depList");
			if (depList != null && depList.size() > 0) {

				for (Object o : depList) {
					Map m = (Map) o;

					String nodeType = (String) m.get("nodeType");

					// Nodes of type "1" are departments and type "2" are members; other types are
					// ignored. A parent of "root" is stored as "0", which the tree pass below
					// places at the top level.
					if ("1".equals(nodeType)) {
						DepartmentData dep = new DepartmentData();
						String depParentNode = (String) m.get("depParentNode");
						String depSelfNode = (String) m.get("depSelfNode");

						// A department whose own node is "-1" is dropped entirely, so departments
						// or members that point at it end up attached nowhere.
						if ("-1".equals(depSelfNode))
							continue;

						dep.deptid = depSelfNode;
						dep.deptab = (String) m.get("nodeName");
						if ("root".equals(depParentNode)) {
							dep.parentid = "0";
						} else {
							dep.parentid = depParentNode;
						}

						deptMap.put(dep.deptid, dep);

						org.allDepts.add(dep);

					} else if ("2".equals(nodeType)) {
						String msisdn = (String) m.get("msisdn");
						MemberData mem = new MemberData();
						mem.mobile = msisdn;
						mem.empid = (String) m.get("nodeId");
						mem.name = (String) m.get("nodeName");
						String depSelfNode = (String) m.get("depSelfNode");
						if ("root".equals(depSelfNode)) {
							mem.deptid = "0";
						} else {
							mem.deptid = depSelfNode;
						}

						// Members are indexed by mobile number for pre-selection. Two members with
						// the same number leave only the later one in the map, so only that one
						// can be pre-selected, though both stay in allMembers.
						memberMap.put(mem.mobile, mem);

						org.allMembers.add(mem);
					}
				}

				// 填充部门树状结构
				for (DepartmentData dep : org.allDepts) {
					// This second pass runs after all departments are known, so the order of
					// parents in the reply does not matter. A department whose parent id is not in
					// deptMap stays in allDepts but is attached nowhere.
					if ("0".equals(dep.parentid)) {
						org.depts.add(dep);
					} else {
						DepartmentData _dep = deptMap.get(dep.parentid);
						if (_dep != null) {
							dep.parentDept = _dep;
							_dep.depts.add(dep);
						}
					}
				}

				// 填充部门下的人员树状结构
				for (MemberData mem : org.allMembers) {
					// Members attach the same way. deptid "0" goes to the top-level member list, a
					// known department takes the member and becomes its parentDept, and an unknown
					// id leaves the member only in allMembers.
					if ("0".equals(mem.deptid)) {
						// Only for roots.
						org.members.add(mem);
					} else {
						DepartmentData _dep = deptMap.get(mem.deptid);
						if (_dep != null) {
							mem.parentDept = _dep;
							_dep.members.add(mem);
						}
					}
				}

				// mark pre seleted.
				for (String ms : preSelMobiles) {

					// Each pre-selected mobile that matches a member marks it selected, and
					// unmatched numbers are ignored. preSelMobiles must be non-null because it is
					// iterated directly.
					MemberData mem = memberMap.get(ms);

					if (mem != null) {
						mem.select(true);
					}
				}

				// Each new department takes the selection state of the old department with the
				// same deptid, stopping at the first match. A department with no old counterpart
				// keeps the state it was created with.
				for (DepartmentData newDept : org.allDepts) {
					for (DepartmentData preDept : preDeptList) {
						if (newDept.deptid.equals(preDept.deptid)) {
							newDept.select(preDept.isSelected);
							break;
						}
					}
				}

				// Member counts are computed last, after members are attached and selections
				// restored.
				org.computeMemNum();

			}

		}
		return struct;
	}

	/**
	 * 获取定位授权
	 */
	public NetInterfaceStatusDataStruct mobileLocAuthGet() {
		// On success the message field is overwritten with loc_auth. getMessage() then holds the
		// authorization value instead of the server's msg text.
		String url = ADDRESS + URL_mobileLocAuthGet;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();

		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			String loc_auth = (String) resMap.get("loc_auth");
			struct.setMessage(loc_auth);

		}

		return struct;
	}

	/**
	 * 上传定位授权
	 */
	public NetInterfaceStatusDataStruct mobileLocAuthUpload(String logAuth) {
		// Uploads the location authorization as auth_loc; only status and message come back.
		String url = ADDRESS + URL_mobileLocAuthUpload;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();

		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		reqMap.put("auth_loc", logAuth);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		return struct;
	}

	/**
	 * 返回触发列表 自定义属性 获取
	 */
	public NetInterfaceStatusDataStruct infoTemplateGet() {
		// Fetches info-collection templates and rewrites the stored template list. It returns the
		// fields of all templates flattened into one ExtInfoCollect list; each field is tagged
		// with its template id and given an empty value.
		String url = ADDRESS + URL_INFO_TEMPLATE_GET;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			// key 内容的情况
			ArrayList<ExtInfoCollect> infoCollectList;

			List infoCollectsList = (List) resMap.get("templateInfo");

			if (infoCollectsList != null && infoCollectsList.size() > 0) {

				// 每次都取新的数据
				InfoCollectDbAdapter dbAdapter = (InfoCollectDbAdapter) DatabaseMan.getInstance(mcontext)
						.getDbAdapter("InfoCollectDbAdapter");
				// Stored templates are cleared only when the reply has at least one template, so
				// an empty or missing templateInfo leaves local data unchanged.
				dbAdapter.deleteInfoModelCountInfo();
				infoCollectList = new ArrayList<ExtInfoCollect>();

				for (Object o1 : infoCollectsList) {
					Map map1 = (Map) o1;

					List templateList = (List) map1.get("infoTemplate");
					String modelInfoId = (String) map1.get("templateId");

					String modelInfoName = (String) map1.get("templateName");

					if (templateList != null && templateList.size() > 0) {
						for (Object o2 : templateList) {

							ExtInfoCollect model = new ExtInfoCollect();
							Map map2 = (Map) o2;

							model.setId((String) map2.get("key"));
							model.setKey((String) map2.get("keyName"));
							model.setInfoModelId(modelInfoId);
							model.setValue("");
							infoCollectList.add(model);
						}

						// The same growing list is attached after each template that has fields,
						// so the final object holds the fields of every template. When no template
						// has fields, no object is attached.
						struct.setObj(infoCollectList);
					}

					// Each template's id and name are saved even when the template has no fields.
					dbAdapter.saveInfoModelCount(modelInfoId, modelInfoName);

				}
			}
		}

		return struct;
	}

	/**
	 * 返回触发列表 自定义属性 修改
	 */
	public NetInterfaceStatusDataStruct infoTemplateUpdate(List<InfoCollect> list) {
		// Sends edited InfoCollect records as infoList.info and attaches the reply's id on
		// success.
		String url = ADDRESS + URL_INFO_TEMPLATE_UPDATE;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();
		_infoList.put("info", list);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			struct.setObj(resMap.get("id"));
		}

		return struct;
	}

	/**
	 * 返回触发列表 自定义属性 增加
	 */
	public NetInterfaceStatusDataStruct infoTemplateUpload(List<InfoCollect> list) {
		// Sends new InfoCollect records in the same shape as infoTemplateUpdate and attaches the
		// reply's id on success.
		String url = ADDRESS + URL_INFO_TEMPLATE_UPLOAD;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();
		_infoList.put("info", list);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			struct.setObj(resMap.get("id"));
		}

		return struct;
	}

	/**
	 * 客户查询
	 */
	public NetInterfaceStatusDataStruct customerInfoGetById(ArrayList<Cust> customerList) {
		// Fetches full customer records for the given ids. Each key/value pair in an entry's info
		// list is mapped onto the matching CustomerInfo field.
		String url = ADDRESS + URL_CUSTOMER_INFO_INCREMENT_GET;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map _infoList = new LinkedHashMap();
		_infoList.put("info", customerList);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			// 需要取值
			ArrayList<CustomerInfo> cusList = null;

			List customerInfoGetByIdList = (List) resMap.get("customerInfoGetById");

			if (customerInfoGetByIdList != null && customerInfoGetByIdList.size() > 0) {
				cusList = new ArrayList<CustomerInfo>();
				for (Object o : customerInfoGetByIdList) {
					CustomerInfo c = new CustomerInfo();
					Map map = (Map) o;
					String customerId = (String) map.get("customerId");
					// status is built by string concatenation, so a numeric value becomes its text
					// and a missing one becomes the text "null".
					String status = map.get("status") + "";
					c.setNumber(customerId);
					c.setStatus(status);
					List info = (List) map.get("info");
					if (info != null && info.size() > 0) {
						for (Object oinfo : info) {
							// Keys are compared ignoring case, so "NAME" and "name" both set the
							// name. Any key not listed becomes an AttrInfo custom attribute, which
							// keeps unknown fields instead of dropping them.
							Map _temp = (Map) oinfo;
							// 客户名称
							if ("name".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setName((String) _temp.get("value"));
							} else if ("corpAddress".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setAddress((String) _temp.get("value"));
							} else if ("corpName".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setCompany((String) _temp.get("value"));

							} else if ("simId".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setSim((String) _temp.get("value"));

							} else if ("jobTitle".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setPost((String) _temp.get("value"));

							} else if ("corpTelephone".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setTelephone((String) _temp.get("value"));

							} else if ("longitude".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setLongitude((String) _temp.get("value"));

							} else if ("latitude".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setLatitude((String) _temp.get("value"));

							} else if ("email".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setEmail((String) _temp.get("value"));

							} else if ("customNo".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setCustomNo((String) _temp.get("value"));

							} else if ("HEAD_PIC".equalsIgnoreCase((String) _temp.get("key"))) {

								try {
									// The picture is Base64-decoded from the value's bytes in the
									// default charset. A decode IOException leaves the icon unset,
									// and the loop moves on to the next field.
									c.setIconBy(Base64.decode(((String) _temp.get("value")).getBytes()));
								} catch (IOException e) {
									// 头像解码失败时忽略
								}
							} else if ("province".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setProvince((String) _temp.get("value"));

							} else if ("trade".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setTrade((String) _temp.get("value"));

							} else if ("customType".equalsIgnoreCase((String) _temp.get("key"))) {
								c.setCustomTypeCode((String) _temp.get("value"));

							} else {
								AttrInfo attrInfo = new AttrInfo();
								attrInfo.set_id((String) _temp.get("key"));
								attrInfo.setValue((String) _temp.get("value"));
								c.addAttrInfo(attrInfo);
							}

						}
					}
					cusList.add(c);
				}

				// cusList is attached only when the reply list is non-empty.
				struct.setObj(cusList);
			}

		}

		return struct;
	}

	/**
	 * 客户校验
	 */
	public NetInterfaceStatusDataStruct customerInfoValidate() {
		// Validates the stored customer list against the server. When the reply has a non-empty
		// url, no list is parsed and no object is attached.
		String url = ADDRESS + URL_CUSTOMER_INFO_VALIDATE;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			// 返回url时不解析客户列表
			if (StringUtil.isNull((String) resMap.get("url")))
			{

				ArrayList<CustomerInfo> list = (ArrayList<CustomerInfo>) resMap.get("customerInfoValidate");

				if (list != null && list.size() > 0) {
					ArrayList<CustomerInfo> customerListNew = new ArrayList<CustomerInfo>();

					// Each element is read as a map and copied into a new CustomerInfo;
					// AuditStatus becomes the status and infoVersion the version.
					for (Object o : list) {
						CustomerInfo info = new CustomerInfo();
						Map map = (Map) o;
						String cuid = (String) map.get("customerId");
						String cuName = (String) map.get("name");
						String cuPost = (String) map.get("jobTitle");
						String cuSim = (String) map.get("simId");
						String cuStatus = (String) map.get("AuditStatus");
						String cuVersion = (String) map.get("infoVersion");
						String isDefaultCustomer = (String) map.get("isDefaultCustomer");
						String longitude = (String) map.get("longitude");
						String latitude = (String) map.get("latitude");

						String corpName = (String) map.get("corpName");

						info.setNumber(cuid);
						info.setName(cuName);
						info.setPost(cuPost);
						info.setSim(cuSim);
						info.setStatus(cuStatus);
						info.setVersion(cuVersion);
						info.setIsDefaultCustomer(isDefaultCustomer);
						info.setLongitude(longitude);
						info.setLatitude(latitude);
						info.setCompany(corpName);

						customerListNew.add(info);

					}

					struct.setObj(customerListNew);

				}

			}

		}

		return struct;
	}

	/**
	 * 任务回执状态查询
	 */
	public NetInterfaceStatusDataStruct missionAckStatusGet() {
		// Reads receipt audit statuses; each missionActiveGet entry becomes a TaskFeedback holding
		// the mission id, customer id and audit status.
		String url = ADDRESS + URL_MISSION_ACK_STATUS_GET;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			// 需要取值
			ArrayList<TaskFeedback> feedList = null;

			List missionActiveGetList = (List) resMap.get("missionActiveGet");

			if (missionActiveGetList != null && missionActiveGetList.size() > 0) {
				feedList = new ArrayList<TaskFeedback>();

				for (Object o : missionActiveGetList) {
					TaskFeedback feed = new TaskFeedback();
					Map map = (Map) o;
					String missionId = (String) map.get("missionId");
					String customerId = (String) map.get("customerId");
					String auditStatus = (String) map.get("auditStatus");

					feed.setTaskFeedNumber(missionId);
					feed.setCustomerId(customerId);
					feed.setAck_stautus(auditStatus);

					feedList.add(feed);

				}

				struct.setObj(feedList);

			}
		}

		return struct;
	}

	/**
	 * 任务查询
	 */
	public NetInterfaceStatusDataStruct missionActiveGet() {
		// Reads the same reply key as missionAckStatusGet, but copies only the mission id and
		// audit status; customerId is not read here.
		String url = ADDRESS + URL_MISSION_ACTIVE_GET;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			// 需要取值
			ArrayList<TaskFeedback> feedList = null;

			List missionActiveGetList = (List) resMap.get("missionActiveGet");

			if (missionActiveGetList != null && missionActiveGetList.size() > 0) {
				feedList = new ArrayList<TaskFeedback>();

				for (Object o : missionActiveGetList) {
					TaskFeedback feed = new TaskFeedback();
					Map map = (Map) o;
					String missionId = (String) map.get("missionId");
					String auditStatus = (String) map.get("auditStatus");

					feed.setTaskFeedNumber(missionId);
					feed.setAck_stautus(auditStatus);

					feedList.add(feed);

				}

				struct.setObj(feedList);

			}
		}

		return struct;
	}

	/**
	 * 任务确认
	 */
	public NetInterfaceStatusDataStruct missionActiveAck(List<TaskFeedback> list) {
		// Confirms tasks; on success the object is the reply's missionId passed through
		// StringUtil.repNull.
		String url = ADDRESS + URL_MISSION_ACTIVE_ACK;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();
		_infoList.put("info", list);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			struct.setObj(StringUtil.repNull((String) resMap.get("missionId")));
		}

		return struct;
	}

	/**
	 * 任务信息反馈
	 */
	public NetInterfaceStatusDataStruct missionGetAck(List<TaskFeedback> list) {
		// Sends task feedback records as infoList.info and attaches the reply's id on success.
		String url = ADDRESS + URL_MISSION_GET_ACK;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();
		_infoList.put("info", list);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			struct.setObj(resMap.get("id"));
		}

		return struct;
	}

	/**
	 * 任务查询
	 */
	public NetInterfaceStatusDataStruct missionGet(String startTime, String endTime, String[] missionStatus, String identie) {
		// Queries tasks sent between the two times, filtered by backType and by the status codes
		// that packTaskStatus packs. Each missionGet entry becomes a Task.
		String url = ADDRESS + URL_MISSION_GET;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		reqMap.put("backType", identie);
		reqMap.put("send_startTime", startTime);
		reqMap.put("send_endTime", endTime);

		Map _infoList = new LinkedHashMap();
		_infoList.put("info", packTaskStatus(missionStatus));
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			// 需要取值
			ArrayList<Task> tasklist = null;

			List missionGetList = (List) resMap.get("missionGet");

			if (missionGetList != null && missionGetList.size() > 0) {
				tasklist = new ArrayList<Task>();

				for (Object o : missionGetList) {
					Task task = new Task();
					Map m = (Map) o;
					task.setTaskNumber((String) m.get("missionId"));
					task.setTaskContent((String) m.get("content"));
					task.setTaskType((String) m.get("missionType"));
					task.setTaskTitle((String) m.get("title"));
					task.setTaskSendPhone((String) m.get("telphone"));
					task.setTaskEndTime((String) m.get("completeTime"));
					task.setTaskStatus((String) m.get("status"));
					task.setTaskSendPerson((String) m.get("distributePerson"));
					task.setTaskSendTime((String) m.get("sendTime"));
					task.setInsteadOfSign((String) m.get("insteadOfSign"));
					tasklist.add(task);

				}

				struct.setObj(tasklist);

			}
		}

		return struct;
	}

	/**
	 * 任务关联客户查询
	 */
	public NetInterfaceStatusDataStruct missionCustInfoGet(String missionId) {
		// Lists the customers linked to a task. Each relation stores the mission id from the
		// argument, not from the reply.
		String url = ADDRESS + URL_MISSION_GET_CUSTOMER;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		reqMap.put("missionId", missionId);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			// 需要取值
			ArrayList<TaskCustRel> trlList = null;

			List listTemp = (List) resMap.get("missionGetCustomer");

			if (listTemp != null && listTemp.size() > 0) {
				trlList = new ArrayList<TaskCustRel>();

				for (Object o : listTemp) {
					TaskCustRel trl = new TaskCustRel();
					Map m = (Map) o;
					trl.setTaskNumber(missionId);
					trl.setCustNumber((String) m.get("customerId"));
					trl.setTaskVisitTime((String) m.get("visitTime"));
					trlList.add(trl);

				}

				struct.setObj(trlList);

			}

		}

		return struct;
	}

	/**
	 * 任务回执信息查询
	 */
	public NetInterfaceStatusDataStruct missionAckInfoGet(String missionId) {
		// Reads the receipts for one task, including the coordinates each receipt was sent from.
		// Each TaskFeedback gets the argument's mission id and the receipt's own id as its feed
		// number.
		String url = ADDRESS + URL_MISSION_GET_ACK_INFO;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		reqMap.put("missionId", missionId);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			// 需要取值
			ArrayList<TaskFeedback> feedList = null;

			List missionAckInfoGetList = (List) resMap.get("missionAckInfoGet");

			if (missionAckInfoGetList != null && missionAckInfoGetList.size() > 0) {
				feedList = new ArrayList<TaskFeedback>();

				for (Object o : missionAckInfoGetList) {
					TaskFeedback feed = new TaskFeedback();
					feed.setMissionId(missionId);
					Map map = (Map) o;
					String customerId = (String) map.get("customerId");
					String id = (String) map.get("id");
					String backStatus = (String) map.get("backStatus");
					String backTime = (String) map.get("backTime");
					String backContent = (String) map.get("backContent");
					// 需要添加到地图上面的位置信息
					String backlongitude = (String) map.get("backLongitude");
					String backlatitude = (String) map.get("backLatitude");

					feed.setCustomerId(customerId);
					feed.setTaskFeedNumber(id);
					feed.setAck_stautus(backStatus);
					feed.setAck_time(backTime);
					feed.setAck_content(backContent);
					feed.setAck_longitude(backlongitude);
					feed.setAck_latitude(backlatitude);
					feedList.add(feed);

				}

				struct.setObj(feedList);

			}

		}

		return struct;
	}

	/**
	 * 客户创建
	 */
	public NetInterfaceStatusDataStruct customerInfoAddUpload(CustomerInfo cus) {
		// Creates a customer from the packCust2KV list and attaches the customerId from the reply
		// on success.
		String url = ADDRESS + URL_CUSTOMER_INFO_ADD_UPLOAD;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();

		_infoList.put("info", packCust2KV(cus));

		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			struct.setObj(resMap.get("customerId"));
		}

		return struct;

	}

	/**
	 * 客户修改
	 */
	public NetInterfaceStatusDataStruct customerInfoUpdateUpload(CustomerInfo cus) {
		// Updates a customer: the id travels at top level as customerId, and the fields travel in
		// infoList.info as for an add.
		String url = ADDRESS + URL_CUSTOMER_INFO_UPDATE_UPLOAD;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map _infoList = new LinkedHashMap();

		ArrayList<KeyValue> kv = packCust2KV(cus);

		reqMap.put("customerId", cus.getNumber());
		_infoList.put("info", kv);

		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
		}

		return struct;

	}

	/**
	 * imei查服务器时间
	 */
	public String getServerTime() {

		// Returns the server's servertime text, or an empty string when the status is not "1". A
		// successful reply without servertime returns null.
		String url = ADDRESS + URL_GET_SERVER_TIME;
		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		Map resMap = new LinkedHashMap();
		NetInterfaceStatusDataStruct callService = callService(url, reqMap, resMap);

		if (callService != null) {

			if ("1".equals(callService.getStatus())) {

				String servertime = (String) resMap.get("servertime");

				return servertime;

			} else {
				return "";
			}
		}
		return "";

	}

	/**
	 * 工作任务上传
	 */
	public NetInterfaceStatusDataStruct jobPlanRecordUpload(List<Visit_Record_UploadBean> list) {
		// Uploads visit records unchanged as infoList.info; the reply is not parsed.
		String url = ADDRESS + URL_visitRecordUpload_GET;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map _infoList = new LinkedHashMap();
		_infoList.put("info", list);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		return struct;

	}

	/**
	 * 工作任务获取
	 */
	public NetInterfaceStatusDataStruct getJobPlanRecord(String begindate, String enddate, JobPlanDbAdapter jobPlanDbAdapter) {
		// Fetches visit records for the date range and inserts each one through the given adapter.
		// No object is attached, so callers read the results from the database.
		String url = ADDRESS + URL_visitRecordGet_GET;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		ArrayList _list = new ArrayList();
		JobPlanGet_Record_UploadBean _jobPlanGet_Record_UploadBean = new JobPlanGet_Record_UploadBean();
		_jobPlanGet_Record_UploadBean.setBeginDate(begindate);
		_jobPlanGet_Record_UploadBean.setEndDate(enddate);
		_list.add(_jobPlanGet_Record_UploadBean);

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map _infoList = new LinkedHashMap();
		_infoList.put("info", _list);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			List requestJson = (List) resMap.get("visitRecordGetList");

			if (requestJson != null && requestJson.size() > 0) {

				for (Object o : requestJson) {
					JobPlanInfo info = new JobPlanInfo();
					Map map = (Map) o;
					String visitdate = (String) map.get("visitDate");
					String begintime = (String) map.get("beginTime");
					String endtime = (String) map.get("endTime");
					String longitude = (String) map.get("longitude");
					String latitude = (String) map.get("latitude");
					String isnormal = (String) map.get("isnormal");
					String customer_compay = (String) map.get("corpName");
					String customer_name = (String) map.get("name");
					// visitDate is reformatted by DateUtil before storing; beginTime and endTime
					// are stored as received.
					info.setVisitDate(DateUtil.getDateFormat_String(visitdate));
					info.setBeginTime(begintime);
					info.setEndTime(endtime);
					info.setLongitude(longitude);
					info.setLatitude(latitude);
					info.setCustomer_complay(customer_compay);
					info.setCustomer_name(customer_name);

					// Any recorded begin or end time forces isnormal to "0", so a record with
					// isnormal "1" and a beginTime still ends up in plan state "2".
					if (!StringUtil.isNull(info.getBeginTime()) || !StringUtil.isNull(info.getEndTime())) {
						isnormal = "0";
					}

					// Normal ("0") becomes plan state "2", and anything else becomes "4". For
					// example, isnormal "1" with no times gives "4". A null isnormal with no times
					// also gives "4".
					info.setJobplan_state(isnormal != null && "0".equals(isnormal.trim()) ? "2" : "4");
					// Every inserted record is marked as not yet reported with "0".
					info.setIsreported("0");
					jobPlanDbAdapter.insertJobPlan(info);

				}

			}
		}

		return struct;

	}

	/**
	 * 工作汇报手动上传
	 */
	public NetInterfaceStatusDataStruct jobPlanRecordHandUpdate(List<Visit_Record_ManUploadBean> _list) {
		// Uploads manually entered visit reports as infoList.info; only status and message come
		// back.
		String url = ADDRESS + URL_visitRecordManUpload;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map _infoList = new LinkedHashMap();
		_infoList.put("info", _list);
		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		return struct;

	}

	/**
	 * 根据产品分组获取组下产品
	 */
	public NetInterfaceStatusDataStruct productGet(String productgroupid) {
		// Fetches the products of one group and replaces the stored product table. It also applies
		// each product's attribute values and shown options to the stored template attributes.
		String url = ADDRESS + URL_productGet;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		reqMap.put("groupid", productgroupid);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			List javastrlist = (List) resMap.get("infoList");

			if (javastrlist != null && javastrlist.size() > 0) {
				// 需要取值
				ArrayList<ProductDirectorytoProductBean> procuctlist = null;

				// The product table is cleared only when the reply lists at least one product, so
				// an empty group leaves earlier products in place.
				ProductCatalogDbAdapter catalogDbAdapter = (ProductCatalogDbAdapter) DatabaseMan.getInstance(mcontext).getDbAdapter("ProductCatalogDbAdapter");

				// 保存之前清空历史数据
				catalogDbAdapter.deleteProductTable();
				procuctlist = new ArrayList<ProductDirectorytoProductBean>();
				for (Object o : javastrlist) {
					ProductDirectorytoProductBean dirtoproductbean = new ProductDirectorytoProductBean();
					Map map = (Map) o;
					String templateid = (String) map.get("templateid");
					String productid = (String) map.get("productid");
					String productname = (String) map.get("productname");
					String picurl = (String) map.get("pic");
					String groupid = (String) map.get("groupid");

					dirtoproductbean.setTemplateid(templateid);
					dirtoproductbean.setProductid(productid);
					dirtoproductbean.setProductname(productname);
					dirtoproductbean.setPicurl(picurl);
					dirtoproductbean.setGroupid(groupid);

					List infoList = (List) map.get("info");
					if (infoList != null && infoList.size() > 0) {

						for (Object infoObj : infoList) {

							ProductTemplatAttrBean attrBean = new ProductTemplatAttrBean();
							attrBean.setTemplateid(templateid);
							Map infoMap = (Map) infoObj;
							String keyString = (String) infoMap.get("key");
							String valueString = (String) infoMap.get("value");
							if (!StringUtil.isNull(valueString)) {
								// Non-empty values are written onto the template attribute with
								// this key. Each listed item id is flagged "1" through
								// updateProductTemplatAttrOptionIsshow, and items without an id
								// are skipped.
								catalogDbAdapter.updateProductTemplatAttrKeyValue(keyString, valueString);
							}
							List itemList = (List) infoMap.get("item");
							if (itemList != null && itemList.size() > 0) {
								for (Object itemObject : itemList) {
									ProductTemplatAttrOptionsBean optionsBean = new ProductTemplatAttrOptionsBean();
									optionsBean.setKey(keyString);
									Map itemMap = (Map) itemObject;
									String itemId = (String) itemMap.get("itemid");
									if (!StringUtil.isNull(itemId)) {
										catalogDbAdapter.updateProductTemplatAttrOptionIsshow(itemId, "1");
									}
								}
							}
						}
					}
					// The product row is saved after its attributes have been applied, and the
					// same bean goes into the returned list.
					catalogDbAdapter.saveProduct(dirtoproductbean);
					procuctlist.add(dirtoproductbean);
				}

				struct.setObj(procuctlist);

			}
		}
		return struct;

	}

	/**
	 * 获取产品模板
	 */
	public NetInterfaceStatusDataStruct productTemplateGet() {
		// Fetches product templates and rewrites the template tables. For each attribute its
		// options are saved first, then the attribute; the template row is saved after all of its
		// attributes.
		String url = ADDRESS + URL_productTemplateGet;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			List javastrlist = (List) resMap.get("infoList");

			if (javastrlist != null && javastrlist.size() > 0) {
				// The template table is cleared only when the reply has templates, and before any
				// save.
				ProductCatalogDbAdapter catalogDbAdapter = (ProductCatalogDbAdapter) DatabaseMan.getInstance(mcontext).getDbAdapter("ProductCatalogDbAdapter");

				// 先清除之前的产品模板记录
				catalogDbAdapter.deleteTemplateTable();
				for (Object o : javastrlist) {
					ProductTemplatBean bean = new ProductTemplatBean();
					Map map = (Map) o;
					String templateid = (String) map.get("templateid");
					String templatename = (String) map.get("templatename");
					String picneed = (String) map.get("picneed");
					bean.setTemplateid(templateid);
					bean.setTemplatename(templatename);
					bean.setPicneed(picneed);

					List infoList = (List) map.get("info");
					ProductTemplatAttrBean attrBean = null;
					if (infoList != null && infoList.size() > 0) {

						for (Object infoObject : infoList) {
							attrBean = new ProductTemplatAttrBean();
							attrBean.setTemplateid(templateid);
							Map infoMap = (Map) infoObject;
							String keyString = (String) infoMap.get("key");
							attrBean.setKey(keyString);
							String keyname = (String) infoMap.get("keyname");
							attrBean.setKeyname(keyname);
							String typeid = (String) infoMap.get("typeid");
							attrBean.setTypeid(typeid);
							String ismust = (String) infoMap.get("ismust");
							attrBean.setIsmust(ismust);
							String hint = (String) infoMap.get("hint");
							attrBean.setHint(hint);

							List optionsList = (List) infoMap.get("options");

							if (optionsList != null && optionsList.size() > 0) {
								for (Object optionObject : optionsList) {
									ProductTemplatAttrOptionsBean optionsBean = new ProductTemplatAttrOptionsBean();
									optionsBean.setKey(keyString);
									Map optionMap = (Map) optionObject;
									String itemid = (String) optionMap.get("itemid");
									optionsBean.setItemid(itemid);
									String itemvalue = (String) optionMap.get("itemvalue");
									optionsBean.setItemvalue(itemvalue);
									catalogDbAdapter.saveProductTemplatAttrOptions(optionsBean);
								}
							}
							catalogDbAdapter.saveProductTemplatAttr(attrBean);
						}
					}
					catalogDbAdapter.saveProductTemplat(bean);
				}

			}
		}

		return struct;

	}

	/**
	 * 获取产品目录
	 */
	public NetInterfaceStatusDataStruct productGroupGet() {
		// Fetches the product group tree as a flat list carrying self and parent node ids and
		// replaces the stored groups. No object is attached.
		String url = ADDRESS + URL_productGroupGet;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			List javastrlist = (List) resMap.get("infoList");

			if (javastrlist != null && javastrlist.size() > 0) {

				ProductCatalogDbAdapter catalogDbAdapter = (ProductCatalogDbAdapter) DatabaseMan.getInstance(mcontext).getDbAdapter("ProductCatalogDbAdapter");

				// 保存之前，先清除之前记录
				catalogDbAdapter.deleteProductDirTable();
				for (Object o : javastrlist) {
					ProductDirectoryBean bean = new ProductDirectoryBean();
					Map map = (Map) o;
					String groupid = (String) map.get("groupid");
					String groupname = (String) map.get("groupname");
					String selfnode = (String) map.get("selfnode");
					String parentnode = (String) map.get("parentnode");
					String productconut = (String) map.get("productcount");
					bean.setProduct_groupid(groupid);
					bean.setProduct_groupname(groupname);
					bean.setProduct_selfnode(selfnode);
					bean.setProduct_parentnode(parentnode);
					bean.setProduct_productcount(productconut);

					catalogDbAdapter.saveProductDirectory(bean);

				}

			}
		}

		return struct;

	}

	/**
	 * 根据imei获取simid
	 */
	public NetInterfaceStatusDataStruct getSimidByimei(String imei) {
		// Looks up the SIM id for an imei. On success the whole response map is the object, so the
		// caller picks the fields it needs.
		String url = ADDRESS + URL_GET_SIMID_BY_IMEI;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", imei);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			struct.setObj(resMap);
		}

		return struct;
	}

	/**
	 * 获取定位能力
	 */
	public NetInterfaceStatusDataStruct getLocationAbilityTypeByimei() {
		// Reads the location ability type; "2" turns ONLY_GPS_LOC on, and any other or missing
		// value turns it off. Unlike verifyRegistCode, this method touches the flag only on
		// success.
		String url = ADDRESS + URL_GET_LOCATION_ABILITY_TYPE_BY_IMEI;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {

			String locationAbilityType = (String) resMap.get("locationAbilityType");

			if (locationAbilityType != null && "2".equals(locationAbilityType)) {
				OnlocContants.ONLY_GPS_LOC = true;
			} else {
				OnlocContants.ONLY_GPS_LOC = false;
			}

			struct.setObj(resMap);

		}

		return struct;
	}

	/**
	 * 判断移动终端是否已开通平台
	 */
	public NetInterfaceStatusDataStruct getMobileRegStatus(String simid) {

		// Asks whether the terminal is registered. simid is passed through StringUtil.repNull, and
		// the struct is returned as callService built it.
		String url = ADDRESS + URL_GET_MOBILEREGSTATUS;

		Map params = new LinkedHashMap();
		params.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));
		params.put("simid", StringUtil.repNull(simid));
		Map resMap = new LinkedHashMap();
		return callService(url, params, resMap);
	}

	/**
	 * 历史轨迹明细查询
	 */
	public NetInterfaceStatusDataStruct positionDetailLogQuery(String simId, String idCode, String empMobileNo, String queryDate, String queryType) {
		// Fetches one day's detailed track for an employee as LocInfo points. Coordinates are
		// converted from GPS when LocationService.mapType is "MAP_TYPE_BAIDU".
		String url = ADDRESS + URL_positionDetailLogQuery;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("simId", simId);
		reqMap.put("idCode", idCode);
		reqMap.put("empMobileNo", empMobileNo);
		reqMap.put("queryDate", queryDate);
		reqMap.put("queryType", queryType);

		Map resMap = new LinkedHashMap();
		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			List list = (List) resMap.get("positions");
			List<LocInfo> locInfos = new ArrayList<LocInfo>();

			if (list != null && list.size() > 0) {
				int count = list.size();

				// 调用百度转换坐标的api
				CoordinateConverter converter = new CoordinateConverter();
				// One converter is set up for GPS input and reused for every point; each point
				// goes through coord and then convert.
				converter.from(CoordinateConverter.CoordType.GPS);

				for (Object o : list) {
					Map m = (Map) o;
					LocInfo ll = new LocInfo();
					ll.type = 1;
					// Every point carries type 1 and the total count of points in the reply.
					ll.count = count;

					ll.empId = (String) m.get("empId");
					ll.empName = (String) m.get("empName");
					ll.empMobileNo = (String) m.get("empMobileNo");

					String longitude = (String) m.get("longitude");
					String latitude = (String) m.get("latitude");
					if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
						// A missing longitude or latitude gives 0,0 instead of skipping the point,
						// so the list has one entry per reply entry.
						ll.longitude = 0;
						ll.latitude = 0;

					} else {

						// For any other map type the coordinates are not copied at all, so the
						// point keeps LocInfo's default longitude and latitude.
						if (LocationService.mapType.equals("MAP_TYPE_BAIDU")) {
							// 百度需要转换坐标
							converter.coord(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
							LatLng desLatLng = converter.convert();

							ll.longitude = desLatLng.longitude;
							ll.latitude = desLatLng.latitude;

						}
					}

					ll.locationTime = (String) m.get("locationTime");
					ll.locationNextTime = (String) m.get("locationNextTime");
					ll.locationType = (String) m.get("locationType");
					ll.positionType = (String) m.get("positionType");
					ll.poiName = (String) m.get("poiName");
					ll.formattedAddress = (String) m.get("formattedAddress");
					ll.onlineStatus = (String) m.get("onlineStatus");
					ll.stayMinute = (String) m.get("stayMinute");
					ll.errorDesc = (String) m.get("errorDesc");

					locInfos.add(ll);

				}

				// 从后往前为在线的位置编号
				int locationIndex = 0;
				// Online points are numbered from the end of the list. With onlineStatus values 1,
				// 0, 1, the last point gets index 1, the first gets index 2, and the middle one
				// keeps its default index.
				for (int k = locInfos.size() - 1; k >= 0; k--) {
					LocInfo ll = locInfos.get(k);
					if ("1".equalsIgnoreCase(ll.onlineStatus)) {
						ll.index = ++locationIndex;
					}
				}
			}
			struct.setObj(locInfos);
		}

		return struct;
	}

	/**
	 * 历史轨迹查询
	 */
	public NetInterfaceStatusDataStruct positionLogQuery(String simId, String idCode, String empMobileNo, String queryDate) {
		// Fetches one day's track summary. Unlike the detail query, a point's index is its
		// position in the reply, starting at 0, whatever its online status.
		String url = ADDRESS + URL_positionLogQuery;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("simId", simId);
		reqMap.put("idCode", idCode);
		reqMap.put("empMobileNo", empMobileNo);
		reqMap.put("queryDate", queryDate);

		Map resMap = new LinkedHashMap();
		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			List list = (List) resMap.get("positions");
			List<LocInfo> locInfos = new ArrayList<LocInfo>();

			if (list != null && list.size() > 0) {
				int i = 0;
				int count = list.size();

				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.GPS);

				for (Object o : list) {
					LocInfo ll = new LocInfo();
					ll.type = 1;
					ll.index = i;
					ll.count = count;
					Map m = (Map) o;
					ll.empId = (String) m.get("empId");
					ll.empName = (String) m.get("empName");
					ll.empMobileNo = (String) m.get("empMobileNo");
					String longitude = (String) m.get("longitude");
					String latitude = (String) m.get("latitude");
					if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
						ll.longitude = 0;
						ll.latitude = 0;

					} else {
						if (LocationService.mapType.equals("MAP_TYPE_BAIDU")) {
							// 百度需要转换坐标
							converter.coord(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
							LatLng desLatLng = converter.convert();

							ll.longitude = desLatLng.longitude;
							ll.latitude = desLatLng.latitude;

						}
					}
					ll.locationTime = (String) m.get("locationTime");
					ll.locationType = (String) m.get("locationType");
					ll.positionType = (String) m.get("positionType");
					ll.poiName = (String) m.get("poiName");
					ll.formattedAddress = (String) m.get("formattedAddress");
					locInfos.add(ll);
					i++;

				}

			}
			struct.setObj(locInfos);
		}

		return struct;
	}

	/**
	 * 人员实时位置查询
	 */
	public NetInterfaceStatusDataStruct positionInfoQuery(String simId, String idCode, String[] empMobileNos) {
		// Fetches current positions for the listed employee mobile numbers, one info entry per
		// number. Points follow the same coordinate rules as the track queries but get no type,
		// index or count.
		String url = ADDRESS + URL_positionInfoQuery;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("simId", simId);
		reqMap.put("idCode", idCode);

		Map _infoList = new LinkedHashMap();
		// A null or empty number array sends infoList with no info key.
		if (empMobileNos != null && empMobileNos.length > 0) {
			List list = new ArrayList<>();
			for (String empMobileNo : empMobileNos) {
				Map _info = new LinkedHashMap();
				_info.put("empMobileNo", empMobileNo);
				list.add(_info);
			}
			_infoList.put("info", list);
		}

		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();
		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			List list = (List) resMap.get("positions");
			List<LocInfo> locInfos = new ArrayList<LocInfo>();

			if (list != null && list.size() > 0) {
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.GPS);

				for (Object o : list) {
					LocInfo ll = new LocInfo();
					Map m = (Map) o;
					ll.empId = (String) m.get("empId");
					ll.empName = (String) m.get("empName");
					ll.empMobileNo = (String) m.get("empMobileNo");
					String longitude = (String) m.get("longitude");
					String latitude = (String) m.get("latitude");
					if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
						ll.longitude = 0;
						ll.latitude = 0;
					} else {

						if (LocationService.mapType.equals("MAP_TYPE_BAIDU")) {
							// 百度需要转换坐标
							converter.coord(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
							LatLng desLatLng = converter.convert();

							ll.longitude = desLatLng.longitude;
							ll.latitude = desLatLng.latitude;

						}

					}
					ll.locationTime = (String) m.get("locationTime");
					ll.locationType = (String) m.get("locationType");
					ll.positionType = (String) m.get("positionType");
					ll.poiName = (String) m.get("poiName");
					ll.formattedAddress = (String) m.get("formattedAddress");
					locInfos.add(ll);

				}

			}
			struct.setObj(locInfos);
		}

		return struct;
	}

	/**
	 * 联系人查询
	 */
	public NetInterfaceStatusDataStruct onlocContactsQuery(String simId, String idCode) {
		// Lists contacts. The reply entries sit under positions, and only empId, empName and
		// empMobileNo are copied into ContactInfo.
		String url = ADDRESS + URL_onlocContactsQuery;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("simId", simId);
		reqMap.put("idCode", idCode);

		Map resMap = new LinkedHashMap();
		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			List list = (List) resMap.get("positions");
			List<ContactInfo> locInfos = new ArrayList<ContactInfo>();

			if (list != null && list.size() > 0) {
				for (Object o : list) {
					ContactInfo ll = new ContactInfo();
					Map m = (Map) o;
					ll.empId = (String) m.get("empId");
					ll.name = (String) m.get("empName");
					ll.mobile = (String) m.get("empMobileNo");

					locInfos.add(ll);

				}

			}
			struct.setObj(locInfos);
		}

		return struct;
	}

	/**
	 * 采集的日志上传状态
	 *
	 * @param list
	 *            日志采集记录
	 */
	public NetInterfaceStatusDataStruct mobileLocLogUploadStatus(List<MobileLocLogBean> list) {
		// Reports the fetch status of collected logs, one info entry per bean with id,
		// fetch_status and log_path. A null path is sent as an empty string, and an empty list
		// sends infoList with no info key.
		String url = ADDRESS + URL_mobileLocLogUploadStatus;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map _infoList = new LinkedHashMap();
		if (list != null && list.size() > 0) {
			List l = new ArrayList();
			for (MobileLocLogBean _temp : list) {
				Map _info = new LinkedHashMap();
				_info.put("id", _temp.getLog_id());
				_info.put("fetch_status", _temp.getFetch_status());
				_info.put("log_path", _temp.getLog_path() != null ? _temp.getLog_path() : "");

				l.add(_info);
			}
			_infoList.put("info", l);
		}

		reqMap.put("infoList", _infoList);

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		return struct;
	}

	/**
	 * 采集日志的获取
	 */
	public NetInterfaceStatusDataStruct mobileLocLogGet() {
		// Fetches pending log collection orders as MobileLocLogBean entries carrying id, SIM id,
		// log type and fetch date.
		String url = ADDRESS + URL_mobileLocLogGet;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			// 需要取值
			List logList = (List) resMap.get("mobileLocLogList");

			if (logList != null && logList.size() > 0) {

				List<MobileLocLogBean> list = new ArrayList<>();
				for (Object o : logList) {
					MobileLocLogBean info = new MobileLocLogBean();
					Map map = (Map) o;
					String log_id = (String) map.get("id");
					String sim_id = (String) map.get("sim_id");
					String log_type = (String) map.get("log_type");
					String fetch_date = (String) map.get("fetch_date");

					info.setLog_id(log_id);
					info.setSim_id(sim_id);
					info.setLog_type(log_type);
					info.setFetch_date(fetch_date);

					list.add(info);
				}
				struct.setObj(list);
			}
		}

		return struct;
	}

	/**
	 * 新增通知查询
	 */
	public NetInterfaceStatusDataStruct noticeGet() {
		// Fetches new announcements as Announce objects, each with its accessory's name, URL and
		// file type.
		String url = ADDRESS + URL_NOTICE_GET;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		if (struct != null && "1".equals(struct.getStatus())) {
			// 需要取值
			List noticeList = (List) resMap.get("noticeGet");

			if (noticeList != null && noticeList.size() > 0) {

				List<Announce> list = new ArrayList<>();
				for (Object o : noticeList) {
					Announce info = new Announce();
					Map map = (Map) o;
					String noticeNo = (String) map.get("noticeNo");
					String noticeTitle = (String) map.get("noticeTitle");
					String content = (String) map.get("content");
					String startTime = (String) map.get("validateStartTime");
					String endTime = (String) map.get("validateEndTime");
					String accessoryName = (String) map.get("accessoryName");
					String accessoryUrl = (String) map.get("accessoryUrl");
					// The local accessory location is the same directory, PathUtils.getRootPath()
					// plus "accessory", for every announcement; the file name is kept separately
					// in accessoryName.
					String accessoryUrl_local = PathUtils.getRootPath() + "accessory";
					String fileType = (String) map.get("fileType");

					info.setNumber(noticeNo);
					info.setTitle(noticeTitle);
					info.setContent(content);
					info.setStartTime(startTime);
					info.setEndTime(endTime);

					info.setAccessoryName(accessoryName);
					info.setAccessoryUrl(accessoryUrl);
					info.setAccessoryUrl_local(accessoryUrl_local);
					info.setFileType(fileType);
					list.add(info);
				}
				struct.setObj(list);
			}
		}

		return struct;
	}

	/**
	 * 通知服务端更新通知状态
	 */
	public NetInterfaceStatusDataStruct noticePutStatus(String noticeNo, String mobiletatus) {
		// Reports a notice's status; both noticeNo and the status are passed through
		// StringUtil.repNull before sending.
		String url = ADDRESS + URL_NOTICE_PUT_STATUS;

		// 设置返回值
		NetInterfaceStatusDataStruct struct = null;

		Map reqMap = new LinkedHashMap();
		reqMap.put("imei", DeviceHelper.getDeviceIdOrFallback(mcontext));

		reqMap.put("noticeNo", StringUtil.repNull(noticeNo));
		reqMap.put("status", StringUtil.repNull(mobiletatus));

		Map resMap = new LinkedHashMap();

		struct = callService(url, reqMap, resMap);

		return struct;
	}

	/**
	 * 经纬度坐标转换
	 */
	public NetInterfaceStatusDataStruct transformLonLat(final String imei, final String longitude,
			final String latitude, String inType, String outType) {
		// Asks the server to convert a coordinate between the types named by inType and outType,
		// and returns the struct as callService built it.
		Log.e(AppConfig.LOG_TAG, "转换前的经纬度=" + longitude + "," + latitude);

		String url = ADDRESS + URL_LONGITUDE_LATITUDE_CODE;

		Map params = new LinkedHashMap();
		params.put("imei", imei);
		// The coordinate goes out as one lonlat string with longitude first: 116.3 and 39.9 become
		// "116.3,39.9". Both values must be non-null because concat is called on them.
		params.put("lonlat", longitude.concat(",").concat(latitude));
		params.put("inType", inType);
		params.put("outType", outType);
		Map resMap = new LinkedHashMap();
		return callService(url, params, resMap);
	}

	/**
	 * Closes the shared HTTP sender. Every request method on this instance uses it, so close()
	 * belongs after the last request.
	 */
	public void close() {
		httpPostCoreJava.close();
	}

}
