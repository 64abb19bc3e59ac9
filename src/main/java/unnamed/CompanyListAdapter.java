package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.CompanyData;

import java.util.List;

/**
 * The user's enterprises, by name.
 */
public class CompanyListAdapter extends SimpleRowAdapter {

    public CompanyListAdapter(Context context, List<CompanyData> companies) {
        super(context, companies);
    }

    @Override
    public String title(Object item) {
        return ((CompanyData) item).enterName;
    }
}
