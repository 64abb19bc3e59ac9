package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of (id, name, pinyin, index letter) to tick; the ticked ids are the selected members.
 */
public class ContactListAdapter extends SimpleRowAdapter {

    public ArrayList<String> selectedMembers;

    public ContactListAdapter(Context context, List<String[]> rows, ArrayList<String> selectedMembers) {
        super(context, rows);
        this.selectedMembers = selectedMembers;
        selectable = true;
    }

    @Override
    public String idOf(Object item) {
        return ((String[]) item)[0];
    }

    @Override
    public String title(Object item) {
        return ((String[]) item)[1];
    }

    @Override
    public String letterOf(Object item) {
        String[] row = (String[]) item;
        return row.length > 3 && row[3] != null ? row[3] : super.letterOf(item);
    }

    @Override
    public boolean isSelected(Object item) {
        return selectedMembers.contains(idOf(item));
    }

    /** A tap on a row ticks its member into selectedMembers, or unticks it again. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final String id = idOf(getItem(position));
        row.setOnClickListener(v -> {
            if (!selectedMembers.remove(id)) {
                selectedMembers.add(id);
            }
            notifyDataSetChanged();
        });
        return row;
    }

    /** First position of each index letter. */
    public HashMap<String, Integer> getIndexMap() {
        return getAlphaIndexer();
    }
}
