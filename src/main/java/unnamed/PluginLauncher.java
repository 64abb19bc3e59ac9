package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ryg.dynamicload.internal.DLIntent;

/**
 * Opens a plugin app (by its package name) from a screen, with the app's and the member's data.
 */
public class PluginLauncher {

    public final String pluginPackage;
    private Activity activity;

    public PluginLauncher(String pluginPackage) {
        this.pluginPackage = pluginPackage;
    }

    /** The screen the plugin opens from. */
    public void launch(Activity from) {
        this.activity = from;
    }

    public void launch(PersonAppData app, MemberData person) {
        if (activity == null) {
            return;
        }
        PluginManager manager = PluginManager.getInstance(activity);
        PluginInfo info = manager.loadPlugin(pluginPackage);
        if (info == null || TextUtils.isEmpty(info.mainActivity)) {
            return;
        }
        DLIntent intent = new DLIntent(info.packageName, info.mainActivity);
        intent.putExtra("key", app.app_transact_key);
        if (person != null) {
            intent.putExtra("name", person.name);
            intent.putExtra("mobile", person.mobile);
            intent.putExtra("enter_code", person.enter_code);
        }
        manager.startPlugin(activity, intent);
    }
}
