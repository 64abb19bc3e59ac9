package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of (user id, display name, pinyin, index letter) to tick; the listener hears each change
 * and the ticked ids are kept in the selected members.
 */
public class FriendSelectAdapter extends SimpleRowAdapter {

    public interface OnCheckListener {
        void onCheck(String userID, boolean isChecked);
    }

    public OnCheckListener onCheckListener;
    public ListView listView;
    public ArrayList<String> selectedMembers = new ArrayList<String>();

    public FriendSelectAdapter(Context context, List<String[]> rows) {
        super(context, rows);
        selectable = true;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        onCheckListener = listener;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setSelectedMembers(ArrayList<String> members) {
        selectedMembers = members;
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
    public boolean isSelected(Object item) {
        return selectedMembers.contains(idOf(item));
    }

    @Override
    public String letterOf(Object item) {
        return ((String[]) item)[3];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        final String id = idOf(getItem(position));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = !selectedMembers.contains(id);
                if (checked) {
                    selectedMembers.add(id);
                } else {
                    selectedMembers.remove(id);
                }
                if (onCheckListener != null) {
                    onCheckListener.onCheck(id, checked);
                }
                notifyDataSetChanged();
            }
        });
        return v;
    }

    /** The index letters, in list order, each once. */
    public List<String> getSections() {
        ArrayList<String> sections = new ArrayList<String>();
        for (Object item : list) {
            String letter = letterOf(item);
            if (!sections.contains(letter)) {
                sections.add(letter);
            }
        }
        return sections;
    }

    public void scrollToLetter(String letter) {
        Integer position = getAlphaIndexer().get(letter);
        if (position != null && listView != null) {
            listView.setSelection(position);
        }
    }
}
