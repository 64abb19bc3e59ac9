package unnamed;

import org.eclipse.paho.android.service.MqttAndroidClient;

/**
 * Base token of the Android MQTT client: holds the client, the caller's context and listener, and is
 * marked complete (telling the listener) when the action has finished.
 */
public abstract class TokenBase implements MqttToken {

    private final Object waitObject = new Object();
    private final MqttAndroidClient client;
    private Object userContext;
    private MqttActionListener listener;
    private volatile boolean isComplete;

    public TokenBase(MqttAndroidClient client, Object userContext, MqttActionListener listener) {
        this.client = client;
        this.userContext = userContext;
        this.listener = listener;
    }

    /** Marks the action complete, wakes any waiter and tells the listener of the success. */
    void complete() {
        synchronized (waitObject) {
            isComplete = true;
            waitObject.notifyAll();
        }
        if (listener != null) {
            listener.onSuccess(this);
        }
    }

    @Override
    public MqttAndroidClient getClient() {
        return client;
    }

    @Override
    public Object getUserContext() {
        return userContext;
    }

    @Override
    public MqttActionListener getActionCallback() {
        return listener;
    }

    @Override
    public boolean isComplete() {
        return isComplete;
    }

    @Override
    public void waitForCompletion() throws AppException {
        synchronized (waitObject) {
            while (!isComplete) {
                try {
                    waitObject.wait();
                } catch (InterruptedException e) {
                    throw new AppException(e);
                }
            }
        }
    }
}
