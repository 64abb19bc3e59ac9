package unnamed;

/**
 * Receives either a session ID with a notification type, or an error string.
 */
public interface AppNotiListener {
	public void onResult(String sessionID, String notiType);
	public void onFailure(String errorString);
	public void onFinish();
}
