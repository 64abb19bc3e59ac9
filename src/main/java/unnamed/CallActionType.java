package unnamed;

/**
 * A call record with what was done with the call (the action is the record's end state).
 */
public class CallActionType extends SipCallInfo {

	public enum Action {
		HANGUP, NO_ANSWER, REJECT, CANCEL
	}

	public Action action;

	public void parseCallString(String text) {
		parse(text);
		action = callState == null ? null : Action.valueOf(callState.name());
	}
}
