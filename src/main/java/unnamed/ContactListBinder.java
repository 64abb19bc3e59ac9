/*
 * Adapter that applies a list of strings by passing the inherited views and the items to
 * ContactListUtil.setItems.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class ContactListBinder extends ListAdapterBase {


    public ContactListBinder(Context context) {
        super(context);
    }

    @Override
    public void applyList(List<String> items) {
        ContactListUtil.setItems(views, items);
    }

}
