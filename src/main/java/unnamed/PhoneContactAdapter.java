package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ralreno.oncon.data.FriendData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The phone's contacts in the contact chooser; a tap asks to add (3003) or remove (3004) one.
 */
public class PhoneContactAdapter extends SimpleRowAdapter {

    public PhoneContactAdapter(Context context, List list, Handler handler) {
        super(context, list, handler);
    }

    public void setSelectedMembers(HashMap<String, ?> members) {
        selected = members;
    }

    public void setList(ArrayList<FriendData> friends) {
        list = friends == null ? new ArrayList() : friends;
    }

    public ArrayList getList() {
        if (!(list instanceof ArrayList)) {
            list = new ArrayList(list);
        }
        return (ArrayList) list;
    }

    @Override
    public String detail(Object item) {
        return idOf(item);
    }
}
