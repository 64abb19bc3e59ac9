/*
 * Callback for an MQTT client, receiving delivery results, errors and incoming messages by topic.
 */
package unnamed;

public interface MqttMessageCallback {

    void onResult(DeliveryToken resultPayload);

    void onError(Throwable error);

    void onMessage(String topic, MqttMessage mqttMessage) throws Exception;
}
