// Stand-in for dynamic-load-apk (com.ryg.dynamicload.internal.DLIntent): an intent naming a plugin's
// package and activity class (as its component).
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {

    public DLIntent(String pluginPackage, String pluginClass) {
        setClassName(pluginPackage, pluginClass);
    }
}
