package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * Rows of complaint reasons, each a text with a tick when selected (row layout: a CheckedTextView). A tap
 * on a row goes to the optional listener as a selection of its position.
 */
public class ReasonAdapter extends ArrayAdapter<ReasonItem> {

    public int layoutId;
    public AdapterView.OnItemSelectedListener listener;
    /** The state of the complaint screen the list belongs to. */
    public int state;

    public ReasonAdapter(Context context, int layoutId, List<ReasonItem> items, AdapterView.OnItemSelectedListener listener,
                         int state) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.listener = listener;
        this.state = state;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false));
        ReasonItem item = getItem(position);
        view.setText(item.text);
        view.setChecked(item.selected);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(null, v, position, position);
                }
            });
        }
        return view;
    }
}
