// Stand-in for the Paho Android Service (org.eclipse.paho.android.service.MqttAndroidClient): hands on to
// the served Paho client (org.eclipse.paho.client.mqttv3.MqttAsyncClient) and passes results back to the
// app's own MQTT types (unnamed.ConnectOptions, ConnectionCallback, MqttActionListener, MqttToken...)
// on the main thread, as the Android service does.
package org.eclipse.paho.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import unnamed.AppException;
import unnamed.ConnectOptions;
import unnamed.ConnectionCallback;
import unnamed.DeliveryToken;
import unnamed.DeliveryTokenAndroid;
import unnamed.MqttActionListener;
import unnamed.MqttMessage;
import unnamed.MqttToken;
import unnamed.TokenBase;

public class MqttAndroidClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<IMqttDeliveryToken, DeliveryTokenAndroid> deliveries = new HashMap<>();
    private final MqttAsyncClient client;
    private ConnectionCallback callback;
    private boolean registered = true;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(final Throwable cause) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.connectionLost(cause);
                        }
                    }
                });
            }

            @Override
            public void messageArrived(final String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) {
                final MqttMessage received = new MqttMessage(message.getPayload());
                received.setQos(message.getQos());
                received.setRetained(message.isRetained());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            try {
                                callback.messageArrived(topic, received);
                            } catch (Exception e) {
                                callback.connectionLost(e);
                            }
                        }
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                final DeliveryTokenAndroid delivered;
                synchronized (deliveries) {
                    delivered = deliveries.remove(token);
                }
                if (delivered == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        delivered.updateMessage(delivered.message);
                        if (callback != null) {
                            callback.deliveryComplete(delivered);
                        }
                    }
                });
            }
        });
    }

    private static AppException wrap(MqttException e) {
        return new AppException(e.getReasonCode(), e);
    }

    /** Passes the outcome of a Paho action to the app's listener on the main thread. */
    private IMqttActionListener pass(final MqttToken token, final MqttActionListener listener) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (registered) {
                                listener.onSuccess(token);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, final Throwable exception) {
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (registered) {
                                listener.onFailure(token, exception);
                            }
                        }
                    });
                }
            }
        };
    }

    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    public String getClientId() {
        return client.getClientId();
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public MqttToken connect(ConnectOptions options, Object userContext, MqttActionListener listener) throws AppException {
        MqttToken token = new TokenBase(this, userContext, listener) {
        };
        try {
            client.connect(options, userContext, pass(token, listener));
        } catch (MqttException e) {
            throw wrap(e);
        }
        return token;
    }

    public void subscribe(String[] topics, int[] qos) throws AppException {
        try {
            client.subscribe(topics, qos);
        } catch (MqttException e) {
            throw wrap(e);
        }
    }

    public DeliveryToken publish(String topic, byte[] payload, int qos, boolean retained) throws AppException {
        MqttMessage message = new MqttMessage(payload);
        message.setQos(qos);
        message.setRetained(retained);
        DeliveryTokenAndroid token = new DeliveryTokenAndroid(this, null, null, message);
        try {
            synchronized (deliveries) {
                deliveries.put(client.publish(topic, message), token);
            }
        } catch (MqttException e) {
            throw wrap(e);
        }
        return token;
    }

    /** Stops passing results to the app: what is still queued for the main thread is dropped. */
    public void unregisterResources() {
        registered = false;
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void disconnect() throws AppException {
        try {
            client.disconnect();
        } catch (MqttException e) {
            throw wrap(e);
        }
    }
}
