package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter of apps grouped in categories, each shown under a category view.
 */
public interface AppCategoryAdapter {

    View getCategoryView(int position, View convertView, ViewGroup parent);

    /** The category the item at position belongs to. */
    long getCategoryIndex(int position);
}
