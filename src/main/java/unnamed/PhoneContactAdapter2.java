package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ralreno.oncon.data.FriendData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The phone's contacts in the IM contact pickers; a tap asks to add (3003) or remove (3004) one
 * of the shared selection.
 */
public class PhoneContactAdapter2 extends SimpleRowAdapter {

    public interface OnCheckChangedListener {
        void onCheckChanged(FriendData friend, boolean checked);
    }

    public PhoneContactAdapter2(Context context, List list, Handler handler) {
        super(context, list, handler);
    }

    public void setFriendList(List<FriendData> friends) {
        list = friends == null ? new ArrayList() : friends;
    }

    public void setData(List data) {
        list = data == null ? new ArrayList() : data;
    }

    public List getData() {
        return list;
    }

    public HashMap<String, Integer> getLetterIndex() {
        return getAlphaIndexer();
    }

    @Override
    public String detail(Object item) {
        return idOf(item);
    }
}
