/*
 * Callbacks for an action tracked by an MqttToken, reporting either success or failure with its
 * cause.
 */
package unnamed;

public interface MqttActionListener {
	public abstract void onSuccess(MqttToken token);

	public abstract void onFailure(MqttToken token,
			Throwable exception);
}
