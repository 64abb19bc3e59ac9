package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppGroupInfo;

import java.util.ArrayList;

/**
 * The app's view of a group: the stored SIXmppGroupInfo plus the group type, the join right and
 * the members that matched the last search.
 */
public class GroupInfo extends SIXmppGroupInfo implements ImGroup {

    public int groupType;
    public int right;
    public ArrayList<String> matchedMembers = new ArrayList<String>();

    public GroupInfo() {
        super();
    }

    public GroupInfo(SIXmppGroupInfo info) {
        super();
        name = info.name;
        bizcode = info.bizcode;
        biztype = info.biztype;
        category = info.category;
        place = info.place;
        introduct = info.introduct;
        editor = info.editor;
        roomtype = info.roomtype;
        enterCode = info.enterCode;
        sys_target = info.sys_target;
        dep_id = info.dep_id;
        save = info.save;
        push = info.push;
        top = info.top;
        groupid = info.groupid;
        creator = info.creator;
        count = info.count;
        size = info.size;
        owners = info.owners;
        members = info.members;
        ownersO = info.ownersO;
        membersO = info.membersO;
        groupImage = info.groupImage;
        thdappid = info.thdappid;
        thdroomid = info.thdroomid;
        geo = info.geo;
        wspace_url = info.wspace_url;
        mspace_url = info.mspace_url;
        wspaceUrl = info.wspaceUrl;
        mspaceUrl = info.mspaceUrl;
    }

    public String getGroupId() {
        return groupid;
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return name;
    }

    /** The name, or the group id when the group has no name. */
    public String getDisplayName() {
        return TextUtils.isEmpty(name) ? groupid : name;
    }

    public String getShowName() {
        return getDisplayName();
    }

    /** Owners are the group's admins. */
    public boolean isAdmin(String jid) {
        return isOwner(jid);
    }

    /** Managers are the group's owners. */
    public boolean isManager(String jid) {
        return isOwner(jid);
    }

    /** Whether the bound phone may edit the group's notices: it is an owner. */
    public boolean checkBindPhone(String phone) {
        return isOwner(phone);
    }

    public boolean containsMember(String jid) {
        return isMember(jid);
    }

    public boolean isOwner(String jid) {
        return owners != null && owners.contains(jid);
    }

    @Override
    public boolean hasMember(String jid) {
        return isMember(jid);
    }

    /** The display names of the members that matched the last search, joined with commas. */
    public String getMatchedMemberNames() {
        StringBuilder names = new StringBuilder();
        for (String member : matchedMembers) {
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(ImDataManager.getInstance().getNameResolver().resolveName(member));
        }
        return names.toString();
    }

    public String getMemberNames() {
        return getMatchedMemberNames();
    }
}
