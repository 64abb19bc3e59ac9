/*
 * Client for customer, merge-message and chatroom-nickname calls. Each public method builds a JSON
 * request with buildRequestWithSource and posts it with postJsonResult to
 * TeamsHubApiClient.appCredentialUrl under a method name and version. It then hands the ApiResult
 * to a private parser. A parser acts only when the result code is "0" and stores its output as the
 * single element of the result's extras array, so callers read extras[0]. In most public methods
 * an exception is logged, and the method returns whatever result it held at that point.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.util.TimeUtils;
import com.ralreno.oncon.app.im.data.CustomerData;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerApi extends BaseApi {
	// 默认协议版本号
	public String defaultVersion = "1.0";
	// 扩展协议版本号
	public String extendedVersion = "2.0";
	
	public CustomerApi(Context context) {
		super(context);
	}
	
	/**
	 * Walks data.customerList and maps each entry's customerId, customerName, companyName, phone
	 * (into mobilenum) and managerName. Every key is required, so one missing field aborts the
	 * whole list and no extras are set.
	 */
	private ApiResult parseCustomerList(ApiResult result) {
		if (result != null && result.getCode().equals("0")) {
			List<CustomerData> responseList;
			try {
				responseList = new ArrayList<CustomerData>();
				JSONObject jsonObject = (JSONObject)result.getData();
				// The customer list sits under a nested "data" object, unlike the top-level bizId
				// and datas keys read by the other parsers.
				JSONObject data = jsonObject.getJSONObject("data");
				
				JSONArray jsonArray  = data.getJSONArray("customerList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject customer = jsonArray.getJSONObject(i);
					CustomerData customerData = new CustomerData();
					customerData.customerId = customer.getInt("customerId");
					customerData.customerName = customer.getString("customerName");
					customerData.companyName = customer.getString("companyName");
					customerData.mobilenum = customer.getString("phone");
					customerData.managerName = customer.getString("managerName");
					responseList.add(customerData);
				}
				Object[] extras = new Object[]{responseList};
				result.setExtras(extras);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Stores the top-level bizId string as extras[0]; a response without it leaves extras unset.
	 */
	private ApiResult parseBizId(ApiResult result) {
		if (result != null && result.getCode().equals("0")) {
			try {
				JSONObject jsonObject = (JSONObject)result.getData();
				String bizId = jsonObject.getString("bizId");
				Object[] extras = new Object[]{bizId};
				result.setExtras(extras);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Builds SIXmppMessage objects from the datas array. A missing datas array yields an empty
	 * list. An entry whose getString calls fail is dropped, while the rest are kept.
	 */
	private ApiResult parseMessages(ApiResult result) {
		if (result != null && result.getCode().equals("0")) {
			JSONArray jsonArray = null;
			try {
				JSONObject jsonObject = (JSONObject)result.getData();
				// If "datas" is missing, the message list is empty.
				jsonArray = jsonObject.getJSONArray("datas");
			} catch (JSONException e) {
				e.printStackTrace();
				jsonArray = new JSONArray();
			}
			
			List<SIXmppMessage> messages = new ArrayList<SIXmppMessage>();
			for (int i = 0; i < jsonArray.length(); i++) {
				SIXmppMessage message = new SIXmppMessage();
				try {
					JSONObject messageJSONObject = jsonArray.getJSONObject(i);
					message.from = messageJSONObject.getString("sender");
					message.id = messageJSONObject.getString("msgId");
					message.textContent = messageJSONObject.getString("msgId");
					String timestamp = messageJSONObject.getString("sendTime");
					message.time = TimeUtils.getTimeMillis(timestamp);
					OnconIMMessage.parseMsgBody(message, messageJSONObject.getString("body"));
					messages.add(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Extras are set even when the list is empty, so on code "0" callers can always read
			// extras[0] as a list.
			Object[] extras = new Object[]{messages};
			result.setExtras(extras);
		}
		return result;
	}
	
	/**
	 * Sends orgNo from type, plus mobile and keyWords, with paging fixed to targetPageNo "1",
	 * PageSize "-1" and lastId "0"; the response goes through parseCustomerList.
	 */
	public ApiResult queryCustomers(
			String type, String mobile, String nameKeyWords, String managerId, String lastId, String pageSize) {
		// This is the result returned when an exception is thrown before the post replaces it.
		ApiResult result = new ApiResult();
		try {
			JSONObject requestData = this.buildRequestWithSource(defaultVersion, "QueryClientCustomers");
			requestData.put("orgNo", type);
			requestData.put("mobile", mobile);
			requestData.put("keyWords", nameKeyWords);

			requestData.put("targetPageNo", "1");
			requestData.put("PageSize", "-1");
			requestData.put("lastId", "0");
			result = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "QueryClientCustomers", defaultVersion, requestData);
			result = parseCustomerList(result);
		} catch (Exception e) {
			Log.printException(e);
		}
		return result;
	}
	
	/**
	 * Posts bizId to get_merge_message and parses the reply with parseMessages. A failing put is
	 * only printed and the request is still sent; a null reply passes through as null.
	 */
	public ApiResult getMergeMessage(String bizId) {
		ApiResult result = null;
		JSONObject requestData = this.buildRequestWithSource(defaultVersion, "get_merge_message");
		try {
			requestData.put("bizId", bizId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "get_merge_message", defaultVersion, requestData);
		result = parseMessages(result);
		return result;
	}
	
	/**
	 * Asks for one member's nickname, using the credential version from TeamsHubApiClient. The
	 * username field carries the logged-in account's bound phone number, while the queried member
	 * goes into datas with userType "2".
	 */
	public ApiResult queryNicknameByMember(String chatroomId, String username) {
		ApiResult result = new ApiResult();
		try {
			String apiVersion = TeamsHubApiClient.credentialVersion;
			JSONObject requestData = this.buildRequestWithSource(apiVersion, "query_chatroom_member_nickname");
			requestData.put("groupId", chatroomId);
			requestData.put("username", AccountData.getInstance().getBindphonenumber());
			JSONArray membersJsonArray = new JSONArray();
			
			JSONObject memberData = new JSONObject();
			memberData.put("member", username);
			memberData.put("userType", "2");
			membersJsonArray.put(memberData);
			requestData.put("datas", membersJsonArray);
			result = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "query_chatroom_member_nickname", apiVersion, requestData);
			result = parseMemberNicknames(result);
		} catch (Exception e) {
			Log.printException(e);
		}
		return result;
	}
	
	/**
	 * Reads nicknameType, member, userType and nickname as required keys, and enterAbbreviation,
	 * enterCode and enterName as optional keys that default to "". A missing required key aborts
	 * the parse and no extras are set.
	 */
	private ApiResult parseMemberNicknames(ApiResult result) {
		if (result != null && result.getCode().equals("0")) {
			try {
				List<MemberNickname> responseList = new ArrayList<MemberNickname>();
				JSONObject jsonObject = (JSONObject)result.getData();
				JSONArray jsonArray  = jsonObject.getJSONArray("datas");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject data = jsonArray.getJSONObject(i);
					MemberNickname memberData = new MemberNickname();
					memberData.nicknameType = data.getString("nicknameType");
					memberData.mobile = data.getString("member");
					memberData.userType = data.getString("userType");
					memberData.name = data.getString("nickname");
					memberData.enterAbbreviation = data.has("enterAbbreviation") ? data.getString("enterAbbreviation") : "";
					memberData.enterCode = data.has("enterCode") ? data.getString("enterCode") : "";
					memberData.enterName = data.has("enterName") ? data.getString("enterName") : "";
					responseList.add(memberData);
				}
				Object[] extras = new Object[]{responseList};
				result.setExtras(extras);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Batch form of queryNicknameByMember under extendedVersion: it adds one datas entry per group
	 * member, in members order, each with the user type groupInfo reports for that member.
	 */
	public ApiResult queryMemberNicknames(GroupInfo groupInfo) {
		ApiResult result = new ApiResult();
		try {
			JSONObject requestData = this.buildRequestWithSource(extendedVersion, "query_chatroom_member_nickname");
			requestData.put("groupId", groupInfo.groupid);
			requestData.put("username", AccountData.getInstance().getBindphonenumber());
			JSONArray membersJsonArray = new JSONArray();
			
			for (int i = 0; i < groupInfo.members.size(); i++) {
				JSONObject memberData = new JSONObject();
				memberData.put("member", groupInfo.members.get(i));
				memberData.put("userType", groupInfo.getMemberUserType(groupInfo.members.get(i)));
				membersJsonArray.put(memberData);
			}
			requestData.put("datas", membersJsonArray);
			result = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "query_chatroom_member_nickname", extendedVersion, requestData);
			result = parseMemberNicknames(result);
		} catch (Exception e) {
			Log.printException(e);
		}
		return result;
	}
	
	/**
	 * Sorts the map's messages by time and serializes each one as msgId, sender, senderName,
	 * senderPhoto, body and sendTime. It posts them to save_merge_message and returns the bizId
	 * through parseBizId; getMergeMessage sends a bizId under the same key.
	 */
	public ApiResult saveMergeMessages(Map<String, SIXmppMessage> chatMessages) {
		JSONObject requestData = this.buildRequestWithSource(defaultVersion, "save_merge_message");
		JSONArray jsonArray = new JSONArray();
		List<SIXmppMessage> messages = new ArrayList<SIXmppMessage>();
		
		try {
			Iterator<Map.Entry<String, SIXmppMessage>> iter = chatMessages.entrySet().iterator();
			while (iter.hasNext()) {
				messages.add(iter.next().getValue());
			}

			// 按时间升序冒泡排序
			SIXmppMessage tmp;
			// Bubble sort, ascending by time: for times 30, 10, 20 the first pass gives 10, 30, 20
			// and then 10, 20, 30, and the second pass swaps nothing. Equal times are never
			// swapped, so ties keep the map's iteration order.
			for (int i = 0; i < messages.size(); i ++) {
				for (int j = 0; j < messages.size() - 1 - i; j ++) {
					if (messages.get(j).time > messages.get(j + 1).time) {
						tmp = messages.get(j);
						messages.set(j, messages.get(j + 1));
						messages.set(j + 1, tmp);
					}
				}
			}
			
			for (SIXmppMessage message : messages) {
				JSONObject messageJSONObject = new JSONObject();
				messageJSONObject.put("msgId", message.id);
				messageJSONObject.put("sender", message.from);
				// senderName is looked up through ContactNameResolver for the sender id, while
				// senderPhoto repeats the sender id itself.
				messageJSONObject.put("senderName", ContactNameResolver.getInstance(context).getContactName(message.from));
				messageJSONObject.put("senderPhoto", message.from);
				messageJSONObject.put("body", message.textContent);
				messageJSONObject.put("sendTime", ChatMessageUtils2.formatDateTime(message.time));
				jsonArray.put(messageJSONObject);
			}
			requestData.put("datas", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request is posted even if building datas failed with a JSONException; in that case
		// it has no datas key.
		ApiResult result = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "save_merge_message", defaultVersion, requestData);
		result = parseBizId(result);
		return result;
	}
}
