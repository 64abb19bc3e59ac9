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
 * Rows of choices, each a text with a tick when checked (row layout: a CheckedTextView). A tap
 * on a row goes to the optional listener as a selection of its position.
 */
public class OptionAdapter extends ArrayAdapter<OptionItem> {

    public int layoutId;
    public AdapterView.OnItemSelectedListener listener;

    public OptionAdapter(Context context, int layoutId, List<OptionItem> items, AdapterView.OnItemSelectedListener listener) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false));
        OptionItem item = getItem(position);
        view.setText(item.text);
        view.setChecked(item.checked);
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
