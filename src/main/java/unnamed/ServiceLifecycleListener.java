/*
 * Callbacks matching the Android Service lifecycle, plus attach, which hands over the host Service
 * and its plugin information. attach supplies the context that the other callbacks act on.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

public interface ServiceLifecycleListener {
    /**
     * @param service  service对象
     * @param pluginInfo 插件信息
     */
    void attach(Service service, PluginInfo pluginInfo);
    void onCreate();
    void onStart(Intent intent, int startId);
    IBinder onBind(Intent intent);
    int onStartCommand(Intent intent, int flags, int startId);
    boolean onUnbind(Intent intent);
    void onRebind(Intent intent);
    void onDestroy();
    void onConfigurationChanged(Configuration newConfig);
    void onTrimMemory(int level);
    void onTaskRemoved(Intent rootIntent);
    void onLowMemory();
}
