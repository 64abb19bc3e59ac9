package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

/**
 * Keys of the secured API. The client id is a resource; the encryption and secret keys are
 * provisioned settings ("security_config": encrypt_key, secret_key) and are empty until set.
 */
public class SecurityConfig {

    /** Business types whose bodies are sent with encryption 2.0; with none listed bodies go plain. */
    public static String[] encryptionV2Biztypes = new String[0];

    private static SecurityConfig instance;

    public final String clientId;
    public final String encryptKey;
    public final String secretKey;

    private SecurityConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("security_config", Context.MODE_PRIVATE);
        clientId = context.getString(R.string.client_id);
        encryptKey = prefs.getString("encrypt_key", "");
        secretKey = prefs.getString("secret_key", "");
    }

    public static synchronized SecurityConfig getInstance() {
        if (instance == null) {
            instance = new SecurityConfig(MyApplication.getApplicationInstance());
        }
        return instance;
    }
}
