package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

/**
 * The group's first-enter host setting on the app server: read it (data: {"firstenterhost": "0"|"1"})
 * or set it.
 */
public class GroupQueryClient extends BaseApi {

    public GroupQueryClient(Context context) {
        super(context);
    }

    public ApiResult queryGroup(String groupId) {
        ApiResult result = new ApiResult();
        try {
            JSONObject args = buildBasicRequest("1.0", "query_chatroom_firstenterhost");
            args.put("groupId", groupId);
            result = postJsonResult(ServerDomainConfig.appCredentialUrl, "query_chatroom_firstenterhost", "1.0", args);
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /** Sets the first-enter host of the group to firstEnterHost ("1" on, "0" off). */
    public ApiResult queryRoom(String firstEnterHost, String groupId) {
        ApiResult result = new ApiResult();
        try {
            JSONObject args = buildBasicRequest("1.0", "update_chatroom_firstenterhost");
            args.put("groupId", groupId);
            args.put("firstenterhost", firstEnterHost);
            args.put("operator", AccountData.getInstance().getBindphonenumber());
            result = postJsonResult(ServerDomainConfig.appCredentialUrl, "update_chatroom_firstenterhost", "1.0", args);
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }
}
