/*
 * Starts a plugin service inside a host Service. The intent names a package and a class, which is
 * loaded from that package's class loader and built with its public no-argument constructor. The
 * instance is then attached to the host and the plugin manager and given onCreate.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Constructor;

public class PluginServiceProxy {

    public static final String TAG = "DLServiceProxyImpl";

    public Service service;
    public ServiceLifecycleListener plugin;

    public PluginServiceProxy(Service remoteService) {
        service = remoteService;
    }

    @TargetApi(14)
    public void startPlugin(Intent intent) {
        // Set before any extra is read, so extras are unmarshalled with the plugin class loader.
        intent.setExtrasClassLoader(PluginLoader.classLoader);

        String packageName = intent.getStringExtra("extra.package");
        String clazz = intent.getStringExtra("extra.class");

        String log = "clazz=" + clazz + " packageName=" + packageName;

        PluginManager pluginMgr = PluginManager.getInstance(service);
        PluginInfo pluginInfo = pluginMgr.getPackage(packageName);

        // Any failure, such as an unknown package, a missing class or a host that isn't
        // PluginAttachable, is printed and ends the start. In that case plugin may already hold
        // the new instance.
        try {
            Class<?> localClass = pluginInfo.classLoader.loadClass(clazz);
            Constructor<?> localConstructor = localClass.getConstructor();
            Object instance = localConstructor.newInstance();
            plugin = (ServiceLifecycleListener) instance;
            ((PluginAttachable) service).attach(plugin, pluginMgr);
            String msg = "instance = " + instance;
            plugin.attach(service, pluginInfo);

            Bundle bundle = new Bundle();
            bundle.putInt("extra.from", 1);
            plugin.onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
