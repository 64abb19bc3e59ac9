package unnamed;

import android.content.Context;

/**
 * Makes the helper of a stat database file.
 */
public class DbHelperFactory {

    public DbHelper create(Context context, String key) {
        return new DbHelper(context, key);
    }
}
