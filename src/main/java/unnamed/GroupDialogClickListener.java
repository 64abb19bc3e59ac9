/*
 * Dialog button handler that asks the stored CreateGroupActivity to create the group and then
 * dismisses the dialog, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.app.im.group.CreateGroupActivity;

public class GroupDialogClickListener implements android.content.DialogInterface.OnClickListener{
    public final CreateGroupActivity activity;

    public GroupDialogClickListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
                    activity.createGroup();
                    dialog.dismiss();
        }
}
