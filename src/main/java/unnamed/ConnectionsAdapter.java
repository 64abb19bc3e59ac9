package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.ConnectionsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * People of a connections list (level: how far away they are): name and work.
 */
public class ConnectionsAdapter extends SimpleRowAdapter {

    public int level;

    public ConnectionsAdapter(Context context, List<ConnectionsInfo> items, int level) {
        super(context, items);
        this.level = level;
    }

    public void setItems(List<ConnectionsInfo> items) {
        list = items == null ? new ArrayList() : items;
    }

    @Override
    public String title(Object item) {
        return ((ConnectionsInfo) item).name;
    }

    @Override
    public String detail(Object item) {
        String work = ((ConnectionsInfo) item).workinfo;
        return work == null ? "" : work;
    }
}
