package unnamed;

import org.eclipse.paho.android.service.MqttAndroidClient;

/**
 * <p>
 * Implementation of the DeliveryToken interface that tracks the message
 * being delivered.
 * </p>
 */
public class DeliveryTokenAndroid extends TokenBase implements DeliveryToken {
    // The message which is being tracked by this token
    public MqttMessage message;
    
    public DeliveryTokenAndroid(MqttAndroidClient client, Object userContext, MqttActionListener listener, MqttMessage message) {
        super(client, userContext, listener);
        this.message = message;
    }
    
    /**
     * Stores the delivered message and marks the token as complete.
     * @param message the actual message delivered
     */
    public void updateMessage(MqttMessage message) {
        // The message is stored before complete() so the token holds the delivered message once it
        // is marked complete.
        this.message = message;
        super.complete();
    }

    /**
     * Unlike updateMessage, this does not complete the token.
     */
    public void setMessage(MqttMessage message) {
        this.message = message;
    }

    /* (non-Javadoc)
     * @see unnamed.DeliveryToken#getMessage()
     */
    @Override
    public MqttMessage getMessage() throws AppException {
        return this.message;
    }
}
