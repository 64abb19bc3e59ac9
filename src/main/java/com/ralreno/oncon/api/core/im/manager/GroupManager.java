/*
 * Keeps the local group store in step with the server and passes group changes on to registered
 * listeners. getInstance returns one shared instance. synGroups runs initGroupInfosFromServer on a
 * background thread. That method reads the local groups, registers a multi-user chat for each, and
 * fetches the server list. It then deletes local groups the server no longer has, updates changed
 * ones and inserts new ones. The remaining methods mostly wrap a NetInterface call, then on
 * success write IMDataDB and fire the matching notify method. Every notify method iterates over a
 * copy of ListenerManager's group listener list.
 */
package com.ralreno.oncon.api.core.im.manager;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.network.NetInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

import unnamed.ApiResult;
import unnamed.ChatException;
import unnamed.NetworkUtils2;
import org.jxmpp.jid.parts.Resourcepart;
import unnamed.StringEncoder;

/**
 * mContext and mNetInterface, used throughout, are inherited rather than declared here.
 */
public class GroupManager extends BaseManager{
	/**
	 * Created lazily by getInstance while holding the lock on obj.
	 */
	public static GroupManager instance;
	public static final Object obj = new Object();
	
	/**
	 * The outer null check avoids taking the lock once the instance exists. The inner check stops
	 * two threads that both saw null from each creating an instance.
	 */
	public static GroupManager getInstance() {
		if (instance == null) {
			synchronized (obj) {
				if (instance == null) {
					instance = new GroupManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Counts the retry rounds of a failing initGroupInfosFromServer(true) call. It is reset to 0
	 * on success or after RETRY_TIMES retries. With RETRY_TIMES at 3, one retrying call queries
	 * the server at most 4 times: the first call, then 3 recursive calls. Each failed attempt is
	 * followed by a 5 second sleep.
	 */
	public int initGroupInfosFromServerTimes = 0;
	public static final int RETRY_TIMES = 3;
	/**
	 * The last sync thread started by synGroups. It is replaced only once it has TERMINATED, so
	 * synGroups never starts a second sync while one of its own is still running.
	 */
	public Thread initThread = null;
	
	/**
	 * Starts a background sync without retry and returns at once. Because the method is
	 * synchronized, the check and replacement of initThread happen as one step for concurrent
	 * callers. The thread's work runs inside initGroupInfosFromServer, which also locks this
	 * instance, so it waits for other synchronized calls.
	 */
	public synchronized void synGroups() {
		try {
			// A thread that is NEW or still running fails this test, so no new thread is created
			// for it.
			if (initThread == null || initThread.getState() == Thread.State.TERMINATED) {
				initThread = new Thread() {
					@Override
					public void run() {
						initGroupInfosFromServer(false);
					}
				};
				initThread.start();
			} else if (!initThread.isAlive()) {
				initThread.start();
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}
	
	/**
	 * With retry false, one failed server query ends the call and local data is left as it is.
	 * With retry true, the call sleeps and calls itself again, using initGroupInfosFromServerTimes
	 * to stop after RETRY_TIMES extra attempts. Any exception escaping the steps below is logged
	 * and ends the sync without notifyQueryAllGroups.
	 */
	public synchronized void initGroupInfosFromServer(final boolean retry) {
        try {
            final NetInterface ni = new NetInterface();
            ArrayList<SIXmppGroupInfo> groupInfos_sever = new ArrayList<>();
            IMDataDB imdb = IMDataDB.getInstance();
            ArrayList<SIXmppGroupInfo> groupInfos_local = null;
            groupInfos_local = imdb.group_queryAll();
            if (groupInfos_local == null) {
                groupInfos_local = new ArrayList<>();
            }
            // Chats for stored groups are registered before the server query, so they exist even
            // when the query fails. initMUC skips groups already registered, so retries do not
            // notify twice.
            for (SIXmppGroupInfo info : groupInfos_local) {
                initMUC(info);
            }
            NetInterface.STATUS ret = ni.chatroom_query(
                    ConnectionManager.getInstance().getUsername(),
                    groupInfos_sever);
            if (ret == NetInterface.STATUS.SUCCESS) {
                initGroupInfosFromServerTimes = 0;
                // First-sync shortcut: with nothing stored locally, the whole server list is
                // inserted in bulk and each group gets its chat. One failure of initMUC is logged
                // and the loop moves on to the next group.
                if (groupInfos_local.size() == 0 && groupInfos_sever.size() > 0) {
                    imdb.insertGroups(groupInfos_sever);
                    for (SIXmppGroupInfo nGroup : groupInfos_sever) {
                        try {
                            initMUC(nGroup);
                        } catch (Exception e) {
                            Log.printStackTrace(e);
                        }
                    }
                    notifyQueryAllGroups();
                    return;
                }

                // Removal pass, matching by groupid only. A local group with no server entry is
                // deleted, and leaveGroup listeners receive its stored name. Example: local {A, B}
                // and server {B, C} deletes A.
                for (SIXmppGroupInfo oGroup : groupInfos_local) {
                    boolean bDiff = true;
                    for (SIXmppGroupInfo nGroup : groupInfos_sever) {
                        if (oGroup.groupid.equals(nGroup.groupid)) {
                            bDiff = false;
                            break;
                        }
                    }
                    if (bDiff) {
                        imdb.group_deleteGroup(oGroup.groupid);
                        notifyLeaveGroup(oGroup.groupid, oGroup.name);
                    }
                }
                // Update and insert pass. Each server group is matched by groupid against the
                // local list, which still holds the groups just deleted. Those groups are not on
                // the server, so they never match.
                for (SIXmppGroupInfo nGroup : groupInfos_sever) {
                    boolean bNewGroup = true;
                    for (SIXmppGroupInfo oGroup : groupInfos_local) {
                        if (!oGroup.groupid.equals(nGroup.groupid)) {
                            continue;
                        }
                        bNewGroup = false;
                        // equals is called on the server copy's fields, so a null field there
                        // throws and ends the sync through the outer catch. When all five fields
                        // match, only name and roomtype are checked. A name change is saved and
                        // announced as joinNewGroup. A roomtype change is only saved. Example: a
                        // changed enterCode fails this test, so the else branch copies all ten
                        // fields, saves them and notifies.
                        if (nGroup.thdappid.equals(oGroup.thdappid)
                                && nGroup.thdroomid.equals(oGroup.thdroomid)
                                && nGroup.mspace_url
                                .equals(oGroup.mspace_url)
                                && nGroup.mspaceUrl
                                .equals(oGroup.mspaceUrl)
                                && nGroup.enterCode
                                .equals(oGroup.enterCode)) {
                            if (!nGroup.name.equals(oGroup.name)) {
                                oGroup.name = nGroup.name;
                                imdb.insertOrUpdateGroupBaseInfo(oGroup);
                                notifyJoinNewGroup(oGroup);
                            } else if (!nGroup.roomtype.equals(oGroup.roomtype)) {
                                oGroup.roomtype = nGroup.roomtype;
                                imdb.insertOrUpdateGroupBaseInfo(oGroup);
                            }
                        } else {
                            oGroup.thdappid = nGroup.thdappid;
                            oGroup.thdroomid = nGroup.thdroomid;
                            oGroup.dep_id = nGroup.dep_id;
                            oGroup.wspace_url = nGroup.wspace_url;
                            oGroup.mspace_url = nGroup.mspace_url;
                            oGroup.wspaceUrl = nGroup.wspaceUrl;
                            oGroup.mspaceUrl = nGroup.mspaceUrl;
                            oGroup.name = nGroup.name;
                            oGroup.roomtype = nGroup.roomtype;
                            oGroup.enterCode = nGroup.enterCode;
                            imdb.insertOrUpdateGroupBaseInfo(oGroup);
                            notifyJoinNewGroup(oGroup);
                        }
                        // Stop at the first local match, so each server group updates at most one
                        // local record.
                        break;
                    }

                    // Builds a separate record from the server fields instead of storing the
                    // server object itself. It then saves the record and registers its chat, and
                    // initMUC sends joinNewGroup. A failure for one group is logged and the loop
                    // continues.
                    if (bNewGroup) {
                        try {
                            SIXmppGroupInfo ogroup = new SIXmppGroupInfo();
                            ogroup.groupid = nGroup.groupid;

                            ogroup.thdappid = nGroup.thdappid;
                            ogroup.thdroomid = nGroup.thdroomid;
                            ogroup.dep_id = nGroup.dep_id;
                            ogroup.wspace_url = nGroup.wspace_url;
                            ogroup.mspace_url = nGroup.mspace_url;
                            ogroup.wspaceUrl = nGroup.wspaceUrl;
                            ogroup.mspaceUrl = nGroup.mspaceUrl;
                            ogroup.name = nGroup.name;
                            ogroup.roomtype = nGroup.roomtype;
                            ogroup.enterCode = nGroup.enterCode;
                            imdb.insertOrUpdateGroupBaseInfo(ogroup);
                            initMUC(ogroup);
                        } catch (Exception e) {
                            Log.printStackTrace(e);
                        }
                    }
                }

                // A single queryAllGroups notification follows all deletions, updates and inserts.
                notifyQueryAllGroups();
                return;
            } else {
                if (!retry) {
                    return;
                }
                // The sleep holds this instance's lock, so other synchronized calls, such as
                // synGroups, wait for it. The recursive call re-enters the same lock, which Java
                // monitors allow.
                Thread.sleep(5 * 1000l);
                if (initGroupInfosFromServerTimes < RETRY_TIMES) {
                    initGroupInfosFromServerTimes++;
                    initGroupInfosFromServer(retry);
                } else {
                    initGroupInfosFromServerTimes = 0;
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * Unknown group: inserts a minimal record holding only the id and subject as name, then sends
     * joinNewGroup. Known group with a different name: renames it and sends updGroupName. Same
     * name: nothing happens. A null subject for a known group throws, and the exception is logged.
     */
    public void updateSubject(String groupid, String subject) {
        try {
            IMDataDB imdb = IMDataDB.getInstance();
            SIXmppGroupInfo groupInfo = imdb.getGroupById(groupid);
            if (groupInfo == null) {
                groupInfo = new SIXmppGroupInfo();
                groupInfo.groupid = groupid;
                groupInfo.name = subject;
                imdb.group_insertGroup(groupInfo);
                notifyJoinNewGroup(groupInfo);
            } else {
                if (!subject.equals(groupInfo.name)) {
                    imdb.group_setNickname(groupid, subject);
                    notifyUpdGroupName(groupid, subject);
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * 创建一个新的多人聊天
     *
     * @param groupInfo
     * @return
     */
    public MultiUserChat createGroupChat(SIXmppGroupInfo groupInfo) {
        // Returns null without a network, before any lookup.
        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            return null;
        }
        // A chat already known to SIChatManager is returned as is. The room is only created and
        // configured when this lookup gives null.
        MultiUserChat muc = SIChatManager.getInstance().createGroupChat(
                groupInfo.groupid);
        if (muc != null) {
            return muc;
        }
        // Creation needs both an id and a name; otherwise null is returned.
        if (groupInfo.groupid == null || groupInfo.name == null) {
            return null;
        }
        MultiUserChat chat = null;
        try {
            chat = SIChatManager.getInstance().getGroupChatWithAdd(
                    groupInfo.groupid);
            // 群名称固定为“圈子”
            groupInfo.name = "圈子";
            // The overwritten name is both the nickname used to create the room and the name later
            // saved by group_insertGroup.
            chat.create(Resourcepart.from(groupInfo.name));
            // get DefaultConfig
            Form form = chat.getConfigurationForm();
            // get answer form
            Form submitForm = form.createAnswerForm();
            // 初始化ROOM
            Iterator<FormField> iter = form.getFields().iterator();
            FormField field = null;
            // Copies the default answer of every visible field that has a variable name. Fields
            // not set explicitly below are then submitted with the server's defaults.
            while (iter.hasNext()) {
                field = iter.next();
                if (FormField.Type.hidden.equals(field.getType()))
                    continue;
                if (field.getVariable() == null)
                    continue;
                submitForm.setDefaultAnswer(field.getVariable());
            }
            // 填充respond from
            submitForm.setAnswer("muc#roomconfig_roomname", "圈子");
            submitForm.setAnswer("muc#roomconfig_persistentroom", true);
            submitForm.setAnswer("muc#roomconfig_allowinvites", true);
            submitForm.setAnswer("muc#roomconfig_enablelogging", false);
            submitForm.setAnswer("x-muc#roomconfig_registration", true);
            // 提交表单
            chat.sendConfigurationForm(submitForm);
            // join Group
            try {
                // A failed join or subject change is only logged. The room is still saved and
                // returned.
                chat.join(Resourcepart.from(ConnectionManager.getInstance()
                        .getIMNameInGroup()));
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
            try {
                chat.changeSubject("圈子");
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
            // The record is stored and the chat cached only after the configuration was submitted.
            // Any earlier exception leads to null with nothing stored.
            IMDataDB.getInstance().group_insertGroup(groupInfo);
            SIChatManager.getInstance().putGroupChat(groupInfo.groupid,
                    chat);

            return chat;
        } catch (XMPPException e) {
            Log.printStackTrace(e);
        } catch (SmackException.NotConnectedException e) {
            ConnectionManager.getInstance().notifyStatusChanged(1);
            Log.printStackTrace(e);
        } catch (SmackException.NoResponseException e) {
            ConnectionManager.getInstance().notifyStatusChanged(1);
            Log.printStackTrace(e);
        } catch (SmackException e) {
            Log.printStackTrace(e);
        } catch (InterruptedException e) {
        } catch (org.jxmpp.stringprep.XmppStringprepException e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * 根据群组ID修改群名称
     *
     * @param groupInfo 二级群ID，如果二级群ID存在就修改它
     * @return
     */
    public boolean changeGroupSubject(SIXmppGroupInfo groupInfo) {
        // Checks run in order: network, connection, non-empty id and name, then a registered chat.
        // The first check that fails returns false without contacting the server.
        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            return false;
        }

        if (!ConnectionManager.getInstance().isConnected()) {
            return false;
        }

        if (TextUtils.isEmpty(groupInfo.groupid)
                || TextUtils.isEmpty(groupInfo.name)) {
            return false;
        }

        MultiUserChat chat = SIChatManager.getInstance()
                .getGroupChat(groupInfo.groupid);
        if (chat == null) {
            // room not exist
            return false;
        }

        NetInterface ni = new NetInterface();
        // 执行修改
        int ret = ni.group_update(groupInfo);
        // group_update returns 0 on success. Only listeners are told of the new name; IMDataDB is
        // not written here.
        if (ret == 0) {
            notifyUpdGroupName(groupInfo.groupid, groupInfo.name);
            return true;
        } else {
            return false;
        }
    }

	
	/**
	 * Registers the group's chat only when getGroupChat gives null, and sends joinNewGroup only in
	 * that case. Calling it again for a group already registered sends no second notification.
	 */
	public void initMUC(SIXmppGroupInfo groupInfo) {
		if(SIChatManager.getInstance().getGroupChat(groupInfo.groupid)!=null){
			return ;
		}
		SIChatManager.getInstance().getGroupChatWithAdd(groupInfo.groupid);
		notifyJoinNewGroup(groupInfo);
	}
	
	/**
	 * Iterates over a copy of the listener list, so the shared list can change during callbacks
	 * without disturbing the loop.
	 */
	public static void notifyJoinNewGroup(SIXmppGroupInfo info) {
        final ArrayList<SIXmppGroupManagerListener> listeners = ListenerManager
                .getInstance().getGroupManagerListener();
        if (listeners != null) {
            // One try surrounds the whole loop. An exception from one listener is swallowed and
            // the listeners after it are skipped. The other notify methods follow the same
            // pattern.
            try {
                final ArrayList<SIXmppGroupManagerListener> ltn = new ArrayList<>();
                ltn.addAll(listeners);
                for (final SIXmppGroupManagerListener l : ltn) {
                    if (l != null) {
                        l.joinNewGroup(info);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void notifyQueryAllGroups() {
        final ArrayList<SIXmppGroupManagerListener> listeners = ListenerManager
                .getInstance().getGroupManagerListener();
        if (listeners != null) {
            try {
                final ArrayList<SIXmppGroupManagerListener> ltn = new ArrayList<>();
                ltn.addAll(listeners);
                for (final SIXmppGroupManagerListener l : ltn) {
                    if (l != null) {
                        l.queryAllGroups();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void notifyLeaveGroup(final String groupId,
                                         final String groupName) {
        final ArrayList<SIXmppGroupManagerListener> listeners = ListenerManager
                .getInstance().getGroupManagerListener();
        if (listeners != null) {
            try {
                final ArrayList<SIXmppGroupManagerListener> ltn = new ArrayList<>();
                ltn.addAll(listeners);
                for (final SIXmppGroupManagerListener l : ltn) {
                    if (l != null) {
                        l.leaveGroup(groupId, groupName);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void notifyUpdGroupName(final String groupId,
                                           final String groupName) {
        final ArrayList<SIXmppGroupManagerListener> listeners = ListenerManager
                .getInstance().getGroupManagerListener();
        if (listeners != null) {
            try {
                final ArrayList<SIXmppGroupManagerListener> ltn = new ArrayList<>();
                ltn.addAll(listeners);
                for (final SIXmppGroupManagerListener l : ltn) {
                    if (l != null) {
                        l.updGroupName(groupId, groupName);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void notifyUpdRoleType(final String groupId,
                                          final String imNameInGroup,
                                          final SIXmppGroupInfo.RoleType roleType) {
        final ArrayList<SIXmppGroupManagerListener> listeners = ListenerManager
                .getInstance().getGroupManagerListener();
        if (listeners != null) {
            try {
                final ArrayList<SIXmppGroupManagerListener> ltn = new ArrayList<>();
                ltn.addAll(listeners);
                for (final SIXmppGroupManagerListener l : ltn) {
                    if (l != null) {
                        l.updRoleType(groupId, imNameInGroup, roleType);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void notifyJoinMember(final String groupId,
                                         final ArrayList<String> imnmaes) {
        final ArrayList<SIXmppGroupManagerListener> listeners = ListenerManager
                .getInstance().getGroupManagerListener();
        if (listeners != null) {
            try {
                final ArrayList<SIXmppGroupManagerListener> ltn = new ArrayList<>();
                ltn.addAll(listeners);
                for (final SIXmppGroupManagerListener l : ltn) {
                    if (l != null) {
                        l.joinMember(groupId, imnmaes);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void notifyRemoveMember(final String groupId,
                                           final String imname) {
        final ArrayList<SIXmppGroupManagerListener> listeners = ListenerManager
                .getInstance().getGroupManagerListener();
        if (listeners != null) {
            try {
                final ArrayList<SIXmppGroupManagerListener> ltn = new ArrayList<>();
                ltn.addAll(listeners);
                for (final SIXmppGroupManagerListener l : ltn) {
                    if (l != null) {
                        l.removeMember(groupId, imname);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Acts only when a chat is registered for groupId; otherwise it returns false and changes
     * nothing. destoryReason is not sent to the server. It only reaches leaveGroup listeners in
     * the groupName argument.
     */
    public boolean destroyGroup(String groupId, String destoryReason) {
        try {
            MultiUserChat multiUserChat = SIChatManager.getInstance()
                    .getGroupChat(groupId);
            if (multiUserChat != null) {
                multiUserChat.destroy("", StringEncoder
                        .encode(""));
                IMDataDB.getInstance().group_deleteGroup(groupId);
                notifyLeaveGroup(groupId, destoryReason);
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.printStackTrace(e);
            return false;
        }
    }

    /**
     * The server-side destroy is best effort and its exceptions are dropped. Local deletion and
     * the leaveGroup notification happen either way.
     */
    public boolean destroyGroup2(String groupId) {
        try {
            MultiUserChat multiUserChat = SIChatManager.getInstance()
                    .getGroupChat(groupId);
            if (multiUserChat != null) {
                multiUserChat.destroy("", StringEncoder
                        .encode(""));
            }
        } catch (Exception ex) {

        }
        try {
            // The stored group name is passed to listeners. It falls back to "" when the group is
            // not stored locally.
            String destoryReason = "";
            SIXmppGroupInfo groupInfo = IMDataDB.getInstance()
                    .getGroupById(groupId);
            if (groupInfo != null) {
                destoryReason = groupInfo.name;
            }

            IMDataDB.getInstance().group_deleteGroup(groupId);
            notifyLeaveGroup(groupId, destoryReason);
            return true;
        } catch (Exception e) {
            Log.printStackTrace(e);
            return false;
        }
    }

    public boolean groupRejoin(MultiUserChat muc) {
        return true;
    }

    /**
     * 添加群
     *
     * @param groupInfo
     * @return 0成功
     */
    public ApiResult group_add(SIXmppGroupInfo groupInfo) {
        ApiResult ret = new ApiResult();
        try {
            ret = mNetInterface.group_add(groupInfo,
                    mContext.getPackageName(), ConnectionManager.getInstance()
                            .getUsername());
            if (!"0".equals(ret.getStatus())
                    || ret.getBody() == null
                    || TextUtils
                    .isEmpty((String) ret.getBody())) {
                return ret;
            }
            groupInfo.groupid = (String) ret.getBody();
            // 在群创建时，创建者默认成为群主
            groupInfo.addOwner(groupInfo.creator);
            IMDataDB.getInstance().group_insertGroup(groupInfo);
            initMUC(groupInfo);
            // 入群
            groupRejoin(SIChatManager.getInstance().getGroupChat(
                    groupInfo.groupid));
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return ret;
    }

    /**
     * 审核入群申请，入群方式必须是"审核"
     * <p>
     * 执行此方法的成员必须是群主和管理员角色
     *
     * @param info
     * @return ret = 0为入群申请处理成功
     */
    public int group_audit(SIXmppGroupJoinInfo info) {
        // This method has no try block, so any exception from the message lookup or update reaches
        // the caller.
        int ret = mNetInterface.group_audit(info);
        if (ret == 0) {
            // 更新入退群消息的文本内容，新增 operateType 用来处理 【同意入群，拒绝入群按钮】
            SIXmppMessage msg = IMDataDB.getInstance().queryMessageOfThreadById("901", info.msgId);
            // Example: stored text "X" with operateType 1 becomes "X|||operateType=1".
            msg.textContent = msg.textContent + "|||operateType=" + info.operateType;

            IMDataDB.getInstance().updateMessage("901", msg);
        }
        return ret;
    }

    /**
     * 加/退群
     *
     * @param joinInfo
     * @return
     * @see SIXmppGroupJoinInfo
     */
    public int group_join(SIXmppGroupJoinInfo joinInfo) {
        // Forwards directly to NetInterface; nothing local changes.
        return mNetInterface.group_join(joinInfo);
    }

    /**
     * 编辑群
     *
     * @param groupInfo
     * @return
     */
    public int group_edit(SIXmppGroupInfo groupInfo) {
        // Forwards directly to NetInterface; nothing local changes.
        return mNetInterface.group_edit(groupInfo);
    }

    /**
     * 根据groupid 或 groupName 模糊查询群
     *
     * @param key      groupid 或 groupName
     * @param pageSize
     * @param pageId
     * @return
     * @see SIXmppGroupInfo
     */
    public List<SIXmppGroupInfo> group_search(String key, int pageSize,
                                              int pageId) {
        // The search runs as the currently logged-in user.
        return mNetInterface.group_search(key, pageSize, pageId,
                ConnectionManager.getInstance().getUsername());
    }

    /**
     * 邀请入群
     *
     * @param groupId     二级群ID
     * @param joinUser    被邀请者IMname
     * @param inviteUname 邀请者昵称
     * @return
     */
    public ApiResult inviteGroupMember(String groupId, String joinUser,
                                       String inviteUname) {
        // Wraps the single invitee into one-element lists with the role "member". The nicknames
        // list carries the inviter's nickname.
        ArrayList<String> joinUsers = new ArrayList<>();
        joinUsers.add(joinUser);
        ArrayList<String> roletypes = new ArrayList<>();
        roletypes.add("member");
        ArrayList<String> nicknames = new ArrayList<>();
        nicknames.add(inviteUname);
        return mNetInterface.chatroom_member_add(groupId,
                ConnectionManager.getInstance().getUsername(), joinUsers, roletypes, nicknames);
    }

    /**
     * 邀请群成员入群
     *
     * @param groupId
     * @param inviteUser
     * @param inviterNicknames
     * @return
     */
    public ApiResult inviteGroupMembers(String groupId,
                                        ArrayList<String> inviteUser, ArrayList<String> inviterNicknames) {
        ArrayList<String> roletypes = new ArrayList<>();
        // Adds one "member" role per invitee, so the roles list is the same length as inviteUser.
        // inviterNicknames is passed on as given.
        for (int i = 0; i < inviteUser.size(); i++) {
            roletypes.add("member");
        }
        return mNetInterface.chatroom_member_add(groupId,
                ConnectionManager.getInstance().getUsername(), inviteUser, roletypes, inviterNicknames);
    }

    /**
     * 将用户踢出群
     *
     * @param groupId
     * @param imName
     * @return
     */
    public ApiResult kickMember(final String groupId, String imName) {
        // The current user is sent as the operator removing imName. The local record and listeners
        // are not touched.
        return mNetInterface.chatroom_leave(groupId,
                ConnectionManager.getInstance().getUsername(), imName);
    }

    public ApiResult kickMember(final String groupId, List<String> imNames) {
        // The list form passes all names to the server in one request.
        return mNetInterface.chatroom_leave(groupId,
                ConnectionManager.getInstance().getUsername(), imNames);

    }

    /**
     * 退群
     *
     * @param groupId
     * @return
     */
    public ApiResult leaveGroup(final String groupId, String endReason) {
        // The current user is sent both as operator and as the member leaving. Only status "0"
        // sends leaveGroup, with endReason as the group name. The local record is not deleted
        // here.
        ApiResult result = mNetInterface.chatroom_leave(
                groupId, ConnectionManager.getInstance().getUsername(),
                ConnectionManager.getInstance().getUsername());
        if ("0".equals(result.getStatus())) {
            notifyLeaveGroup(groupId, endReason);
        }
        return result;
    }

    /**
     * 查询用户在群组中的角色
     *
     * @param groupId
     * @param imName
     * @return
     */
    public String check_chatroom_role(final String groupId, String imName) {
        return mNetInterface.check_chatroom_role(groupId, imName);
    }

    /**
     * ONEKEY管理员解散群组
     */
    public ApiResult onekey_destroyGroup(String groupId, String reason) {
        // Returns null if the dissolution call throws. On status "0", the local record is deleted
        // and leaveGroup listeners get reason as the group name.
        ApiResult ret = null;
        try {
            ret = mNetInterface.m1_chatroom_dissolution(groupId, reason);
            if ("0".equals(ret.getStatus())) {
                IMDataDB.getInstance().group_deleteGroup(groupId);
                notifyLeaveGroup(groupId, reason);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return ret;
    }

    /**
     * 设置角色类型
     *
     * @param roleType 角色有owner(群主，管理员));member(讨论组成员角色，也代表默认角色)
     * @return
     */
    public int m1_chatroom_role_set(String groupId, String imNameInGroup,
                                    String roleType) {
        // After server success (0), the role is mirrored locally, compared case-insensitively. A
        // roleType other than owner or member changes nothing locally.
        String username = ConnectionManager.getInstance().getUsername();
        int ret = new NetInterface().m1_chatroom_role_set(groupId, username,
                imNameInGroup, roleType);
        if (ret == 0) {
            if ("owner".equalsIgnoreCase(roleType)) {
                setOwner(groupId, imNameInGroup);
            } else if ("member".equalsIgnoreCase(roleType)) {
                setMember(groupId, imNameInGroup);
            }
        }
        return ret;
    }

    /**
     * Moves the name from owners to members in the stored record and saves it again. Example:
     * owners [a] and members [] become owners [] and members [a]. updRoleType is sent even when
     * the group is not stored locally.
     */
    public void setMember(String groupId, String imNameInGroup) {
        try {
            IMDataDB imdb = IMDataDB.getInstance();
            SIXmppGroupInfo groupInfo = null;
            groupInfo = imdb.getGroupById(groupId);
            if (groupInfo != null) {
                if (groupInfo.owners.contains(imNameInGroup)) {
                    groupInfo.removeOwner(imNameInGroup);
                }
                if (!groupInfo.members.contains(imNameInGroup)) {
                    groupInfo.addMemberOnly(imNameInGroup);
                }
                imdb.group_insertGroup(groupInfo);
            }
            notifyUpdRoleType(groupId, imNameInGroup,
                    SIXmppGroupInfo.RoleType.TYPE_MEMBER);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * Inverse of setMember: adds the name to owners, removes it from members, saves, then sends
     * updRoleType whether or not the group was stored.
     */
    public void setOwner(String groupId, String imNameInGroup) {
        try {
            IMDataDB imdb = IMDataDB.getInstance();
            SIXmppGroupInfo groupInfo = null;
            groupInfo = imdb.getGroupById(groupId);
            if (groupInfo != null) {
                if (!groupInfo.owners.contains(imNameInGroup)) {
                    groupInfo.addOwner(imNameInGroup);
                }
                if (groupInfo.members.contains(imNameInGroup)) {
                    groupInfo.removeMemberOnly(imNameInGroup);
                }
                imdb.group_insertGroup(groupInfo);
            }
            notifyUpdRoleType(groupId, imNameInGroup,
                    SIXmppGroupInfo.RoleType.TYPE_OWNER);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * @param keyword 关键字
     * @return ApiResult
     */
    public ApiResult groupQuery4NotFound(String keyword) {
        // A successful result whose data is an SIXmppGroupInfo is saved and gets its chat
        // registered. ret is returned whatever it holds. An exception here, including from a null
        // ret, is logged.
        ApiResult ret;
        ret = mNetInterface.query_chatroom_by_roomname(keyword);
        try {
            if (ret.isSuccess()) {
                if (ret.getData() instanceof SIXmppGroupInfo) {
                    SIXmppGroupInfo groupInfo = (SIXmppGroupInfo) ret.getData();
                    IMDataDB.getInstance().group_insertGroup(groupInfo);
                    initMUC(groupInfo);
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return ret;
    }

    /**
     * Fills a fresh record from the server. Only STATUS.FAILED stops the method; any other status
     * saves the record and sends queryMember.
     */
    public static void chatroom_members_query2(String groupId) {
        SIXmppGroupInfo groupInfo = new SIXmppGroupInfo();
        NetInterface ni = new NetInterface();
        NetInterface.STATUS ret = ni.chatroom_members_query2(groupId, groupInfo, 0, 4, "0");
        if (ret == NetInterface.STATUS.FAILED) {
            return;
        }
        IMDataDB.getInstance().group_insertGroup(groupInfo);
        notifyQueryMember(groupId);
    }

    /**
     * Same flow as the String overload, but it fills the caller's groupInfo in place and saves
     * that object.
     */
    public static void chatroom_members_query2(SIXmppGroupInfo groupInfo) {
        NetInterface ni = new NetInterface();
        NetInterface.STATUS ret = ni.chatroom_members_query2(groupInfo.groupid, groupInfo, 0, 0, "0");
        if (ret == NetInterface.STATUS.FAILED) {
            return;
        }
        IMDataDB.getInstance().group_insertGroup(groupInfo);
        notifyQueryMember(groupInfo.groupid);
    }

    /**
     * Tells listeners that the member list of groupId was refreshed, using the same
     * copy-then-iterate pattern as notifyJoinNewGroup.
     */
    public static void notifyQueryMember(final String groupId) {
        final ArrayList<SIXmppGroupManagerListener> listeners = ListenerManager
                .getInstance().getGroupManagerListener();
        if (listeners != null) {
            try {
                final ArrayList<SIXmppGroupManagerListener> ltn = new ArrayList<>();
                ltn.addAll(listeners);
                for (final SIXmppGroupManagerListener l : ltn) {
                    if (l != null) {
                        l.queryMember(groupId);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Instance method using chatroom_members_query. As with the static variants, only FAILED skips
     * saving and the queryMember notification.
     */
    public void chatroom_members_query(String groupId) {
        SIXmppGroupInfo groupInfo = new SIXmppGroupInfo();
        NetInterface ni = new NetInterface();
        NetInterface.STATUS ret = ni.chatroom_members_query(groupId, groupInfo);
        if (ret == NetInterface.STATUS.FAILED) {
            return;
        }
        IMDataDB.getInstance().group_insertGroup(groupInfo);
        notifyQueryMember(groupId);
    }
}
