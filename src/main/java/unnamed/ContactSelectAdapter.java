package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ralreno.oncon.data.EnterpriseEmployee;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts to import into an enterprise; a tap asks to add (3003) or remove (3004)
 * one.
 */
public class ContactSelectAdapter extends SimpleRowAdapter {

    public interface Listener {
        void onSelectChanged(EnterpriseEmployee employee, boolean selected);
    }

    public ContactSelectAdapter(Context context, List list, Handler handler) {
        super(context, list, handler);
    }

    public void setData(ArrayList<EnterpriseEmployee> data) {
        list = data == null ? new ArrayList() : data;
    }

    @Override
    public String idOf(Object item) {
        return item instanceof EnterpriseEmployee ? ((EnterpriseEmployee) item).mobile : super.idOf(item);
    }

    @Override
    public String title(Object item) {
        return item instanceof EnterpriseEmployee ? ((EnterpriseEmployee) item).name : super.title(item);
    }

    @Override
    public String detail(Object item) {
        return idOf(item);
    }
}
