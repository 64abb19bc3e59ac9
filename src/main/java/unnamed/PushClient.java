package unnamed;

import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

/**
 * Client side of the push service's messenger: while the service is being bound, messages wait in
 * a list; once bound they are sent through the service's messenger (see MessengerConnection).
 */
public class PushClient {

    public Messenger messenger;
    public boolean binding;
    public final List<Message> pendingMessages = new ArrayList<>();

    public static void setMessenger(PushClient client, Messenger messenger) {
        client.messenger = messenger;
    }

    public static Messenger getMessenger(PushClient client) {
        return client.messenger;
    }

    public static void setBinding(PushClient client, boolean binding) {
        client.binding = binding;
    }

    public static List<Message> getPendingMessages(PushClient client) {
        return client.pendingMessages;
    }
}
