package unnamed;

import java.util.Comparator;

/**
 * Order of a conference's member list: the given member first (when set), then the main host,
 * other hosts, members in the room, and the rest, each by name.
 */
public class MemberComparator implements Comparator<ConfMember> {

	public ConfData confData;
	public String firstMobile;

	public MemberComparator(ConfData confData, String firstMobile) {
		this.confData = confData;
		this.firstMobile = firstMobile;
	}

	private int rank(ConfMember m) {
		if (firstMobile != null && firstMobile.equals(m.mobile)) return 0;
		if (confData.isMainHost(m.mobile)) return 1;
		if (m.isHost()) return 2;
		if (m.isOnline()) return 3;
		return 4;
	}

	@Override
	public int compare(ConfMember a, ConfMember b) {
		int r = rank(a) - rank(b);
		if (r != 0) {
			return r;
		}
		return String.valueOf(a.label).compareTo(String.valueOf(b.label));
	}
}
