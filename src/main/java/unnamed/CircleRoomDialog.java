package unnamed;

import android.content.Context;

/**
 * The circle dialog as the group screens name it: the same as CircleSpaceDialog.
 */
public class CircleRoomDialog extends CircleSpaceDialog {

    public CircleRoomDialog(Context context, String message, int type, int theme, String roomId, String mobile) {
        super(context, message, type, theme, roomId, mobile);
    }
}
