/*
 * Adapter-style contract: count, drop-down and main views, and DataSetObserver registration so
 * views can refresh. getView takes no position, unlike getDropDownView.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface ItemListAdapter {

    int getCount();

    View getDropDownView(int index, View contentView, ViewGroup viewGroup);

    View getView(View contentView, ViewGroup viewGroup);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
