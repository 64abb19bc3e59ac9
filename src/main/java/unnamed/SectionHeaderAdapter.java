package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose items fall into sections, each shown under a header view.
 */
public interface SectionHeaderAdapter {

    View getSectionView(int position, View convertView, ViewGroup parent);

    /** The section (header) the item at position belongs to. */
    long getHeaderId(int position);
}
