package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;

/**
 * Records how far the app got in starting (type 1: the login screen was reached) and when, in
 * the preferences file "startup", for the start-up tasks that run on the next start.
 */
public class StartupManager {

    private static StartupManager instance;

    public static synchronized StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }

    public void start(int type) {
        SharedPreferences sp = MyApplication.getApplicationInstance().getSharedPreferences("startup", Context.MODE_PRIVATE);
        sp.edit().putInt("start_type", type).putLong("start_time", System.currentTimeMillis()).commit();
    }
}
