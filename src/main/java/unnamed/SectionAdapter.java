package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * One list made of several adapters, each under a header row (its caption): the subclass draws
 * the headers (getSectionHeaderView or getHeaderView), the section adapters their rows. Position 0
 * of each section is its header.
 */
public abstract class SectionAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;

    public final ArrayList<String> captions = new ArrayList<String>();
    public final ArrayList<Adapter> sections = new ArrayList<Adapter>();

    /** The header row of a section; a subclass overrides this or getHeaderView. */
    public View getSectionHeaderView(String caption, int section, View convertView, ViewGroup parent) {
        return getHeaderView(caption, section, convertView, parent);
    }

    public View getHeaderView(String caption, int section, View convertView, ViewGroup parent) {
        return getSectionHeaderView(caption, section, convertView, parent);
    }

    public void addSection(String caption, Adapter adapter) {
        captions.add(caption);
        sections.add(adapter);
        notifyDataSetChanged();
    }

    public void clearSections() {
        captions.clear();
        sections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter a : sections) {
            total += a.getCount() + 1;
        }
        return total;
    }

    /** The caption for a header row, else the row's item of its section adapter. */
    @Override
    public Object getItem(int position) {
        for (int s = 0; s < sections.size(); s++) {
            Adapter a = sections.get(s);
            int size = a.getCount() + 1;
            if (position == 0) {
                return captions.get(s);
            }
            if (position < size) {
                return a.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int types = 1;
        for (Adapter a : sections) {
            types += a.getViewTypeCount();
        }
        return types;
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = TYPE_HEADER + 1;
        for (Adapter a : sections) {
            int size = a.getCount() + 1;
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position < size) {
                return typeOffset + a.getItemViewType(position - 1);
            }
            position -= size;
            typeOffset += a.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int s = 0; s < sections.size(); s++) {
            Adapter a = sections.get(s);
            int size = a.getCount() + 1;
            if (position == 0) {
                return getSectionHeaderView(captions.get(s), s, convertView, parent);
            }
            if (position < size) {
                return a.getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        return null;
    }
}
