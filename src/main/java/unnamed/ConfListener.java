package unnamed;

import java.util.List;

/**
 * Told about the video conferences the account is in: opened and closed, the list, a changed
 * conference and its members' events. A screen implements the ones it shows; the member event
 * and the change also reach it as onConfMembersChanged and onConfUpdated.
 */
public interface ConfListener {

	void onConfListChanged(List<ConfData> confs);

	void onConfUpdated(ConfData conf);

	void onConfMembersChanged(String event, String confNo, List<ConfMember> members);

	default void onConfOpened(String confNo) {
	}

	default void onConfClosed(String confNo) {
	}

	default void onConfStatus(String result, String confNo) {
	}

	default void onMemberEvent(String confNo, String event, List<ConfMember> members) {
		onConfMembersChanged(event, confNo, members);
	}

	default void onConfChanged(ConfData conf) {
		onConfUpdated(conf);
	}
}
