/*
 * Holds one group's attributes and its membership, kept as two roles: owners and members. Each
 * role has a list of JID strings and a parallel list of SIXmppGroupMember objects. Every add,
 * remove, parse and clear updates both lists of a role together, so lookups by string and by
 * object agree. Membership can be built from the constructor, from a comma-joined string of
 * pipe-encoded members, or from a JSON array split by role. Server-side actions such as invite,
 * kick, edit, create, leave and destroy go through the GroupManager singleton. Invite and kick
 * also update the local lists, but only when the server returns status "0".
 */
package com.ralreno.oncon.api;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringUtils2;
import unnamed.ApiResult;

/**
 * 群信息
 */
public class SIXmppGroupInfo {
    public String name = "";//名称
    public String bizcode;//群组代码
    public String biztype;//业务类型
    public String category;//群组分参
    public String place;//群组区域
    public String introduct;//群简介
    public String editor; //缺省发言角色
    public String roomtype; //群管理权限
    public String enterCode = ""; //进群邀请码
    public String sys_target; //目标客户权限
    public String dep_id;
    public String save = "1";//是否保存到通讯录: 0 --不保存， 1 --保存
    public String push = "1";//是否接收推送： 0 --不接收推送， 1 --接收推送
    public String top = "0";//是否置顶群 0为不置顶，1为置顶，默认为0
    public String groupid;
    public String creator;
    public int count;
    public int size;
    /**
     * owners and ownersO are parallel: the JID at each index matches ownersO's userJID at that
     * index when the lists are filled by the methods below. members and membersO follow the same
     * rule.
     */
    public ArrayList<String> owners;
    public ArrayList<String> members;
    /**
     * Separates encoded members in parseOwner2Str and parseMember2Str. Each member encodes itself
     * with "|", so the two separators do not clash.
     */
    public static final String  member_split = ",";
    public ArrayList<SIXmppGroupMember> ownersO;
    public ArrayList<SIXmppGroupMember> membersO;

    public String groupImage;//图片路径,在列表中显示圈子图片
    public String thdappid;
    public String thdroomid;
    public String geo;//地理位置
    public String wspace_url;
    public String mspace_url;
    public String wspaceUrl;
    public String mspaceUrl;

    public String getMemberUserType(String userJID) {
        if (TextUtils.isEmpty(userJID)) return "";
        SIXmppGroupMember member = getMembers(userJID);
        return member != null ? member.userType : "";
    }
    /**
     * Searches owners before members and returns the first object whose userJID matches. Returns
     * null for an empty JID or when no member matches.
     */
    public SIXmppGroupMember getMembers(String userJID) {
        if (TextUtils.isEmpty(userJID)) return null;
        for (SIXmppGroupMember member : ownersO) {
            if (userJID.equals(member.userJID)) return member;
        }
        for (SIXmppGroupMember member : membersO) {
            if (userJID.equals(member.userJID)) return member;
        }
        return null;
    }
    /**
     * Joins each owner's parse2Str with commas, with no separator before the first. For example,
     * owners a (type 1) and b (type 2) give "a|1|" + "," + "b|2|" when the enter codes are empty.
     */
    public String parseOwner2Str() {
        StringBuffer stringBuffer = new StringBuffer();
        int index = 0;
        for (SIXmppGroupMember item : ownersO) {
            if (index > 0) {
                stringBuffer.append(member_split);
            }
            stringBuffer.append(item.parse2Str());
            index++;
        }
        return stringBuffer.toString();
    }
    /**
     * Appends to the existing owner lists without clearing them, so calling this twice duplicates
     * owners. Empty tokens and tokens that decode to an empty JID are skipped.
     */
    public void parseOwnerFromStr(String data) {
        if (TextUtils.isEmpty(data)) return;
        String[] datas = data.split(member_split);
        for (String item : datas) {
            if (TextUtils.isEmpty(item)) continue;
            SIXmppGroupMember member = new SIXmppGroupMember();
            member.parseFromStr(item);
            if (TextUtils.isEmpty(member.userJID)) continue;
            owners.add(member.userJID);
            ownersO.add(member);
        }
    }
    public String parseMember2Str() {
        StringBuffer stringBuffer = new StringBuffer();
        int index = 0;
        for (SIXmppGroupMember item : membersO) {
            if (index > 0) {
                stringBuffer.append(member_split);
            }
            stringBuffer.append(item.parse2Str());
            index++;
        }
        return stringBuffer.toString();
    }
    public void parseMemberFromStr(String data) {
        if (TextUtils.isEmpty(data)) return;
        String[] datas = data.split(member_split);
        for (String item : datas) {
            if (TextUtils.isEmpty(item)) continue;
            SIXmppGroupMember member = new SIXmppGroupMember();
            member.parseFromStr(item);
            if (TextUtils.isEmpty(member.userJID)) continue;
            members.add(member.userJID);
            membersO.add(member);
        }
    }

    /**
     * 按角色解析群成员列表，替换现有成员
     * @param array
     */
    public void parseMemberlistFromJson(JSONArray array) {
        // Clears all four lists before reading, so the JSON fully replaces the current membership.
        // Entries whose role is neither "owner" nor "member" are dropped. A missing "role" or a
        // bad element throws inside the loop. The error is only logged, so the lists keep the
        // entries read before it.
        try {
            owners.clear();
            ownersO.clear();
            members.clear();
            membersO.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                SIXmppGroupMember member = new SIXmppGroupMember();
                member.parseFromJson(json);
                String role = json.getString("role");
                if (role.equals("owner")) {
                    owners.add(member.userJID);
                    ownersO.add(member);
                } else if (role.equals("member")) {
                    members.add(member.userJID);
                    membersO.add(member);
                }
            }
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * Picks at most four JIDs, owners first, then members to fill the remaining slots. For
     * example, 1 owner and 5 members gives the owner plus the first 3 members, while 6 owners
     * gives the first 4 owners and no members.
     */
    public ArrayList<String> getMembers4Head() {
        ArrayList<String> members4Head = new ArrayList<String>();
        int maxHeadCount = 4;
        for (int i = 0, size = owners.size(); i < size; i++) {
            if (i >= maxHeadCount) break;
            members4Head.add(owners.get(i));
        }
        int maxCount = maxHeadCount - members4Head.size();
        if (maxCount <= 0) return members4Head;
        for (int i = 0, size = members.size(); i < size; i++) {
            if (i >= maxCount) break;
            members4Head.add(members.get(i));
        }
        return members4Head;
    }


    /**
     * Creates the four lists. Every other method assumes they are non-null, so the parameterized
     * constructor calls this one first.
     */
    public SIXmppGroupInfo() {
        owners = new ArrayList<String>();
        members = new ArrayList<String>();
        ownersO = new ArrayList<SIXmppGroupMember>();
        membersO = new ArrayList<SIXmppGroupMember>();
    }

    /**
     * Initialises the lists through the no-argument constructor, then fills them from owners and
     * members.
     */
    public SIXmppGroupInfo(String groupid, String name, ArrayList<String> owners, ArrayList<String> members) {
        this();
        this.groupid = groupid;
        this.name = name;
        setOwners(owners);
        setMembers(members);
    }

    /**
     * Gives a 32-character hex id: the 36-character UUID string with its four dashes removed.
     */
    public static String randomNewGroupid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Appends the given JIDs to members and adds a membersO entry for each with type
     * UserType_Member. It does not remove duplicates.
     */
    private void setMembers(ArrayList<String> members) {
        if (members == null) return;
        this.members.addAll(members);
        for (String item : members) {
            SIXmppGroupMember member = new SIXmppGroupMember();
            member.userJID = item;
            member.userType = SIXmppGroupMember.UserType_Member;
            membersO.add(member);
        }
    }

    /**
     * Appends the given JIDs to owners. Each ownersO entry also gets type UserType_Member.
     */
    private void setOwners(ArrayList<String> owners) {
        if (owners == null) return;
        this.owners.addAll(owners);
        for (String item : owners) {
            SIXmppGroupMember member = new SIXmppGroupMember();
            member.userJID = item;
            member.userType = SIXmppGroupMember.UserType_Member;
            ownersO.add(member);
        }
    }

    /**
     * 群角色类型
     */
    public enum RoleType {
        TYPE_OWNER,
        TYPE_MEMBER,
    }

    public static String roomType_1 = "1";
    public static String roomType_2 = "2";
    public static String roomType_3 = "3";
    public static String roomType_4 = "4";
    public static String roomType_5 = "5";
    public static String roomType_6 = "6";
    public static String roomType_8 = "8";

    /**
     * Packs roomtype and enterCode into a single column value of the form "roomtype,enterCode",
     * for example "3,abc". setRoomtypeFromDB reverses this packing.
     */
    public String getRoomtype4DB() {
        return StringUtils2.toSafeString(roomtype) + "," + StringUtils2.toSafeString(enterCode);
    }
    /**
     * "3,abc" gives roomtype "3" and enterCode "abc". For "3" or "3," only roomtype is set,
     * because String.split drops trailing empty fields. enterCode then keeps its current value.
     */
    public void setRoomtypeFromDB(String roomtypeDB) {
        if (TextUtils.isEmpty(roomtypeDB)) return;
        String[] data = roomtypeDB.split(",");
        this.roomtype = data[0];
        if (data.length > 1) {
            this.enterCode = data[1];
        }
    }


    /**
     * 添加一个人入群, 运用于群创建或邀请新人后
     * @param addOne
     */
    public void addMember(String addOne) {
        // Adds the JID to members only if it is absent from both members and owners. This avoids
        // duplicates when the same person is added again after an invite. A null JID is ignored.
        if (addOne == null) return;
        boolean hasExist = false;
        for (String item : members) {
            if (addOne.equals(item)) {
                hasExist = true;
                break;
            }
        }
        for (String item : owners) {
            if (addOne.equals(item)) {
                hasExist = true;
                break;
            }
        }
        if (!hasExist) {
            addMemberOnly(addOne);
        }
    }
    /**
     * Unlike addMember, this adds without a duplicate check.
     */
    public void addMemberOnly(String member) {
        if (TextUtils.isEmpty(member)) return;
        members.add(member);
        SIXmppGroupMember memberO = new SIXmppGroupMember();
        memberO.userJID = member;
        memberO.userType = SIXmppGroupMember.UserType_Member;
        membersO.add(memberO);
    }
    public void addOwner(String owner) {
        if (TextUtils.isEmpty(owner)) return;
        owners.add(owner);
        SIXmppGroupMember memberO = new SIXmppGroupMember();
        memberO.userJID = owner;
        memberO.userType = SIXmppGroupMember.UserType_Member;
        ownersO.add(memberO);
    }

    /**
     * Removes the JID from both roles, owners first.
     */
    public void removeMember(String owner) {
        removeOwner(owner);
        removeMemberOnly(owner);
    }
    /**
     * List.remove removes only the first matching string, and the loop removes only the first
     * matching object. A JID present twice therefore leaves one copy in each list.
     */
    public void removeMemberOnly(String member) {
        if (TextUtils.isEmpty(member)) return;
        members.remove(member);
        SIXmppGroupMember memberO = null;
        for (SIXmppGroupMember item : membersO) {
            if (item.userJID.equals(member)) {
                memberO = item;
                break;
            }
        }
        if (memberO != null) {
            membersO.remove(memberO);
        }
    }
    public void removeOwner(String owner) {
        if (TextUtils.isEmpty(owner)) return;
        owners.remove(owner);
        SIXmppGroupMember memberO = null;
        for (SIXmppGroupMember item : ownersO) {
            if (item.userJID.equals(owner)) {
                memberO = item;
                break;
            }
        }
        if (memberO != null) {
            ownersO.remove(memberO);
        }
    }

    /**
     * 是否该群成员
     * @param jid
     * @return
     */
    public boolean isMember(String jid) {
        if (jid == null) {
            return false;
        }
        if (this.owners.contains(jid)) {
            return true;
        }
        if (this.members.contains(jid)) {
            return true;
        }
        return false;
    }

    /**
     * 群人数
     * @return
     */
    public int getCount() {
        // Counts by summing the sizes of the two role lists. It does not read the count field.
        int length = 0;
        length += owners == null ? 0 : owners.size();
        length += members == null ? 0 : members.size();
        return length;
    }

    /**
     * 获取群成员列表
     */
    public ArrayList<String> getAllMembers() {
        // Returns a new list with owners first, then members. Changing it does not affect this
        // group.
        ArrayList<String> allmembers =new ArrayList<String>();
        allmembers.addAll(owners);
        allmembers.addAll(members);
        return allmembers;
    }

    /**
     * 邀请一个人入群
     * 将自动刷新群成员数量
     * @return
     */
    public ApiResult inviteMember(String addOne, String reason) {
        // The local members list changes only when the server status is "0"; addMember then skips
        // JIDs that are already present.
        ApiResult result = GroupManager.getInstance().inviteGroupMember(groupid, addOne, reason);
        if ("0".equals(result.getStatus())) {
            addMember(addOne);
        }
        return result;
    }
    /**
     * 邀请一组人入群
     * 将自动刷新群成员数量
     * @return
     */
    public ApiResult inviteMembers(ArrayList<String> members, ArrayList<String> reason) {
        // For a null or empty list, returns a result with status "1" and never calls GroupManager.
        ApiResult result = new ApiResult();
        result.setStatus("1");
        if (members == null || members.size() <= 0) {
            return result;
        }
        result = GroupManager.getInstance().inviteGroupMembers(groupid, members, reason);
        if ("0".equals(result.getStatus())) {
            for (String item : members) {
                addMember(item);
            }
        }
        return result;
    }

    /**
     * 踢出群人群
     * @param kickOne
     * @return
     */
    public ApiResult kickMember(String kickOne) {
        // On status "0", the JID is removed from both roles, because the caller does not say which
        // role the kicked person held.
        ApiResult result = GroupManager.getInstance().kickMember(groupid, kickOne);
        if ("0".equals(result.getStatus())) {
            removeMemberOnly(kickOne);
            removeOwner(kickOne);
        }
        return result;
    }

    /**
     * 踢出群人群
     * @param kickOnes
     * @return
     */
    public ApiResult kickMember(List<String> kickOnes) {
        ApiResult result = GroupManager.getInstance().kickMember(groupid, kickOnes);
        if ("0".equals(result.getStatus())) {
            for (String kickOne : kickOnes) {
                removeMemberOnly(kickOne);
                removeOwner(kickOne);
            }
        }
        return result;
    }

    /**
     * 解散群
     * @return
     */
    public ApiResult one_key_destroy(String operator, String reason) {
        return GroupManager.getInstance().onekey_destroyGroup(operator, reason);
    }

    /**
     * 修改群成员角色类型
     * @param operJid
     * @param roleSel
     * @return
     */
    public int m1_chatroom_role_set(String operJid, String roleSel) {
        // Sends the role change for this group through GroupManager and returns its int result.
        // The local owner and member lists are not changed here.
        return GroupManager.getInstance().m1_chatroom_role_set(this.groupid, operJid, roleSel);
    }

    /**
     * 校验群成员角色类型
     * @return
     */
    public String check_chatroom_role() {
        // Checks the role of the currently logged-in user, whose name comes from
        // ConnectionManager, in this group.
        return GroupManager.getInstance().check_chatroom_role(this.groupid, ConnectionManager.getInstance().getUsername());
    }

    /**
     * 创建群,
     * 实体需含属性：群ID，名称，群成员列表
     * @return
     */
    public boolean create() {
        // Returns true when GroupManager.createGroupChat returns a non-null result for this
        // object.
        return GroupManager.getInstance().createGroupChat(this)!= null;
    }

    /**
     * 编辑群,
     * 实体需含属性：群ID
     * @return
     */
    public int group_edit() {
        return GroupManager.getInstance().group_edit(this);
    }
    /**
     * 创建群,
     * 实体需含属性：群ID，名称，群成员列表
     * @return
     */
    public ApiResult group_add() {
        return GroupManager.getInstance().group_add(this);
    }


    /**
     * 离开群,删除自己群成员
     * @return
     */
    public ApiResult leave() {
        return GroupManager.getInstance().leaveGroup(groupid, name);
    }
    /**
     * 解散群,群主使用
     * @return
     */
    public boolean destroy() {
        // Returns true only when GroupManager.destroyGroup reports success. This object's lists
        // are not cleared.
        if (GroupManager.getInstance().destroyGroup(groupid, name)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "SIXmppGroupInfo{" +
                "groupid='" + groupid + '\'' +
                ", name='" + name + '\'' +
                ", bizcode='" + bizcode + '\'' +
                ", biztype='" + biztype + '\'' +
                '}';
    }
}
