package unnamed;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * The app's MQTT failure: Paho's MqttException with its reason code.
 */
public class AppException extends MqttException {

    public AppException(int reasonCode) {
        super(reasonCode);
    }

    public AppException(Throwable cause) {
        super(cause);
    }

    public AppException(int reasonCode, Throwable cause) {
        super(reasonCode, cause);
    }
}
