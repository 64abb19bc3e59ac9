package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * 群管理监听接口
 */
public interface SIXmppGroupManagerListener {

    /**
     * 异步处理创建群
     * @param group
     */
    public void joinNewGroup(SIXmppGroupInfo group);

    /**
     * 异步离开群
     * @param groupid
     * @param groupName
     */
    public void leaveGroup(String groupid, String groupName);


    /**
     * 异步修改群名称接口
     * @param groupid
     * @param newGroupName
     */
    public void updGroupName(String groupid, String newGroupName);

    /**
     * Listener callbacks for group changes; they are registered through SIXmppGroupChatManager.
     */
    public void updRoleType(String groupid, String jid, SIXmppGroupInfo.RoleType roleType);

    public void queryAllGroups();

    public void queryMember(String groupid);

    public void removeMember(String groupId, String member);

    public void joinMember(String groupId, ArrayList<String> members);

    /** The group was dissolved; dissolveType tells how. */
    public default void onGroupDissolved(String groupId, String dissolveType) {
    }

    public default void onMemberInvited(String groupId, String inviteName) {
    }

    public default void onMemberExited(String groupId, String exitName) {
    }
}
