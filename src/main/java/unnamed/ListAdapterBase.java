package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a list of texts to a row of text views (views); the subclass decides how.
 */
public abstract class ListAdapterBase {

    public Context context;
    public ArrayList<TextView> views = new ArrayList<TextView>();

    public ListAdapterBase(Context context) {
        this.context = context;
    }

    public abstract void applyList(List<String> items);
}
