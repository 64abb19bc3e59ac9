package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.Enterprise;

import java.util.List;

/**
 * The enterprises the user registered, with their review state.
 */
public class EnterpriseListAdapter extends SimpleRowAdapter {

    public EnterpriseListAdapter(Context context, List<Enterprise> enterprises) {
        super(context, enterprises);
    }

    @Override
    public String title(Object item) {
        return ((Enterprise) item).enter_name;
    }

    @Override
    public String detail(Object item) {
        String s = ((Enterprise) item).validateStatus;
        return s == null ? "" : s;
    }
}
