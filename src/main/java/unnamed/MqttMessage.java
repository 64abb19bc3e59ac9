package unnamed;

/**
 * The app's MQTT message: Paho's MqttMessage (payload, QoS, retained flag).
 */
public class MqttMessage extends org.eclipse.paho.client.mqttv3.MqttMessage {

    public MqttMessage() {
        super();
    }

    public MqttMessage(byte[] payload) {
        super(payload);
    }
}
