/*
 * Holds the statistics setup. init builds a StatConfig, keeps the application context and the send
 * flag, and saves the config in a SessionStore. upload then passes every stored config, the flag
 * and the current config to StatUploader, so init must run first or appContext stays null.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class StatFacade {

    public Context appContext;
    public StatConfig config;
    // 默认是true
    public boolean sendEnabled = true;
    public String appKey = "4083DFD19C2EC4AE42387F9068D7EE28";
    public SessionStore sessionStore = new SessionStore(appKey);

    public final void init(
            Context context, boolean enabled, String appKey, String appVersion, String accountId, String[] others)  {
        try {
            // The config is built before the null-context check; a CheckedException from build is
            // swallowed and leaves every field unchanged.
            StatConfig config1 = new StatConfig.Builder(appKey,appVersion,appKey)
                    .setPlatforms(others)
                    .setChannel(accountId)
                    .build();
            // A null context returns before any field is changed.
            if (context == null) return;
            appContext = context.getApplicationContext();
            config = config1;
            sendEnabled = enabled;
            sessionStore.save(appContext, config1);
        } catch (CheckedException e) {}
    }

    public final void upload(String appKey, String timeoutMessage) {
        List<StatConfig> list = sessionStore.getConfigs(appContext);
        StatUploader uploader = StatUploader.Holder.INSTANCE;
        // The appKey argument is used here, not the appKey field.
        StatUploader.upload(appContext, appKey,  timeoutMessage, list, sendEnabled, config);
    }
}
