/*
 * Wraps the friend service calls. Each method builds a base request with buildBasicRequest, adds
 * its own fields and posts it with postJsonResult to FRIEND_SERVICE under the same method name and
 * version "1.0". Every method returns an ApiResult and never throws, because any exception sets
 * error code "1". searchUserByMobile and listFriends replace the JSON data with an ArrayList of
 * LinkManFriend, so callers get parsed friends.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LinkManFriend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendApi extends ApiClient {
    /**
     * Read once when the class is initialised, so a later change to appCredentialUrl does not
     * reach this field unless the field is reassigned.
     */
    public static String FRIEND_SERVICE = TeamsHubApiClient.appCredentialUrl;
    public FriendApi(Context context) {
        super(context);
    }
    public ApiResult deleteFriend(final String primaryKey) {
        ApiResult apiResult = new ApiResult();

        try {
            JSONObject data = buildBasicRequest("1.0", "delete_user_friend");
            // A non-numeric primaryKey throws NumberFormatException before any request is sent,
            // which gives error code "1".
            data.put("primarykey", Integer.parseInt(primaryKey));

            apiResult = postJsonResult(FRIEND_SERVICE, "delete_user_friend", "1.0", data);
        } catch (Exception e) {
            Log.logException(e);
            apiResult.setErrorCode("1");
        }

        return apiResult;
    }

    public ApiResult searchUserByMobile(final String mobile) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject data = buildBasicRequest("1.0", "search_user_bymobile");
            data.put("mobile", mobile);

            apiResult = postJsonResult(FRIEND_SERVICE, "search_user_bymobile", "1.0", data);
            // Data is parsed only when present. It must be a JSONObject with a "datas" array;
            // otherwise the exception leaves the raw data in place with error code "1".
            if (apiResult.getData() != null) {
                JSONObject json = (JSONObject) apiResult.getData();
                JSONArray array = json.getJSONArray("datas");
                ArrayList<LinkManFriend> friends = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    LinkManFriend friend = new LinkManFriend();
                    // Missing keys become empty strings, and the search result's nickname is
                    // stored as remark.
                    friend.enterName = item.has("enterName") ? item.getString("enterName") : "";
                    friend.mobile = item.has("mobile") ? item.getString("mobile") : "";
                    friend.remark = item.has("nickname") ? item.getString("nickname") : "";
                    friends.add(friend);
                }
                apiResult.setData(friends);
            }
        } catch(Exception e) {
            // Unlike deleteFriend, addFriend and modifyFriend, this failure is not logged.
            apiResult.setErrorCode("1");
        }
        return apiResult;
    }
    public ApiResult addFriend(final String mobile, final String remark) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject data = buildBasicRequest("1.0", "add_user_friend");
            // Identifies the requesting user by the logged-in account's UUID.
            data.put("onconUUID", AccountData.getInstance().getOnconUuid());
            data.put("friendMobile", mobile);
            data.put("friendRemark", remark);
            apiResult = postJsonResult(FRIEND_SERVICE, "add_user_friend", "1.0", data);
        } catch (Exception e) {
            Log.logException(e);
            apiResult.setErrorCode("1");
        }
        return apiResult;
    }
    public ApiResult modifyFriend(final String primaryKey, final String remark) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject data = buildBasicRequest("1.0", "modify_user_friend");
            // Same numeric-key rule as deleteFriend.
            data.put("primarykey", Integer.parseInt(primaryKey));
            data.put("friendRemark", remark);
            apiResult = postJsonResult(FRIEND_SERVICE, "modify_user_friend", "1.0", data);
        } catch (Exception e) {
            Log.logException(e);
            apiResult.setErrorCode("1");
        }
        return apiResult;
    }
    public ApiResult listFriends() {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject data = buildBasicRequest("1.0", "list_user_friend");
            data.put("onconUUID", AccountData.getInstance().getOnconUuid());
            apiResult = postJsonResult(FRIEND_SERVICE, "list_user_friend", "1.0", data);
            // 业务数据处理
            if (apiResult.getData() != null) {
                JSONObject json = (JSONObject) apiResult.getData();
                JSONArray array = json.getJSONArray("datas");
                ArrayList<LinkManFriend> friends = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    LinkManFriend friend = new LinkManFriend();
                    // primarykey becomes the friend's id, the value that deleteFriend and
                    // modifyFriend later parse as an int.
                    friend.id = item.has("primarykey") ? item.getString("primarykey") : "";
                    friend.onconUUID = item.has("onconUUID") ? item.getString("onconUUID") : "";
                    friend.mobile = item.has("friendMobile") ? item.getString("friendMobile") : "";
                    friend.remark = item.has("friendRemark") ? item.getString("friendRemark") : "";
                    friend.genPinyin();
                    friends.add(friend);
                }
                apiResult.setData(friends);
            }
        } catch (Exception e) {
            // Not logged; the caller sees only error code "1".
            apiResult.setErrorCode("1");
        }
        return apiResult;
    }
}
