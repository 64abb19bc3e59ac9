package unnamed;

import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.HashMap;

/**
 * The record of one SIP call as carried in a call message: an ext message whose params give
 * "calltype" (video or voice), "state" (how it ended) and the connect and disconnect times in ms.
 */
public class SipCallInfo {

	public enum CallType {
		VOICE, VIDEO
	}

	public enum CallState {
		HANGUP, NO_ANSWER, REJECT, CANCEL
	}

	public CallType callType = CallType.VOICE;
	public CallState callState;
	public long connectTime;
	public long disconnectTime;

	public void parse(String text) {
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(text);
		callType = "video".equalsIgnoreCase(map.get("calltype")) ? CallType.VIDEO : CallType.VOICE;
		callState = null;
		String state = map.get("state");
		if (state != null) {
			for (CallState s : CallState.values()) {
				if (s.name().equalsIgnoreCase(state)) {
					callState = s;
				}
			}
		}
		connectTime = toLong(map.get("connecttime"));
		disconnectTime = toLong(map.get("disconnecttime"));
	}

	private static long toLong(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
