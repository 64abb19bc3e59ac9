package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.app.im.group.CreateGroupActivity;

/**
 * "Continue" on the notice that some picked members can't be added: the group is created with
 * the others.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {

	public CreateGroupActivity activity;

	public ConfirmClickListener(CreateGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.createGroup();
	}
}
