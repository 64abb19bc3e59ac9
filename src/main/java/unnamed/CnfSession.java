package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting side of the signed-in account: its number, and who is told when a meeting is made.
 */
public class CnfSession {

	private static CnfSession instance;

	public String phoneNumber = "";
	public List<MeetingCreatedListener> createdListeners = new ArrayList<MeetingCreatedListener>();

	public static synchronized CnfSession getInstance() {
		if (instance == null) {
			instance = new CnfSession();
		}
		return instance;
	}
}
