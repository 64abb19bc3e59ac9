package unnamed;

import android.content.Intent;

import com.ralreno.oncon.application.MyApplication;

/**
 * Tells the work-circle pages about a new post notice, by a local broadcast.
 */
public class CircleNotifier {

    public static final String ACTION_CIRCLE_POST = "ONCON_FRIENDCIRCLE_NOTI";

    public static void notifyPost(CirclePostData post) {
        Intent intent = new Intent(ACTION_CIRCLE_POST);
        intent.putExtra("post", post);
        AppLifecycleManager.sendLocalBroadcast(MyApplication.getInstance(), intent);
    }
}
