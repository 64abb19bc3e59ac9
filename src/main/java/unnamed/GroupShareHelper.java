package unnamed;

import android.app.Activity;

/**
 * Shares a link (picture, address, title, description) into a chat: the user picks the friend or
 * group, then confirms (see ContactCache).
 */
public class GroupShareHelper {

    public Activity activity;

    public GroupShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share(String imageUrl, String url, String title, String desc) {
        ContactCache cache = new ContactCache(activity);
        cache.setShareData("", title, desc, "", "", url, imageUrl, false, 13, false);
        cache.setSendType(ContactCache.SendType.SEND_FRIEND);
        cache.show();
    }
}
