package unnamed;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * The app's MQTT connect options: Paho's MqttConnectOptions (clean session, timeouts, credentials, will).
 */
public class ConnectOptions extends MqttConnectOptions {
}
