package unnamed;

import android.content.Context;

/**
 * The nicknames of sign-up on the JSON gateway: the check (NetInterfaceClient's
 * "m1_check_user_nickname") and the update (ServerApi's "m1_contact_nickname_upd").
 */
public class NicknameApiClient extends NetInterfaceClient {

    public NicknameApiClient(Context context) {
        this.context = context;
        this.cacheHelper = new ApiClient(context);
    }

    /** Status "0" when nickName may be used by userId. */
    public ApiResult checkNickname(String userId, String nickName) {
        return checkNicknameAvailable(userId, nickName);
    }

    public ApiResult updateNickname(String username, String nickName) {
        ServerApi api = new ServerApi();
        api.context = context;
        api.cacheHelper = new ApiClient(context);
        return api.updateNickname(username, nickName);
    }
}
