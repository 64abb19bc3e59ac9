package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonBaseInfoData;
import com.ralreno.oncon.data.PersonEnterInfoData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.data.enterprisecontact.StaffInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Puts names on the numbers and ids that messages and lists show. A number's name is, in order:
 * the name of the enterprise member with that mobile (from the account's member table, kept in
 * nameMap), the nickname stored for it, and else the number itself. Ids of the form
 * "number@domain" are read by their number. It also loads what the contact screens ask about one
 * person: the staff card and whether the person is a friend.
 */
public class ContactNameResolver {

    /** Session id of the system messages (the team account). */
    public static final String SYS_MSG_ID = AppConfig.T6;

    public interface RelationCallback {
        /** 0: a friend; 1: not a friend; -1: unknown (the query failed). */
        void onRelation(int code);
    }

    public interface StaffInfoCallback {
        /** The staff card, or null when there is none. */
        void onStaffInfoLoaded(StaffInfo info);
    }

    private static ContactNameResolver instance;

    public Context context;
    /** Enterprise members by mobile. */
    public HashMap<String, ArrayList<MemberData>> nameMap = new HashMap<String, ArrayList<MemberData>>();
    private String account;

    private ContactNameResolver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        syncEnterContacts();
    }

    public static synchronized ContactNameResolver getInstance(Context context) {
        if (instance == null) {
            instance = new ContactNameResolver(context);
        }
        return instance;
    }

    public static synchronized boolean isCreated() {
        return instance != null;
    }

    /** Reloads the enterprise members of the logged-in account. */
    public synchronized void syncEnterContacts() {
        account = AccountData.getInstance().getUsername();
        HashMap<String, ArrayList<MemberData>> map = null;
        if (!StringUtils2.isEmpty(account)) {
            try {
                map = new MemberHelper(account).findAllGroupbyMobile();
            } catch (Exception e) {
                map = null;
            }
        }
        nameMap = map != null ? map : new HashMap<String, ArrayList<MemberData>>();
    }

    /** Forgets the loaded names, as at logout; the next getInstance loads them afresh. */
    public void release() {
        synchronized (this) {
            nameMap = new HashMap<String, ArrayList<MemberData>>();
        }
        synchronized (ContactNameResolver.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    // ---- names ----

    /** The number part of an id "number@domain" (or of a plain number). */
    private static String number(String id) {
        if (id == null) {
            return "";
        }
        int at = id.indexOf('@');
        return (at >= 0 ? id.substring(0, at) : id).trim();
    }

    private synchronized MemberData member(String mobile) {
        List<MemberData> list = nameMap.get(mobile);
        if (list == null) {
            list = nameMap.get(StringUtils2.toPlainMobile(mobile));
        }
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private String memberName(String mobile) {
        MemberData m = member(mobile);
        return m == null || StringUtils2.isNull(m.name) ? "" : m.name;
    }

    /** The nickname row of mobile: name, update time, enter code, enter name, enter abbreviation; or null. */
    private String[] nicknameRow(String mobile) {
        String acc = account;
        if (StringUtils2.isEmpty(acc)) {
            return null;
        }
        try {
            return new NickNameHelper(acc).find(mobile);
        } catch (Exception e) {
            return null;
        }
    }

    private String nickname(String mobile) {
        String[] found = nicknameRow(mobile);
        return found == null || StringUtils2.isNull(found[0]) ? "" : found[0];
    }

    /**
     * The name of id: the member name, then (when useNickname) the nickname, else the number.
     * With appendNumber a found name is followed by the number in brackets.
     */
    public String resolveName(String id, boolean useNickname, boolean appendNumber) {
        String mobile = number(id);
        if (mobile.length() == 0) {
            return "";
        }
        String name = memberName(mobile);
        if (name.length() == 0 && useNickname) {
            name = nickname(mobile);
        }
        if (name.length() == 0) {
            return mobile;
        }
        return appendNumber ? name + "(" + mobile + ")" : name;
    }

    public String resolveName(String id) {
        return resolveName(id, true, false);
    }

    public String resolve(String id, boolean useNickname, boolean appendNumber) {
        return resolveName(id, useNickname, appendNumber);
    }

    public String getName(String id, boolean useNickname, boolean appendNumber) {
        return resolveName(id, useNickname, appendNumber);
    }

    public String getName(String id) {
        return resolveName(id);
    }

    public String getDisplayName(String id) {
        return resolveName(id);
    }

    public String getDisplayName(String id, boolean useNickname, boolean appendNumber) {
        return resolveName(id, useNickname, appendNumber);
    }

    public String getContactName(String id) {
        return resolveName(id);
    }

    public String getNameByMobile(String mobile) {
        return resolveName(mobile);
    }

    /** The name of a group member's id (a jid "number@domain"). */
    public String getMemberName(String jid) {
        return resolveName(jid);
    }

    /** The nickname kept for number, "" when there is none. */
    public String getRemarkName(String id) {
        return nickname(number(id));
    }

    public String getNameByAccount(String id) {
        return resolveName(id);
    }

    /** The nickname of id, else its name as resolveName gives it. */
    public String getNickname(String id) {
        String nick = nickname(number(id));
        return nick.length() > 0 ? nick : resolveName(id);
    }

    /** The sex of the member with mobile (PersonBaseInfoData.Sex_male / Sex_female), or "" when unknown. */
    public String getGender(String mobile) {
        MemberData m = member(number(mobile));
        return m == null || StringUtils2.isNull(m.sex) ? "" : m.sex;
    }

    /** A person with the enterprise to show beside the name (see getPersonEnterInfo). */
    public PersonEnterInfoData getPersonInfo(String id) {
        return getPersonEnterInfo(id, null);
    }

    public PersonBaseInfoData getContact(String id) {
        return getPersonInfo(id, null);
    }

    public PersonBaseInfoData getGroupMemberInfo(String id, String groupId) {
        return getPersonInfo(id, groupId);
    }

    /**
     * A person with the enterprise to show beside the name: the member of enterCode (or any
     * member) with that mobile, else the enterprise stored with the nickname.
     */
    public PersonEnterInfoData getPersonEnterInfo(String id, String enterCode) {
        PersonEnterInfoData info = new PersonEnterInfoData();
        info.mobile = number(id);
        info.name = resolveName(id);
        MemberData m = null;
        synchronized (this) {
            List<MemberData> list = nameMap.get(info.mobile);
            if (list != null) {
                for (MemberData d : list) {
                    if (m == null || (enterCode != null && enterCode.equals(d.enter_code))) {
                        m = d;
                    }
                }
            }
        }
        if (m != null) {
            info.enter_code = m.enter_code;
            info.enter_name = m.enter_name;
        } else {
            String[] row = nicknameRow(info.mobile);
            if (row != null) {
                info.enter_code = row[2];
                info.enter_name = row[3];
                info.enter_abbreviation = row[4];
            }
        }
        return info;
    }

    /** What the lists show of a person: name, mobile and enterprise. */
    public PersonBaseInfoData getPersonInfo(String mobile, String groupId) {
        PersonBaseInfoData info = new PersonBaseInfoData();
        info.mobile = number(mobile);
        info.name = resolveName(mobile);
        MemberData m = member(info.mobile);
        if (m != null) {
            info.enter_code = m.enter_code;
        }
        return info;
    }

    /** True when mobile is an enterprise member of the account; exact false compares plain numbers. */
    public static boolean isContact(String mobile, boolean exact) {
        ContactNameResolver r;
        synchronized (ContactNameResolver.class) {
            r = instance;
        }
        String key = exact ? number(mobile) : StringUtils2.toPlainMobile(number(mobile));
        if (key.length() == 0) {
            return false;
        }
        if (r != null) {
            return r.member(key) != null;
        }
        String acc = AccountData.getInstance().getUsername();
        if (StringUtils2.isEmpty(acc)) {
            return false;
        }
        try {
            return new MemberHelper(acc).getMemberByMobile(key) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isContactMobile(String mobile, boolean exact) {
        return isContact(mobile, exact);
    }

    /** The mobile as the payment server takes it: encrypted with AppConfig.ENCRYPT_KEY. */
    public String encryptMobile(String mobile) {
        return CryptoUtil.encrypt(mobile, AppConfig.ENCRYPT_KEY);
    }

    // ---- loads ----

    /** Loads the member's staff card from the server on a background thread. */
    public void loadStaffInfo(final MemberData member, final StaffInfoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StaffInfo info = null;
                try {
                    ApiResult result = new EnterpriseApiClient(context).getStaffInfo(member.mobile, member.enterid);
                    if (result != null && result.getData() instanceof StaffInfo) {
                        info = (StaffInfo) result.getData();
                    }
                } catch (Exception e) {
                    info = null;
                }
                if (callback != null) {
                    callback.onStaffInfoLoaded(info);
                }
            }
        }).start();
    }

    /** Asks the server's friend list whether mobile is a friend, on a background thread. */
    public void queryRelation(final String mobile, final RelationCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                try {
                    ApiResult result = new FriendApi(context).listFriends();
                    if (result != null && result.isSuccess() && result.getData() instanceof List) {
                        code = 1;
                        String wanted = StringUtils2.toPlainMobile(mobile);
                        for (Object o : (List<?>) result.getData()) {
                            if (o instanceof LinkManFriend
                                    && wanted.equals(StringUtils2.toPlainMobile(((LinkManFriend) o).mobile))) {
                                code = 0;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    code = -1;
                }
                if (callback != null) {
                    callback.onRelation(code);
                }
            }
        }).start();
    }
}
