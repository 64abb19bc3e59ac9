package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/** A message with one confirm button. */
public class MessageDialog extends PopupDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public void setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(textId, listener);
    }
}
