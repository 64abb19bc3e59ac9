package unnamed;

import android.content.Context;

/** The delete button of a feed row: the same confirm-and-delete flow as DeleteClickListener. */
public class TextviewClickListener extends DeleteClickListener {
    public TextviewClickListener(Context context) {
        super(context);
    }
}
