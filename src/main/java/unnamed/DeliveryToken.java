package unnamed;

/**
 * Tracks the delivery of a {@link MqttMessage}.
 */
public interface DeliveryToken extends MqttToken {

    /**
     * Returns the message which is being tracked by this token
     * 
     * @return The message which is being tracked by this token
     * @throws AppException
     *             if the message cannot be obtained
     */
    MqttMessage getMessage() throws AppException;
}
