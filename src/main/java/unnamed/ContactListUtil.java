package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Small helpers of the lists: texts into text views, and the statistics codes of push message
 * types (-1: not counted).
 */
public class ContactListUtil {

    /** Fills the views in order with the texts; views without a text are hidden. */
    public static void setItems(List<TextView> views, List<String> items) {
        for (int i = 0; i < views.size(); i++) {
            TextView v = views.get(i);
            if (items != null && i < items.size()) {
                v.setText(items.get(i));
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /** The code of a message event value; -1 for none. */
    public static int getTypeCode(int value) {
        return value >= 0 ? value : -1;
    }

    /** The code of a message sub-type (after the event codes); -1 for none. */
    public static int getTypeCode(MessageSubType type) {
        return type == null ? -1 : 1000 + type.ordinal();
    }

    /** The sub-type of a type name, or null when it is not one. */
    public static MessageSubType parseType(String name) {
        try {
            return MessageSubType.valueOf(name);
        } catch (Exception e) {
            return null;
        }
    }
}
