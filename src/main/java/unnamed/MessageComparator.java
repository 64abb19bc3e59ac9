package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.Comparator;

/** System messages newest first. */
public class MessageComparator implements Comparator<SIXmppMessage> {
	@Override
	public int compare(SIXmppMessage a, SIXmppMessage b) {
		return Long.compare(b.time, a.time);
	}
}
