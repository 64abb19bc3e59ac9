package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A meeting being set up: subject, time, the members to call (keyed by number) and, once the
 * server made it, its conference id.
 */
public class MeetingDraft implements Serializable {
	public String subject = "";
	public String time = "";
	public String confId = "";
	public ArrayList<DraftMember> members = new ArrayList<DraftMember>();

	public DraftMember findMember(String number) {
		for (DraftMember m : members) {
			if (number != null && number.equals(m.key)) {
				return m;
			}
		}
		return null;
	}
}
