package unnamed;

import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

/**
 * The entrance contacts changed on the server: the listeners registered under
 * "LISTENER_SYNC_ENTER_CONTACTS" sync them again.
 */
public class EnterContactRefresher {

    public static void refresh() {
        ArrayList listeners = new ArrayList(MyApplication.getInstance().getListeners("LISTENER_SYNC_ENTER_CONTACTS"));
        for (Object listener : listeners) {
            if (listener instanceof SyncContactsListener) {
                ((SyncContactsListener) listener).onSync(true);
            }
        }
    }
}
