package unnamed;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import org.eclipse.paho.client.mqttv3.logging.Logger;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Automatic reconnect of an MQTT client: after a lost connection it tries to connect again after a
 * delay that doubles on each failure (up to 128 s, see {@link ReconnectActionListener}) and starts
 * over from 1 s once connected.
 */
public class AsyncClient {

    public static final String CLASS_NAME = AsyncClient.class.getName();
    public static final Logger log = LoggerFactory.getLogger(LoggerFactory.MQTT_CLIENT_MSG_CAT, CLASS_NAME);
    public static final int INITIAL_DELAY = 1000;
    public static int reconnectDelay = INITIAL_DELAY;

    public final MqttAndroidClient client;
    public final ConnectOptions options;
    public final ClientComms comms;
    public Timer reconnectTimer;

    public AsyncClient(MqttAndroidClient client, ConnectOptions options, ClientComms comms) {
        this.client = client;
        this.options = options;
        this.comms = comms;
    }

    public static Logger getLogger() {
        return log;
    }

    public static String getClassName() {
        return CLASS_NAME;
    }

    public static int getReconnectDelay() {
        return reconnectDelay;
    }

    public static void setReconnectDelay(int delay) {
        reconnectDelay = delay;
    }

    /** Starts the cycle: the first attempt after the initial delay. */
    public static void startReconnectCycle(AsyncClient client) {
        reconnectDelay = INITIAL_DELAY;
        rescheduleReconnectCycle(client, reconnectDelay);
    }

    public static synchronized void stopReconnectCycle(AsyncClient client) {
        if (client.reconnectTimer != null) {
            client.reconnectTimer.cancel();
            client.reconnectTimer = null;
        }
        reconnectDelay = INITIAL_DELAY;
    }

    public static synchronized void rescheduleReconnectCycle(final AsyncClient client, int delay) {
        if (client.reconnectTimer != null) {
            client.reconnectTimer.cancel();
        }
        client.reconnectTimer = new Timer("MQTT Reconnect", true);
        client.reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                client.attemptReconnect();
            }
        }, delay);
    }

    public void attemptReconnect() {
        ReconnectActionListener listener = new ReconnectActionListener(this);
        try {
            client.connect(options, null, listener);
        } catch (AppException e) {
            listener.onFailure(new TokenBase(client, null, listener) {
            }, e);
        }
    }
}
