package unnamed;

import android.content.Context;

/**
 * Opens the profile of a number, from which it can be added as a friend.
 */
public class FriendAddHelper {

    public static void openContactInfo(Context context, String mobile) {
        FriendDataManager.openDetailByMobile(context, mobile);
    }
}
