/*
 * A ListAdapter that also supplies header views, a header count and a header type.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface ListCommentAdapter extends ListAdapter{
    public View getHeaderView(int position, View convertView, ViewGroup parent);
    public int getHeaderCount();
    public int getHeaderType(int type);
}
