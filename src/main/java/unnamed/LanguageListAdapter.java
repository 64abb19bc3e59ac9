package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LanguageData;

import java.util.ArrayList;

/**
 * The languages to choose from, with a mark on the selected one.
 */
public class LanguageListAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<LanguageData> languages;
    public int selectedIndex = -1;

    public LanguageListAdapter(Context context, ArrayList<LanguageData> languages) {
        this.context = context;
        this.languages = languages;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return languages == null ? 0 : languages.size();
    }

    @Override
    public LanguageData getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.language_list_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.language_name);
        ImageView check = (ImageView) convertView.findViewById(R.id.language_check);
        name.setText(getItem(position).languageFullName);
        check.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
