package unnamed;

import android.content.Context;

/**
 * On/off switches of the push service's data features; the cloud settings decide them.
 */
public class SwitchManager {

    public static SwitchManager instance;

    public final Context context;

    public SwitchManager(Context context) {
        this.context = context;
    }

    public static synchronized SwitchManager getInstance(Context context) {
        if (instance == null) {
            instance = new SwitchManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return ConfigStore.getInstance(context).getBoolean(key, defaultValue);
    }
}
