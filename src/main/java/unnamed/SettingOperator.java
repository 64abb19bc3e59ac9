package unnamed;

import android.content.Context;

/**
 * Saves a group chat's do-not-disturb switch on the server (through ChatNoDisturbPage).
 */
public class SettingOperator extends ChatNoDisturbPage {

	public SettingOperator(Context context) {
		super(context);
	}

	public void updateSetting(String groupId, boolean nodisturb, ResultCallback callback) {
		setGroupNoDisturb(groupId, nodisturb, callback);
	}
}
