package unnamed;

import android.text.TextUtils;

/**
 * Brings the IM connection up for the signed-in account.
 */
public class ImConnectionManager {

    private static ImConnectionManager instance;

    public static synchronized ImConnectionManager getInstance() {
        if (instance == null) {
            instance = new ImConnectionManager();
        }
        return instance;
    }

    /**
     * Logs in unless already connected (always when force), and with keepAlive starts the
     * heartbeat that keeps the connection up.
     */
    public void connect(boolean force, boolean keepAlive) {
        ImManager im = ImManager.getInstance();
        if (TextUtils.isEmpty(im.getAccount().getUsername())) {
            im.loadAccount();
        }
        if (force || !ImManager.isImReady()) {
            im.login(null);
        }
        if (keepAlive) {
            im.getConnection().startHeartBeat(im.getAccount());
        }
    }
}
