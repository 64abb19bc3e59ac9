package unnamed;

/**
 * Events of an MQTT connection: lost connection, arrived messages and completed deliveries.
 */
public interface ConnectionCallback {

    void connectionLost(Throwable cause);

    void messageArrived(String topic, MqttMessage message) throws Exception;

    void deliveryComplete(DeliveryToken token);
}
