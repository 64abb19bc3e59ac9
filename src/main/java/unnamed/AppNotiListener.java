package unnamed;

/**
 * Receives either a session ID with a notification type, or an error string.
 */
public interface AppNotiListener {
	public default void onResult(String sessionID, String notiType) {}
	public default void onFailure(String errorString) {}
	public default void onFinish() {}

	/** An app got a notification; the screens that list apps override what they show. */
	public default void onAdded(String appId, String notification) {}

	public default void onChanged() {}

	public default void onRemoved(String appId) {}

	/** A notice of the apps came in, with its text. */
	public default void onAppNotice(String msg) {}
}
