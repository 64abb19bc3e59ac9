package unnamed;

import android.content.Context;

/**
 * One item of the device check: its type code, its category and the detail text it reports.
 */
public abstract class BaseCheckItem {

    public final Context context;
    public final int tag;

    public BaseCheckItem(Context context, int tag) {
        this.context = context;
        this.tag = tag;
    }

    public abstract String getTypeCode();

    public abstract CheckCategory getCategory();

    public abstract String getDetailInfo();
}
