package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

/**
 * Stand-in for the IoT MQTT broker that MyMqttService talks to: Moquette (a real MQTT broker) on
 * the port of the "app.mqtt.uri" setting (tcp://localhost:1883 unless set), in memory. It lets in
 * the users of the store's "mqttUsers" with the password of the "app.key.MQTT_PASSWORD" setting,
 * as the app reads it, and keeps each message published to it as a request "mqtt:TOPIC".
 */
public final class MqttBroker {

    private static Server server;

    private MqttBroker() {
    }

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(System.getProperty("app.mqtt.uri", "tcp://localhost:1883"));
        Properties p = new Properties();
        p.setProperty("host", uri.getHost());
        p.setProperty("port", String.valueOf(uri.getPort() > 0 ? uri.getPort() : 1883));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "false");
        server = new Server();
        server.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "standin";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                try {
                    JSONObject m = new JSONObject();
                    m.put("topic", msg.getTopicName());
                    m.put("clientId", msg.getClientID());
                    m.put("payload", msg.getPayload().toString(StandardCharsets.UTF_8));
                    Store.received("mqtt:" + msg.getTopicName(), m);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                } finally {
                    super.onPublish(msg);
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        }), null, MqttBroker::login, new PermitAllAuthorizatorPolicy());
    }

    private static boolean login(String clientId, String user, byte[] password) {
        JSONArray users = Store.list("mqttUsers");
        String expected = System.getProperty("app.key.MQTT_PASSWORD", "YOUR_MQTT_PASSWORD");
        for (int i = 0; i < users.length(); i++) {
            if (users.optString(i).equals(user) && password != null
                    && expected.equals(new String(password, StandardCharsets.UTF_8))) {
                return true;
            }
        }
        return false;
    }

    /** Publishes text on topic to its subscribers, as the IoT platform does. */
    public static void publish(String topic, String text) {
        MqttPublishMessage m = new MqttPublishMessage(new MqttFixedHeader(MqttMessageType.PUBLISH, false,
                MqttQoS.AT_MOST_ONCE, false, 0), new MqttPublishVariableHeader(topic, 0),
                Unpooled.copiedBuffer(text, StandardCharsets.UTF_8));
        server.internalPublish(m, "standin");
    }

    static synchronized void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }
}
