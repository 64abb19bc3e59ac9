package unnamed;

/**
 * Work to do once an account has logged in, before the next screen opens.
 */
public class SessionHelper {

    public static void afterLogin() {
        AppLifecycleManager.initImCore();
    }
}
