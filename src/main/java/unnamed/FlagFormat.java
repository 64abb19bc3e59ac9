package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.oncon.app.cnf.ui.CreateMeetingActivity;

/**
 * Small helpers around conference entry: a conference password shown in groups of three
 * digits, the add-conference screen, and passing an intent's flags on to the next one.
 */
public class FlagFormat {

	public static final int NAVIGATION_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
			| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;

	/** "123456789" -> "123 456 789". */
	public static String format(String pass) {
		if (TextUtils.isEmpty(pass)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pass.length(); i++) {
			if (i > 0 && i % 3 == 0) {
				sb.append(' ');
			}
			sb.append(pass.charAt(i));
		}
		return sb.toString();
	}

	/** Gives to the flags the intent from was started with. */
	public static void copyFlags(Intent from, Intent to) {
		to.addFlags(from.getFlags());
	}

	/** Gives to only the task/navigation flags of from. */
	public static void copyNavigationFlags(Intent from, Intent to) {
		to.addFlags(from.getFlags() & NAVIGATION_FLAGS);
	}

	public static void openAddConference(Context context) {
		context.startActivity(new Intent(context, CreateMeetingActivity.class));
	}
}
