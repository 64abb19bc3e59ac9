/*
 * Client for group and chatroom server calls, each building a basic request for a method name and
 * version "1.0", adding its fields and posting to the app credential URL. Two response styles are
 * used: postJsonResult returns a ready ApiResult whose data the caller narrows, while postJson
 * returns raw text that queryRoomtypeList and queryAppByAppidRoomtype parse themselves, setting
 * status "1" when the text is empty, unparseable or has no status. Every method catches all
 * exceptions and logs them, so callers always get a non-null ApiResult, possibly the default one
 * or one only partly filled.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BizFuncData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupService extends BaseApi {
    public GroupService(Context context) {
        super(context);
    }

    /**
     * Sends the new entry right as a string, together with the bound phone number of the current
     * account as operator; the server result is returned as is.
     */
    public ApiResult updateChatroomInRight(String groupCode, int inRight) {
        ApiResult result = new ApiResult();
        try {
            JSONObject args = buildBasicRequest("1.0", "update_chatroom_inright");
            args.put("groupId", groupCode);
            args.put("inRight", String.valueOf(inRight));
            args.put("operator", AccountData.getInstance().getBindphonenumber());
            result = postJsonResult(ServerDomainConfig.appCredentialUrl, "update_chatroom_inright", "1.0", args);
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * On success the JSON data is replaced by its "inRight" value as an Integer; without that key
     * the data stays the raw JSONObject.
     */
    public ApiResult queryChatroomInRight(String groupCode) {
        ApiResult result = new ApiResult();
        try {
            JSONObject args = buildBasicRequest("1.0", "query_chatroom_inright");
            args.put("groupId", groupCode);
            result = postJsonResult(ServerDomainConfig.appCredentialUrl, "query_chatroom_inright", "1.0", args);
            // If the data is not a JSONObject the cast throws, the exception is logged, and the
            // result from postJsonResult is still returned.
            JSONObject json = (JSONObject) result.getData();
            if (!(json == null || !json.has("inRight"))) {
                result.setData(Integer.valueOf(json.getInt("inRight")));
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Narrows the data to the "url" string when present and non-null; otherwise the data is left
     * as returned.
     */
    public ApiResult queryChatroomQrcode(String groupCode) {
        ApiResult result = new ApiResult();
        try {
            JSONObject args = buildBasicRequest("1.0", "query_chatroom_qrcode");
            args.put("groupId", groupCode);
            result = postJsonResult(ServerDomainConfig.appCredentialUrl, "query_chatroom_qrcode", "1.0", args);
            JSONObject json = (JSONObject) result.getData();
            if (!(json == null || !json.has("url") || json.isNull("url"))) {
                result.setData((Object) json.getString("url"));
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Builds the list of groups for a business type, each group carrying its room types. Rows in
     * "datas" are merged by groupCode: the first row for a code creates the GroupMemberItem, and
     * each distinct groupCode plus roomType pair adds one GroupType to it. For rows (A,t1),
     * (A,t2), (B,t1), (A,t1) the result is A with t1,t2 and B with t1; the last row is dropped as
     * a duplicate.
     */
    public ApiResult queryRoomtypeGroup(String bizType) {
        ApiResult result = new ApiResult();
        try {
            JSONObject args = buildBasicRequest("1.0", "query_roomtype_group");
            args.put("appId", BaseApi.getAppPackageName());
            args.put("bizType", bizType);
            args.put("platform", "android");
            // Uses the postJsonResult overload that takes the extra 10000 argument, as do the
            // other room type queries.
            result = postJsonResult(ServerDomainConfig.appCredentialUrl, "query_roomtype_group", "1.0", args, 10000);
            JSONObject json = (JSONObject) result.getData();
            if (!(json == null || !json.has("datas") || json.isNull("datas"))) {
                JSONArray jsonArray = json.getJSONArray("datas");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<GroupMemberItem> groupMemberItems = new ArrayList<>();
                    Map<String, GroupMemberItem> groupCodes = new HashMap<>();
                    Map<String, GroupType> itemCodes = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject groupMemberItemJSON = jsonArray.getJSONObject(i);
                        GroupMemberItem groupMemberItem = new GroupMemberItem();
                        groupMemberItem.parse(groupMemberItemJSON);
                        GroupType groupType = new GroupType();
                        groupType.parseFromJson(groupMemberItemJSON);
                        // Only the first row for a groupCode supplies the group's own fields;
                        // later rows with that code only contribute room types.
                        if (!groupCodes.containsKey(groupMemberItem.groupCode)) {
                            groupMemberItems.add(groupMemberItem);
                            groupCodes.put(groupMemberItem.groupCode, groupMemberItem);
                        }
                        if (!itemCodes.containsKey(groupMemberItem.groupCode + "," + groupType.roomType)) {
                            // Looks the group up by code rather than using groupMemberItem, so
                            // room types from later rows land on the first item kept for that
                            // code.
                            groupCodes.get(groupMemberItem.groupCode).items.add(groupType);
                            itemCodes.put(groupCodes.get(groupMemberItem.groupCode).groupCode + "," + groupType.roomType, groupType);
                        }
                    }
                    // Each group's room types are sorted before the groups themselves are sorted,
                    // using the two comparators.
                    for (GroupMemberItem groupItem : groupMemberItems) {
                        Collections.sort(groupItem.items, new RoomTypeComparator());
                    }
                    Collections.sort(groupMemberItems, new GroupComparator());
                    // An empty or missing "datas" leaves the result's data as returned by
                    // postJsonResult, not an empty list.
                    result.setData(groupMemberItems);
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Parses the raw response: status and "desc" (empty when absent) are copied, and every "datas"
     * entry becomes a GroupType. Unlike queryRoomtypeGroup, a valid response without datas still
     * yields an empty list as data.
     */
    public ApiResult queryRoomtypeList() {
        ApiResult result = new ApiResult();
        try {
            JSONObject args = buildBasicRequest("1.0", "query_roomtype_list");
            args.put("appId", BaseApi.getAppPackageName());
            String respose = postJson(ServerDomainConfig.appCredentialUrl, "query_roomtype_list", "1.0", args, 10000);
            // An empty response, unparseable JSON and a null status all map to status "1" with no
            // data.
            if (StringUtils2.isEmpty(respose)) {
                result.setStatus("1");
            } else {
                JSONObject bodyObject = JsonUtils.parseObject(respose);
                if (bodyObject == null) {
                    result.setStatus("1");
                } else if (bodyObject.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(bodyObject.getString("status"));
                    result.setMessage(bodyObject.has("desc") ? bodyObject.getString("desc") : "");
                    JSONArray dataArray = null;
                    if (bodyObject.has("datas")) {
                        dataArray = bodyObject.getJSONArray("datas");
                    }
                    List<GroupType> groupTypes = new ArrayList<>();
                    if (!(dataArray == null || dataArray.length() <= 0)) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject groupTypeItemJSON = dataArray.getJSONObject(i);
                            GroupType roomType = new GroupType();
                            roomType.parseFromJson(groupTypeItemJSON);
                            groupTypes.add(roomType);
                        }
                    }
                    result.setData(groupTypes);
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Looks up business functions for an enter code; roomType is sent only when non-empty,
     * together with the app version and the platform. Each "datas" entry is parsed with
     * parseFromJsonA into a BizFuncData, and the list is set even when empty.
     */
    public ApiResult queryAppByAppidRoomtype(String roomCode, String roomType) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject args = buildBasicRequest("1.0", "query_app_by_appid_roomtype");
            args.put("appId", BaseApi.getAppPackageName());
            if (!TextUtils.isEmpty(roomType)) {
                args.put("roomType", roomType);
            }
            args.put("appVersion", AppConfig.APP_VERSION);
            args.put("enterCode", roomCode);
            args.put("platform", "android");
            String respose = postJson(ServerDomainConfig.appCredentialUrl, "query_app_by_appid_roomtype", "1.0", args, 10000);
            if (StringUtils2.isEmpty(respose)) {
                apiResult.setStatus("1");
            } else {
                JSONObject bodyObject = JsonUtils.parseObject(respose);
                if (bodyObject == null) {
                    apiResult.setStatus("1");
                } else if (bodyObject.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    apiResult.setStatus(bodyObject.getString("status"));
                    apiResult.setMessage(bodyObject.has("desc") ? bodyObject.getString("desc") : "");
                    JSONArray dataArray = null;
                    if (bodyObject.has("datas")) {
                        dataArray = bodyObject.getJSONArray("datas");
                    }
                    List<BizFuncData> groupTypes = new ArrayList<>();
                    if (!(dataArray == null || dataArray.length() <= 0)) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject groupTypeItemJSON = dataArray.getJSONObject(i);
                            BizFuncData bizFuncData = new BizFuncData();
                            bizFuncData.parseFromJsonA(groupTypeItemJSON);
                            groupTypes.add(bizFuncData);
                        }
                    }
                    apiResult.setData(groupTypes);
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return apiResult;
    }

    /**
     * Fills the given GroupType in place from the "datas" array and sets that same object as data,
     * so the caller's instance is changed; with no datas the object is not touched and the data
     * stays as returned.
     */
    public ApiResult queryRoomtypeDetail(GroupType groupType) {
        ApiResult result = new ApiResult();
        try {
            JSONObject args = buildBasicRequest("1.0", "query_roomtype_detail");
            args.put("roomType", groupType.roomType);
            result = postJsonResult(ServerDomainConfig.appCredentialUrl, "query_roomtype_detail", "1.0", args, 10000);
            JSONObject json = (JSONObject) result.getData();
            if (!(json == null || !json.has("datas") || json.isNull("datas"))) {
                JSONArray jsonArray = json.getJSONArray("datas");
                if (jsonArray != null && jsonArray.length() > 0) {
                    groupType.parseItems(jsonArray);
                    result.setData(groupType);
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Sends meta as the group subject, addressing the room as groupId@conferenceDomain and naming
     * the connected user's username.
     */
    public ApiResult updateGroupMeta(String groupId, String meta) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject args = buildBasicRequest("1.0", "m1_group_update");
            args.put("roomJID", groupId + "@" + SIXmppAccout.conferenceDomain);
            args.put("user", ConnectionManager.getInstance().getUsername());
            args.put("subject", meta);
            apiResult = postJsonResult(ServerDomainConfig.appCredentialUrl, "m1_group_update", "1.0", args);
        } catch (Exception e) {
            Log.e(e);
        }
        return apiResult;
    }

    /** Renames the group: its subject on the IM server. */
    public ApiResult renameGroup(String groupId, String name) {
        return updateGroupMeta(groupId, name);
    }
}
