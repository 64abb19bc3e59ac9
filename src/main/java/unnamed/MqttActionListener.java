package unnamed;

/**
 * Completion callback for an MQTT action, receiving its token.
 */
public interface MqttActionListener {
	public abstract void onSuccess(MqttToken paramMqttToken);

	public abstract void onFailure(MqttToken paramMqttToken,
			Throwable paramThrowable);
}
