/*
 * Abstract SDK setup: subclasses implement init and the app id, server URL and channel setters;
 * properties is a public string map.
 */
package unnamed;

import android.app.Application;

import java.util.HashMap;

public abstract class SdkConfig {
    public HashMap<String, String> properties = new HashMap<>();
    public abstract void init(Application application);
    public abstract void setAppId(String appId);
    public abstract void setServerUrl(String url);
    public abstract void setChannel(String jid);
}
