package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.TitleTopCenterData;

import java.util.List;

/**
 * The entries of the title bar's drop-down menu.
 */
public class TitleTopCenterAdapter extends SimpleRowAdapter {

    public TitleTopCenterAdapter(Context context, List<TitleTopCenterData> items) {
        super(context, items);
    }

    @Override
    public String title(Object item) {
        return ((TitleTopCenterData) item).name;
    }
}
