package unnamed;

/**
 * Starts the app center's state afresh when the app starts: ads and badges load anew and no click
 * is held back.
 */
public class AppStartupHelper {

    public static void init() {
        AdRefresher.clear();
        AppBadgeHelper.setNeedRefresh(true);
        ClickGuard.reset();
    }
}
