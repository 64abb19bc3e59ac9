package unnamed;

import android.app.Activity;
import android.view.View;

/** The menu of the collections screen: the collection menu popup. */
public class MyCollPopupMenu extends CollectionMenuPopup {

    public MyCollPopupMenu(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity, itemsOnClick);
    }
}
