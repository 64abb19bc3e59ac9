package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.data.AccountData;

public class AccountPreferences {
    public SharedPreferences preferences;

    public AccountPreferences(Context context) {
        // One file per account, named after the current username plus .perf. A different user
        // needs a new instance.
        this.preferences = context.getSharedPreferences(AccountData.getInstance().getUsername() + ".perf", Context.MODE_PRIVATE);
    }



    public String getAccountOrNumber() {
        // Returns an empty string when the value is unset, and null only without preferences.
        if (preferences != null) {
            return preferences.getString("accountOrNumber", "");
        }
        return null;
    }

    public void setAccountOrNumber(String accountOrNumber) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("accountOrNumber", accountOrNumber);
            editor.commit();
        }
    }
}
