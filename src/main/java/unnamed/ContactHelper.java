package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.CurrentHelper;
import com.ralreno.oncon.data.db.MemberHelper;

/**
 * Opens an enterprise member (enter code and employee id) from a list or a search, and keeps it
 * among the recent contacts (table current, newest last_time first).
 */
public class ContactHelper {

    public Context context;

    public ContactHelper(Context context) {
        this.context = context;
    }

    /** Puts the member at the top of the recent contacts. */
    public void addFrequentContact(String enterCode, String empId) {
        try {
            CurrentHelper helper = new CurrentHelper(AccountData.getInstance().getUsername());
            CurrentData current = new CurrentData();
            current.enter_code = enterCode;
            current.empid = empId;
            current.last_time = String.valueOf(System.currentTimeMillis());
            if (helper.isExist(current)) {
                helper.updateLt(current);
            } else {
                helper.add(current);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /** Opens the member's detail screen and counts it as a recent contact. */
    public void openMember(String enterCode, String empId) {
        MemberData member = findMember(enterCode, empId);
        if (member != null) {
            addFrequentContact(enterCode, empId);
            FriendDataManager.openMemberDetail(context, member);
        }
    }

    public void queryMember(String enterCode, String empId) {
        openMember(enterCode, empId);
    }

    public void selectMember(String enterCode, String empId) {
        openMember(enterCode, empId);
    }

    private MemberData findMember(String enterCode, String empId) {
        MemberHelper helper = new MemberHelper(AccountData.getInstance().getUsername());
        Cursor c = null;
        try {
            c = helper.db.rawQuery("select * from member where enter_code=? and empid=?", new String[]{enterCode, empId});
            if (c != null && c.moveToFirst()) {
                return MemberHelper.cursor2MemberData(c);
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return null;
    }
}
