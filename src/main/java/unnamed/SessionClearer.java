package unnamed;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

/**
 * Forgets the signed-in session after the server confirmed the logout.
 */
public class SessionClearer {

    public static void clear() {
        AccountData.getInstance().clearCurrAcc();
        MyApplication.getApplicationInstance().settingsStore.setLoginStatus(Boolean.valueOf(false));
    }
}
