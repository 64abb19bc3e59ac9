package unnamed;

/**
 * Keeps the record of the call in progress (e.g. that the incoming call was rejected) from the
 * time the call screens start until stop().
 */
public class CallRecordHolder {

	private static CallRecordHolder instance;

	public CallActionType callRecord = new CallActionType();

	public static synchronized CallRecordHolder getInstance() {
		if (instance == null) {
			instance = new CallRecordHolder();
		}
		return instance;
	}

	public static synchronized boolean isCreated() {
		return instance != null;
	}

	/** Ends the record keeping; the next getInstance starts a new record. */
	public synchronized void stop() {
		if (instance == this) {
			instance = null;
		}
	}
}
