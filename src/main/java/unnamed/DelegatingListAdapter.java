/*
 * Wraps a ListAdapter and forwards counts, items, ids and views to it. It relays the wrapped
 * adapter's data-change callbacks through its own observer, so anything watching this adapter
 * refreshes when the wrapped one does. A null wrapped adapter is treated as empty for the count,
 * item and view-type lookups, but getItemId, getView and getItemViewType forward without a check.
 * The header methods always report no headers.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class DelegatingListAdapter extends BaseAdapter implements ListCommentAdapter
{
    public ListAdapter adapter;

    public DelegatingListAdapter(ListAdapter adapter)
    {
        this.adapter = adapter;
        if (adapter != null)
        {
            // The observer field is initialised before this constructor body runs, even though it
            // is declared below, so it is already non-null here.
            adapter.registerDataSetObserver(observer);
        }
    }

    /**
     * Re-broadcasts the wrapped adapter's change and invalidation events to this adapter's own
     * observers.
     */
    public DataSetObserver observer = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated()
        {
            notifyDataSetInvalidated();
        }
    };


    @Override
    public int getCount()
    {
        // No wrapped adapter means an empty list.
        if (adapter == null)
        {
            return 0;
        }
        return adapter.getCount();
    }


    @Override
    public long getItemId(int position)
    {
        return adapter.getItemId(position);
    }


    @Override
    public Object getItem(int position)
    {
        if (adapter == null)
        {
            return null;
        }
        return adapter.getItem(position);
    }


    @Override
    public boolean hasStableIds()
    {
        if (adapter == null)
        {
            return super.hasStableIds();
        }
        return adapter.hasStableIds();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return adapter.getView(position, convertView, parent);
    }


    @Override
    public int getItemViewType(int position)
    {
        return adapter.getItemViewType(position);
    }


    @Override
    public int getViewTypeCount()
    {
        if (adapter == null)
        {
            return super.getViewTypeCount();
        }
        return adapter.getViewTypeCount();
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        return null;
    }


    @Override
    public int getHeaderCount()
    {
        return 0;
    }


    @Override
    public int getHeaderType(int position)
    {
        return 0;
    }
}
