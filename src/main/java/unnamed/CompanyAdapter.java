package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.CompanyData;

import java.util.List;

/**
 * The user's enterprises to choose from; the chosen one (selection) shows ticked.
 */
public class CompanyAdapter extends SimpleRowAdapter {

    public int selection;

    public CompanyAdapter(Context context, List<CompanyData> companies, int selection) {
        super(context, companies);
        this.selection = selection;
        selectable = true;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public boolean isSelected(Object item) {
        return selection >= 0 && selection < list.size() && list.get(selection) == item;
    }

    @Override
    public String title(Object item) {
        return ((CompanyData) item).enterName;
    }
}
