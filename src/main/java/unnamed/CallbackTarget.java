package unnamed;

/**
 * What a CallbackRunnable hands on when it runs: the payload to queue for upload, which may be
 * set after the runnable was made.
 */
public class CallbackTarget {
	public Object payload;
}
