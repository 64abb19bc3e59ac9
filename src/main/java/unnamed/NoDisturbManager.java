package unnamed;

import android.content.Context;

/**
 * The do-not-disturb setting of one person's chat, saved through ChatNoDisturbPage.
 */
public class NoDisturbManager extends ChatNoDisturbPage {

    public NoDisturbManager(Context context) {
        super(context);
    }

    public void setNoDisturb(String onconId, boolean nodisturb, ResultCallback callback) {
        setP2pNoDisturb(onconId, nodisturb, callback);
    }
}
