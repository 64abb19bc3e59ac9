package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of country names with their dialling codes ("China +86"). The letter index gives, for
 * each first letter, the position of the first row starting with it.
 */
public class CountryCodeAdapter extends BaseAdapter {

    public Context context;
    public List<String> countries;
    public HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();

    public CountryCodeAdapter(Context context, List<String> countries) {
        this.context = context;
        setData(countries);
    }

    public void setData(List<String> countries) {
        this.countries = countries;
        letterIndex.clear();
        for (int i = 0; i < countries.size(); i++) {
            String country = countries.get(i);
            if (country.length() == 0) {
                continue;
            }
            String letter = country.substring(0, 1).toUpperCase();
            if (!letterIndex.containsKey(letter)) {
                letterIndex.put(letter, i);
            }
        }
    }

    public HashMap<String, Integer> getLetterIndex() {
        return letterIndex;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            int pad = DensityUtils.dpToPx(context, 12.0F);
            view.setPadding(pad, pad, pad, pad);
        }
        view.setText(countries.get(position));
        return view;
    }
}
