// Stand-in for the Linphone SDK (org.linphone.mediastream.Version).
package org.linphone.mediastream;

import android.os.Build;

public class Version {

    public static boolean sdkAboveOrEqual(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
