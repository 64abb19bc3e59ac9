package unnamed;

import com.ralreno.oncon.data.AccountData;

/**
 * Who is paying: the signed-in user's number and id, and the wallet customer id of the last wallet
 * account read (BindInfo).
 */
public class UserSession {
    private static volatile String custId = "";

    public static String getMobile() {
        return AccountData.getInstance().getBindphonenumber();
    }

    public static String getUserId() {
        return AccountData.getInstance().getOnconUuid();
    }

    public static String getCustId() {
        return custId;
    }

    public static void setCustId(String id) {
        custId = id == null ? "" : id;
    }
}
