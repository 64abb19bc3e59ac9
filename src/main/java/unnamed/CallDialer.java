package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The call controller that screens create (new CallDialer(this)): dials a contact in the app,
 * joins conferences, and shows the ongoing-call notification. The work is CallMode's.
 */
public class CallDialer extends CallMode {

	public CallDialer(Context context) {
		super(context);
	}

	/**
	 * Calls a contact in the app; the phone (GSM) option is offered only when the contact's
	 * number is visible.
	 */
	public void dial(String name, String number, boolean visible) {
		startCallIfReady(name, number, Boolean.valueOf(visible));
	}

	/** Starts a call of the given type (CHOOSE lets the user pick). */
	public void dial(String name, String number, CallType type, String forward) {
		startCallByType(name, number, type, forward);
	}

	/** Joins the conference of number; type is the join type sent with the room query. */
	public void dial(String name, String number, String type) {
		joinConference(this, number, true, type, "");
	}

	/** Lets the user pick video or voice for a call to onconId. */
	public void showCallChooser(String name, String onconId) {
		startCallChoose(name, onconId);
	}

	public void startCall(String name, String onconId, CallType type) {
		startCallOfType(name, onconId, type);
	}

	/** Whether the number may be dialed by phone as well. */
	public boolean canCall(String number) {
		return isContactOrHidden(number);
	}

	public void showNotification(String title, String text, int id, Intent intent) {
		showCallNotification(title, text, id, intent);
	}

	@Override
	public void destroy() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
	}
}
