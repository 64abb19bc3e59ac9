package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;
import java.util.List;

/**
 * Public accounts (of one category): name and description.
 */
public class PublicAccountAdapter extends SimpleRowAdapter {

    public String categoryId;

    public PublicAccountAdapter(Context context) {
        super(context, null);
    }

    public PublicAccountAdapter(Context context, List<PublicAccountData> accounts) {
        super(context, accounts);
    }

    public void setData(ArrayList<PublicAccountData> accounts, String categoryId) {
        list = accounts == null ? new ArrayList() : accounts;
        this.categoryId = categoryId;
        notifyDataSetChanged();
    }

    @Override
    public String title(Object item) {
        return ((PublicAccountData) item).name;
    }

    @Override
    public String detail(Object item) {
        String desc = ((PublicAccountData) item).desc;
        return desc == null ? "" : desc;
    }
}
