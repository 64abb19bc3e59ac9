package unnamed;

/**
 * Gets the server's answer to a request run in the background.
 */
public interface ResultCallback {
	void onResult(ApiResult result);
}
