package unnamed;

import org.json.JSONObject;

/**
 * The user session a QR-code login returned.
 */
public class UserSessionManager {

    private static UserSessionManager instance;

    public JSONObject session;

    public static synchronized UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    public void parse(JSONObject json) {
        session = json;
    }
}
