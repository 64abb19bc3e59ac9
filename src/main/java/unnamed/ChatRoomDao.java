package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The group categories cached for one account (a file in the app's files folder) and the join
 * right of its groups (the app's preferences).
 */
public class ChatRoomDao {

    private final String username;

    public ChatRoomDao(String username) {
        this.username = username;
    }

    private File file() {
        return new File(MyApplication.getApplicationInstance().getFilesDir(), "group_types_" + username);
    }

    /** The cached categories, empty when there are none. */
    @SuppressWarnings("unchecked")
    public synchronized List<GroupType> loadGroupTypes() {
        File f = file();
        if (!f.exists()) {
            return new ArrayList<GroupType>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (List<GroupType>) in.readObject();
        } catch (Exception e) {
            Log.e(e);
            return new ArrayList<GroupType>();
        }
    }

    public synchronized void saveGroupTypes(List<GroupType> groupTypes) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
            out.writeObject(new ArrayList<GroupType>(groupTypes));
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public synchronized void clearGroupTypes() {
        file().delete();
    }

    /** The join right kept for the group, 0 when none is kept. */
    public int queryRight(String groupId) {
        return MyApplication.getApplicationInstance()
                .getSharedPreferences("group_right_" + username, Context.MODE_PRIVATE).getInt(groupId, Context.MODE_PRIVATE);
    }
}
