package unnamed;

import com.ralreno.oncon.application.MyApplication;

/** Looks up the app's strings (in the current language) where no context is at hand. */
public class StringResolver {

    public static final StringResolver instance = new StringResolver();

    public static StringResolver getInstance() {
        return instance;
    }

    public static String getString(int resId) {
        return MyApplication.getApplicationInstance().getString(resId);
    }
}
