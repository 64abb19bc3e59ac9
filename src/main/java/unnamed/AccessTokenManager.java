package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONObject;

/**
 * Holds the access token of the JSON gateway. The token is fetched from tokenUrl with the
 * "client_credential" grant (signed as BaseApi signs it) and kept until it expires, is refused
 * (errcode 44007) or the connection is reset.
 */
public class AccessTokenManager {

    /** Token address; the ${...} parts are filled in by BaseApi.buildSignedBody. */
    public static String tokenUrl = AppConfig.setting("app.api.tokenUrl", AppConfig.serverUrl(
            "/app-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}"));

    private static AccessTokenManager instance;

    private String token = "";
    private long expiresAt;
    private boolean available = true;

    public static synchronized AccessTokenManager getInstance() {
        if (instance == null) {
            instance = new AccessTokenManager();
        }
        return instance;
    }

    /** The token, fetched first when none is held or it has expired. */
    public String getToken() {
        return fetchAccessToken();
    }

    /**
     * The token, fetched first when none is held, it has expired, or force[0] is true (the
     * 44007 "token refused" path passes true, true). While the gateway is marked unavailable no
     * token is requested and the held one ("" after a drop) is returned.
     */
    public synchronized String fetchAccessToken(boolean... force) {
        boolean refresh = force.length > 0 && force[0];
        if (available && (refresh || TextUtils.isEmpty(token) || System.currentTimeMillis() >= expiresAt)) {
            requestToken();
        }
        return token;
    }

    public String getAccessToken(boolean... force) {
        return fetchAccessToken(force);
    }

    /**
     * Marks whether tokens may be requested (false while a verification code is sent or during
     * maintenance). With dropToken the held token is forgotten.
     */
    public synchronized void setAvailable(boolean available, boolean dropToken) {
        this.available = available;
        if (dropToken) {
            token = "";
            expiresAt = 0;
        }
    }

    /**
     * Starts a new gateway session: forgets the held token (when dropToken) and fetches a new one,
     * on a background thread when inBackground, else before returning.
     */
    public void resetConnection(boolean inBackground, boolean dropToken) {
        synchronized (this) {
            if (dropToken) {
                token = "";
                expiresAt = 0;
            }
            available = true;
        }
        if (inBackground) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchAccessToken();
                }
            }).start();
        } else {
            fetchAccessToken();
        }
    }

    private void requestToken() {
        try {
            String url = BaseApi.buildSignedBody(tokenUrl, "client_credential", "1.0", "");
            BaseApi api = new BaseApi(MyApplication.getApplicationInstance());
            String res = api.postBytes(url, "", 30 * 1000, "text/plain;charset=UTF-8");
            if (TextUtils.isEmpty(res) || !res.startsWith("{")) {
                Log.error(BaseApi.LOG_TAG, "access token request failed: " + res);
                return;
            }
            JSONObject json = new JSONObject(res);
            String newToken = json.optString("access_token", "");
            if (TextUtils.isEmpty(newToken)) {
                Log.error(BaseApi.LOG_TAG, "access token refused: " + json.optString("errmsg", json.optString("desc")));
                return;
            }
            token = newToken;
            // expires_in is in seconds; the token is renewed a minute early.
            long expiresIn = json.optLong("expires_in", 7200);
            expiresAt = System.currentTimeMillis() + Math.max(0, expiresIn - 60) * 1000L;
        } catch (Exception e) {
            Log.error(BaseApi.LOG_TAG, e);
        }
    }
}
