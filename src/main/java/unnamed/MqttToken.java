package unnamed;

import org.eclipse.paho.android.service.MqttAndroidClient;

/**
 * Tracks one asynchronous MQTT action of a {@link MqttAndroidClient}.
 */
public interface MqttToken {

    MqttAndroidClient getClient();

    Object getUserContext();

    MqttActionListener getActionCallback();

    boolean isComplete();

    void waitForCompletion() throws AppException;
}
