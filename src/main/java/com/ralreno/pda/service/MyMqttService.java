/*
 * Keeps one MQTT connection for the app inside an Android service and drives a fixed handshake
 * over it. onCreate builds the client, the connect options, a last will on the connected topic and
 * the device's topic names, then connects. On connect success it subscribes to the connected
 * accepted and rejected replies and publishes an empty announcement; an accepted reply leads to
 * shadow subscriptions and an empty shadow get, whose reply triggers a shadow report and a
 * property post with the switch set to "On". Failed connects, lost connections and a missing
 * network each schedule a reconnect on the main-thread handler after RETRY_DELAY, and onDestroy
 * clears those before disconnecting.
 */
package com.ralreno.pda.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.UUID;

import org.eclipse.paho.android.service.MqttAndroidClient;

import unnamed.ConnectOptions;
import unnamed.ConnectionCallback;
import unnamed.ActionCallback;
import unnamed.AppConfig;
import unnamed.DeviceUtils2;
import unnamed.AppException;
import unnamed.MqttMessage;
import unnamed.MqttActionListener;
import unnamed.DeliveryToken;
import unnamed.MqttToken;
import unnamed.StatusListener;

public class MyMqttService extends Service {

    /**
     * Static so the static publish helpers and getClient can reach it; it is assigned only in
     * initClient, so it stays null until a service instance has been created, and the static
     * helpers throw NullPointerException if called before then.
     */
    public static MqttAndroidClient mqttClient;

    // 参数配置 (settings: the broker is this machine unless set)
    public String serverUri = AppConfig.setting("app.mqtt.uri", "tcp://localhost:1883");
    public String username = AppConfig.setting("app.mqtt.user", "iot");
    public String password = AppConfig.setting("app.key.MQTT_PASSWORD", "YOUR_MQTT_PASSWORD");
    /**
     * Built in initClient as clientIdPrefix plus the device name, and also used as the
     * terminal_uid in the will payload.
     */
    public String clientId;
    public String clientIdPrefix = "smartTourSender";
    public static String productKey = AppConfig.setting("app.key.MQTT_PRODUCT_KEY", "YOUR_PRODUCT_KEY");
    /** How long a reconnect waits, as a connect without a network does. */
    public static final long RETRY_DELAY = 3000;
    /** Runs the delayed reconnects and republishes, so onDestroy can remove them. */
    private static final Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed to setConnectionTimeout in initClient.
     */
    public int connectTimeout = 10;
    public int sessionExpiry = 3600;

    public static String sysTopicPrefix = "/sys/";
    public static String postPropertyPath = "/thing/event/property/post";
    /**
     * Built in initClient, e.g. productKey "pk" and device "PDA01" give
     * "/sys/pk/PDA01/thing/event/property/post".
     */
    public String propertyPostTopic ;

    /**
     * Null until the first connect succeeds; until then messageArrived's comparison with it is
     * always false.
     */
    public String subscribeAcceptedTopic;
    public String subscribeRejectedTopic;

    public static String eventsTopicPrefix = "$thingshub/events/";
    public static String connectedSuffix = "/connected";
    /**
     * Static but assigned per instance in initClient; it is both the will topic and the topic of
     * the empty connected announcement.
     */
    public static String connectedTopic;

    public static String thingsTopicPrefix = "$thingshub/things/";
    public static String shadowSuffix = "/shadow";

    /**
     * The get and update topics are set in initClient, while their accepted, rejected and delta
     * topics stay null until the connected announcement is accepted, so their branches in
     * messageArrived cannot fire before that.
     */
    public String shadowGetTopic ;
    public String shadowGetAcceptedTopic;
    public String shadowGetRejectedTopic;

    public String shadowUpdateTopic;
    public String shadowUpdateAcceptedTopic;
    public String shadowUpdateRejectedTopic;
    public String shadowDeltaTopic;

    public static String messageArrivedAction = "message_arrived";

    public ConnectOptions connectOptions;

    public LocalBinder binder = new LocalBinder();

    public static final String vendorCode = "YFF";
    public StatusListener statusListener;
    /**
     * Told of each connect success and failure through getActionListener; it may be null, and
     * callers check for that.
     */
    public ActionCallback actionListener;

    /**
     * Handed to bound clients by onBind; getService returns the enclosing instance, so callers in
     * the same process can call the setters directly.
     */
    public class LocalBinder extends Binder {
        public MyMqttService getService() {
            // Return this service instance so clients can call public methods
            return MyMqttService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // 对外提供的Binder 对象
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initClient ends by connecting, so creating the service is enough to start the handshake.
        initClient();
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending reconnect and republish, so none runs against the
        // released client; since the handler is static, this also clears callbacks queued by any
        // other instance.
        retryHandler.removeCallbacksAndMessages(null);
        try {
            mqttClient.disconnect();
        } catch (AppException e) {
            e.printStackTrace();
        }
        // Runs after the disconnect request to release the Android client's registered resources.
        mqttClient.unregisterResources();
        super.onDestroy();
    }

    /**
     * Must run before any connect or publish, because it creates the static client and fills the
     * options and topic fields those steps read.
     */
    private void initClient() {
        String serverURI = serverUri;
        // E.g. device name "PDA01" gives the client id "smartTourSenderPDA01".
        clientId = clientIdPrefix + DeviceUtils2.getDeviceName();
        mqttClient = new MqttAndroidClient(this, serverURI, clientId);

        mqttClient.setCallback(mqttCallback);
        connectOptions = new ConnectOptions();
        // With a clean session the broker keeps no subscriptions across reconnects, which is why
        // connectListener.onSuccess subscribes again on every connect.
        connectOptions.setCleanSession(true);
        connectOptions.setConnectionTimeout(connectTimeout);
        connectOptions.setKeepAliveInterval(20);
        connectOptions.setUserName(username);
        connectOptions.setPassword(password.toCharArray());

        // Will payload, e.g. {"terminal_uid":"smartTourSenderPDA01"}.
        String appTerminalId = "{\"terminal_uid\":\"" + clientId + "\"}";
        propertyPostTopic = sysTopicPrefix + productKey + "/" + DeviceUtils2.getDeviceName() + postPropertyPath;
        // E.g. productKey "pk" and device "PDA01" give "$thingshub/events/pk/PDA01/connected".
        connectedTopic = eventsTopicPrefix + productKey + "/" + DeviceUtils2.getDeviceName() + connectedSuffix;
        shadowGetTopic = thingsTopicPrefix + productKey + "/" + DeviceUtils2.getDeviceName() + shadowSuffix + "/get";
        shadowUpdateTopic = thingsTopicPrefix + productKey + "/" + DeviceUtils2.getDeviceName() + shadowSuffix + "/update";

        String topic = connectedTopic;
        Integer qos = 2;
        Boolean retained = false;
        // 添加遗嘱
        if (!appTerminalId.equals("") || !topic.equals("")) {
            try {
                // The broker publishes this will to connectedTopic at QoS 2, not retained, if the
                // client drops without a clean disconnect.
                connectOptions.setWill(topic, appTerminalId.getBytes(), qos.intValue(), retained.booleanValue());
            } catch (Exception e) {
                // The failure is reported through connectListener with a null token, which
                // notifies the action listener and schedules a retry; initClient itself returns
                // without connecting.
                connectListener.onFailure(null, e);
                return;
            }
        }
        connect();
    }

    /**
     * Advances the handshake by comparing each incoming topic with the stored topic fields; the
     * checks are separate ifs, so a topic equal to several fields runs every matching branch.
     */
    public ConnectionCallback mqttCallback = new ConnectionCallback() {

        @Override
        public void messageArrived(String topic, MqttMessage message)
                throws Exception {
            // Subscribes to the get replies, sends the empty get, and only then subscribes to the
            // update replies and delta.
            if (topic.equals(subscribeAcceptedTopic)) {
                shadowGetAcceptedTopic = shadowGetTopic + "/accepted";
                shadowGetRejectedTopic = shadowGetTopic + "/rejected";
                String[] topics = new String[2];

                topics[0] = shadowGetAcceptedTopic;
                topics[1] = shadowGetRejectedTopic;
                int[] qos = new int[2];
                qos[0] = 2;
                qos[1] = 2;

                String ts = "订购主题获取影子成功主题";
                ts += shadowGetAcceptedTopic;
                String tj = "订购主题获取影子失败主题：";
                tj += shadowGetRejectedTopic;
                getClient().subscribe(topics, qos);
                String content = "发送空消息到shadow/get主题：" + shadowGetTopic;
                publish(shadowGetTopic, "");

                shadowUpdateAcceptedTopic = shadowUpdateTopic + "/accepted";
                shadowUpdateRejectedTopic = shadowUpdateTopic + "/rejected";
                shadowDeltaTopic = shadowUpdateTopic + "/delta";
                String[] topicsUpdate = new String[3];
                topicsUpdate[0] = shadowUpdateAcceptedTopic;
                topicsUpdate[1] = shadowUpdateRejectedTopic;
                topicsUpdate[2] = shadowDeltaTopic;
                int[] qosUpdate = new int[3];
                qosUpdate[0] = 2;
                qosUpdate[1] = 2;
                qosUpdate[2] = 2;

                String ta = "订购创建影子成功主题";
                ta += shadowUpdateAcceptedTopic;
                String tr = "订购创建影子失败主题";
                tr += shadowUpdateRejectedTopic;
                String td = "订购创建影子成功返回差异主题";
                td += shadowDeltaTopic;
                getClient().subscribe(topicsUpdate, qosUpdate);
            }

            if (topic.equals(subscribeRejectedTopic)) {
                // When the connected announcement is rejected, the service sends it again after
                // RETRY_DELAY. This can loop for as long as the server keeps rejecting it.
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        publish(connectedTopic, "");
                    }
                }, RETRY_DELAY);
            }

            // An accepted and a rejected get reply get the same answer: the shadow is reported as
            // "On" and the property post follows.
            if (topic.equals(shadowGetAcceptedTopic)) {
                reportShadowState(shadowUpdateTopic, "On");
                publishProperty(propertyPostTopic, "On");
            }
            if (topic.equals(shadowGetRejectedTopic)) {
                reportShadowState(shadowUpdateTopic, "On");
                publishProperty(propertyPostTopic, "On");
            }
            topic.equals(shadowUpdateAcceptedTopic);
            // Each update rejection sends another report at once, without RETRY_DELAY.
            if (topic.equals(shadowUpdateRejectedTopic)) {
                String tr = "创建影子失败";
                String content = "发送空消息到shadow/update主题：" + shadowGetTopic;
                reportShadowState(shadowUpdateTopic, "On");
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            // Reconnects after RETRY_DELAY, as connect() does without a network.
            retryConnect(MyMqttService.this);
        }

        @Override
        public void deliveryComplete(DeliveryToken token) {

        }
    };

    /**
     * Receives the result of the asynchronous connect started in connect().
     */
    public MqttActionListener connectListener = new MqttActionListener() {
        @Override
        public void onSuccess(MqttToken asyncActionToken) {
            try {

                subscribeAcceptedTopic = connectedTopic + "/accepted";
                subscribeRejectedTopic = connectedTopic + "/rejected";
                String[] topics = new String[2];
                topics[0] = subscribeAcceptedTopic;
                topics[1] = subscribeRejectedTopic;
                int[] qos = new int[2];
                qos[0] = 2;
                qos[1] = 2;
                String ta = "订购连接成功主题：";
                ta += subscribeAcceptedTopic;
                String tr = "订购连接失败主题：";
                tr += subscribeRejectedTopic;
                // Subscribing comes before the announcement, because the handshake only continues
                // from a reply on these topics.
                getClient().subscribe(topics, qos);

                String content = "发送空消息到connected主题：" + connectedTopic;
                publish(connectedTopic, "");

            } catch (AppException e) {
                e.printStackTrace();
            }
            // The listener hears of success even when the subscribe above threw.
            if(getActionListener(MyMqttService.this)!=null){
                getActionListener(MyMqttService.this).onSuccess();
            }
        }

        @Override
        public void onFailure(MqttToken asyncActionToken,
                                 Throwable exception) {
            // exception is not null on this path, including the call from initClient.
            exception.printStackTrace();
            if(getActionListener(MyMqttService.this)!=null){
                getActionListener(MyMqttService.this).onFailure();
            }
            // A failed connect leads to another attempt after RETRY_DELAY.
            retryConnect(MyMqttService.this);
        }

    };

    /**
     * Returns null before any instance has run onCreate.
     */
    public static MqttAndroidClient getClient() {
        return mqttClient;
    }

    /**
     * Does nothing when already connected; when there is no network, ensureNetwork has already
     * queued the retry itself. An exception thrown by connect here is only printed and schedules
     * no retry.
     */
    private void connect() {
        if (!mqttClient.isConnected() && ensureNetwork()) {
            try {
                mqttClient.connect(connectOptions, null, connectListener);
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call queues its own runnable, so a connection loss and a connect failure can both queue
     * an attempt; the connected check in connect keeps a later attempt from reconnecting an open
     * link.
     */
    public static void retryConnect(final MyMqttService service) {
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                service.connect();
            }
        }, RETRY_DELAY);
    }

    /**
     * 发送消息到属性上报主题
     *
     */
    public static void publishProperty(String propertyPostTopic, String swstatus) {
        // Builds e.g.
        // {"id":uuid,"timestamp":ms,"method":"thing.event.property.post","version":"1.0","productKey":pk,"deviceName":name,"params":{"data":{"timestamp":ms,"switch":"On"}}};
        // the two timestamps come from separate calls and can differ.
        JsonObject message = new JsonObject();
        String uuid = UUID.randomUUID().toString();
        message.addProperty("id", uuid);
        message.addProperty("timestamp", System.currentTimeMillis());
        message.addProperty("method", "thing.event.property.post");
        message.addProperty("version", "1.0");
        message.addProperty("productKey", productKey);
        message.addProperty("deviceName", DeviceUtils2.getDeviceName());

        JsonObject data = new JsonObject();
        data.addProperty("timestamp", System.currentTimeMillis());
        data.addProperty("switch", swstatus);

        JsonObject params = new JsonObject();
        params.add("data", data);
        message.add("params", params);

        String topic = "发送消息主题：" + propertyPostTopic;
        String msgContent = "message：" + message.toString();
        // When the client is not connected nothing is sent, and the false result is not checked
        // here.
        publish(propertyPostTopic, message.toString());
    }

    /**
     * 发送消息到设备影子更新主题
     *
     */

    public static void reportShadowState(String shadowUpdateTopic, String swstatus) {
        // Builds e.g.
        // {"clientToken":token,"state":{"reported":{"Switch":"On","connected":true,"timestamp":ms}}};
        // the key here is "Switch" while the property post uses "switch".
        JsonObject message = new JsonObject();
        // A UUID without its dashes, so 32 hex characters.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        message.addProperty("clientToken", uuid);
        JsonObject reported = new JsonObject();
        reported.addProperty("Switch", swstatus);
        reported.addProperty("connected", true);
        reported.addProperty("timestamp", System.currentTimeMillis());

        JsonObject state = new JsonObject();
        state.add("reported", reported);

        message.add("state", state);
        String topic = "发送消息主题：" + shadowUpdateTopic;
        String msgContent = "message：" + message.toString();
        publish(shadowUpdateTopic, message.toString());
    }

    /**
     * 发送消息
     *
     * @param topic
     * @param msg
     */
    public static boolean publish(String topic, String msg) {
        // Returns true only when the client is connected and publish did not throw; true means the
        // message was handed to the client at QoS 2, not that it was delivered.
        boolean publishFlag = false;
        if (mqttClient.isConnected()) {
            publishFlag = true;
            Integer qos = 2;
            Boolean retained = false;
            try {
                mqttClient.publish(topic, msg.getBytes(), qos.intValue(), retained.booleanValue());
            } catch (AppException e1) {
                e1.printStackTrace();
                publishFlag = false;
            } finally {
                String result = "发送结果：" + publishFlag;
                return publishFlag;
            }
        }
        return publishFlag;
    }

    /**
     * 启动service
     *
     * @param ctx
     */
    public static void start(Context ctx) {
        // Android runs onCreate once per service lifetime, so repeated calls do not build a second
        // client.
        ctx.startService(new Intent(ctx, MyMqttService.class));
    }

    /**
     * When there is no available active network it queues a reconnect itself and returns false, so
     * callers must not queue another.
     */
    private boolean ensureNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {

            // 稍后重试
            retryConnect(MyMqttService.this);
            return false;
        }
        String networkName = "MQTT当前网络名称：" + info.getTypeName();
        return true;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * 设置监听当前组件的连接状态
     */
    public void setActionListener(ActionCallback listener) {
        this.actionListener = listener;
    }

    /**
     * 获取监听当前组件连接状态的监听器
     */
    public static ActionCallback getActionListener(MyMqttService service) {
        // Static accessor over the instance field; returns null when no listener was set.
        return service.actionListener;
    }

}
