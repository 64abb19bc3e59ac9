package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.data.ExperienceAccountData;

import java.util.List;

/**
 * The trial accounts of the login screen: picture, title and name.
 */
public class ExperienceAccountAdapter extends SimpleRowAdapter {

    public ExperienceAccountAdapter(Context context, List<ExperienceAccountData> accounts) {
        super(context, accounts);
    }

    @Override
    public String title(Object item) {
        return ((ExperienceAccountData) item).title;
    }

    @Override
    public String detail(Object item) {
        return ((ExperienceAccountData) item).name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        int image = ((ExperienceAccountData) getItem(position)).headImage;
        TextView title = (TextView) ((LinearLayout) ((LinearLayout) v).getChildAt(1)).getChildAt(0);
        title.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
        return v;
    }
}
