// Stand-in for FreeReflection (me.weishu.reflection.Reflection): lifts Android's hidden-API limits. The
// stand-in runs where nothing is sealed, so unsealing always succeeds (0).
package me.weishu.reflection;

import android.content.Context;

public class Reflection {

    public static int unseal(Context context) {
        return 0;
    }
}
