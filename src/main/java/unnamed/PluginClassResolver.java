package unnamed;

import com.ralreno.oncon.application.MyApplication;

/**
 * Finds the activity a plugin opens with: the main activity of the installed plugin package.
 */
public class PluginClassResolver {

    /** The main activity of plugin package pkg, or "" when it is not installed. */
    public static String resolveActivityName(String pkg) {
        PluginInfo info = PluginManager.getInstance(MyApplication.getApplicationInstance()).loadPlugin(pkg);
        return info == null ? "" : info.mainActivity;
    }
}
