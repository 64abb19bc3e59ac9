// Stand-in for the Xiaomi MiPush SDK's NotificationClickedActivity (the activity a clicked MiPush
// notification opens); a plain Activity.
package com.xiaomi.mipush.sdk;

import android.app.Activity;

public class NotificationClickedActivity extends Activity {
}
