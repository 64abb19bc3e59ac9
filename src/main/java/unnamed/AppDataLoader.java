package unnamed;

import android.content.Context;

/**
 * Loads from the server, under a progress dialog, the data an app needs to open (load) or the data
 * of another organisation to switch to (setOrganization); the callback gets the result.
 */
public class AppDataLoader {

    private final Context context;
    private final ProgressDialogHelper.FinishCallback callback;

    public AppDataLoader(Context context, ProgressDialogHelper.FinishCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** The base information of the app appId (its data is the list of apps found). */
    public void load(final String appId) {
        new ProgressDialogHelper(context, callback).execute(new ProgressDialogHelper.BackgroundTask() {
            @Override
            public ApiResult run() {
                return new AppCenterApi2(context).getAppBaseInfo(appId);
            }
        });
    }

    /** The primary information of the organisation enterCode, to switch to it. */
    public void setOrganization(final String enterCode) {
        new ProgressDialogHelper(context, callback).execute(new ProgressDialogHelper.BackgroundTask() {
            @Override
            public ApiResult run() {
                return new AppCenterApi(context).getPrimaryEnterInfo(enterCode);
            }
        });
    }
}
