package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.db.NetUrlHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Server addresses at start-up: the server URL list the last login returned (kept by
 * NetUrlHelper) is applied, so the APIs reach the servers login named; with none kept the
 * configured defaults (AppConfig settings) stay.
 */
public class NetConfig {

    private static final String TAG = "NetIF";

    private static final NetConfig instance = new NetConfig();

    public static NetConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            Map<String, String> urls = new NetUrlHelper().findAll();
            if (urls != null && !urls.isEmpty()) {
                AppLifecycleManager.applyServerConfig(new HashMap<String, String>(urls));
            }
        } catch (Exception e) {
            Log.error(TAG, e);
        }
    }
}
