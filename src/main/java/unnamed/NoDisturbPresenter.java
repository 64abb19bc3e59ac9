package unnamed;

import android.content.Context;

/**
 * The do-not-disturb setting for all chats, with its daily time window, saved through
 * ChatNoDisturbPage.
 */
public class NoDisturbPresenter extends ChatNoDisturbPage {

    public NoDisturbPresenter(Context context) {
        super(context);
    }

    public void saveNodisturb(boolean nodisturb, String startTime, String endTime, ResultCallback callback) {
        setAllNoDisturb(nodisturb, startTime, endTime, callback);
    }
}
