package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.TopContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * The top contacts: name and number.
 */
public class TopContactAdapter extends SimpleRowAdapter {

    public TopContactAdapter(Context context, List<TopContactData> contacts) {
        super(context, contacts);
    }

    public void setList(ArrayList<TopContactData> contacts) {
        list = contacts == null ? new ArrayList() : contacts;
    }

    @Override
    public String title(Object item) {
        TopContactData d = (TopContactData) item;
        return d.contact_name == null || d.contact_name.length() == 0 ? d.contact_mobile : d.contact_name;
    }

    @Override
    public String detail(Object item) {
        String m = ((TopContactData) item).contact_mobile;
        return m == null ? "" : m;
    }
}
