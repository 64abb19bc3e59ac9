package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.FriendData;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts: name and number.
 */
public class FriendListAdapter extends SimpleRowAdapter {

    public FriendListAdapter(Context context, List list) {
        super(context, list);
    }

    public void setList(ArrayList<FriendData> friends) {
        list = friends == null ? new ArrayList() : friends;
        notifyDataSetChanged();
    }

    @Override
    public String detail(Object item) {
        return idOf(item);
    }
}
