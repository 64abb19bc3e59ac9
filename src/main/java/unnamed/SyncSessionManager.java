package unnamed;

import android.content.Context;

import com.ralreno.oncon.application.MyApplication;

/**
 * Where the screenshot monitor reads the media store from: the application context.
 */
public class SyncSessionManager {

    public static Context imageList = MyApplication.getApplicationInstance();
}
