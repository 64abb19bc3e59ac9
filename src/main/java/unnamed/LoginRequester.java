package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.AccountDataStruct;

import java.util.List;

/**
 * The start screen's login: AccountController's login (posted to the configured server through
 * SmsCodeRequester and AppVersion; every outcome, failure included, reaches the LoginListener),
 * with the saved accounts it picks from.
 */
public class LoginRequester extends AccountController {

    public interface LoginListener extends AccountController.LoginListener {
    }

    public LoginRequester(Context context) {
        super(context);
    }

    /** Accounts by last login, most recent first. */
    public List<AccountDataStruct> getLoginAccounts() {
        return findRecentLogins();
    }

    /** Every saved account, with its full record. */
    public List<AccountDataStruct> getSavedAccounts() {
        return findAccounts();
    }
}
