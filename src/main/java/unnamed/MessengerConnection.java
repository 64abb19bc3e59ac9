/*
 * Connects a PushClient to its remote service through a Messenger. On connect, under the client's
 * lock, it stores the messenger, clears the binding flag and sends every message queued in the
 * meantime. On disconnect it drops the messenger and clears the flag without taking the lock.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.List;

public class MessengerConnection implements ServiceConnection {
    public final PushClient client;

    public MessengerConnection(PushClient pushClient) {
        this.client = pushClient;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this.client) {
            PushClient.setMessenger(this.client, new Messenger(iBinder));
            PushClient.setBinding(this.client, false);
            // Flush the messages queued while the service was not yet connected
            for (Message message : PushClient.getPendingMessages(this.client)) {
                try {
                    PushClient.getMessenger(this.client).send(message);
                } catch (RemoteException e) {
                    PushLogger.logError(e);
                }
            }
            PushClient.getPendingMessages(this.client).clear();
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        PushClient.setMessenger(this.client, null);
        PushClient.setBinding(this.client, false);
    }
}
