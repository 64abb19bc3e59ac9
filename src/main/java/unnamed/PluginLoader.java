/*
 * Creates a push client for a push type by reflection: the registry supplies a class and a static
 * factory method name, which is invoked with the context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class PluginLoader {
    public static ClassLoader classLoader = PluginLoader.class.getClassLoader();


    public static PushClient loadPlugin(Context context, PushType type) {
        return createInstance(context, type);
    }

    public static PushClient createInstance(Context context, PushType type) {
        PushPluginRegistry.PluginInfo info = PushPluginRegistry.getPluginInfo(type);
        // Missing info, an empty name or a null factory result gives null; a result that is not a
        // PushClient throws ClassCastException.
        if (info != null && !TextUtils.isEmpty(info.className) && !TextUtils.isEmpty(info.methodName)) {
            Object args = ReflectUtils.invokeStatic(info.className, info.methodName, new Object[]{context});
            return args != null ? (PushClient) args : null;
        } else {
            return null;
        }
    }
}
