/*
 * Keeps the app-wide in-memory view of instant-messaging data (chat sessions, group and one-to-one
 * settings, no-disturb entries and contact group types) in step with the IM core and the local
 * message database. A lazily built singleton first loads cached rows from the database. It then
 * registers listeners for received messages, send status, group changes, intercom updates and
 * lucky packets. Received messages are routed by content type: they are stored in their session,
 * shown as a notification, or handed to the conference, live, team, public-account or broadcast
 * handlers. UI code learns of changes through the data-change, contact, new-message and delete
 * listener lists, and destroy unregisters the listeners and clears the singleton so the next
 * getInstance starts over.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.ChatNodisturb;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppHistoryManager;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppP2PInfo;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ChatSettingManager;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.api.util.TimeUtils;
import com.ralreno.oncon.app.im.ui.IMIntercomActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LoginDevInfo;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.QueryLoginStateData;
import com.ralreno.oncon.data.ResponseMessage;
import com.ralreno.oncon.data.SMSTemplateData;
import com.ralreno.onloc.net.udp.TlvBean;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.busi.LogDealService;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.preferences.PreferencesMan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.linphone.core.Call;

public class ImDataManager {
	
	/**
	 * Set by getInstance and reset to null at the end of destroy; isInstanceCreated only reads it
	 * and never creates a manager.
	 */
	public static ImDataManager instance = null;
	/**
	 * Guards creation of the singleton, of the lazily built helpers, and of the contact,
	 * remote-message and new-message listener lists, so each is built once even when two threads
	 * ask for it first.
	 */
	public static final Object instanceLock = new Object();

	/**
	 * Chat sessions keyed by thread id, which is the peer id or the group id. A session is filled
	 * with the latest stored message at load time and later with messages passed to addThreadData;
	 * the full history stays in historyManager.
	 */
	public ConcurrentHashMap<String, ChatSession> threadMap = null;
	/**
	 * Bound to the IM username read when the manager is built, so a manager created before login
	 * or for another account reads that account's store until destroy.
	 */
	public SIXmppHistoryManager historyManager = null;
	/**
	 * Group cache keyed by group id. It is filled from the database at load time, and on demand by
	 * getGroupInfo when a lookup misses.
	 */
	public ConcurrentHashMap<String, GroupInfo> groupInfoMap = null;
	/**
	 * One-to-one chat settings keyed by onconid, filled at load time and by getP2pInfo, which also
	 * caches a placeholder for ids the database does not know.
	 */
	public ConcurrentHashMap<String, SIXmppP2PInfo> p2pInfoMap = null;
	/**
	 * Keys come from ChatNodisturb.genKey4Map of a chat id and type. The mere presence of a key
	 * means no-disturb is on for that chat, and the value holds the time range.
	 */
	public ConcurrentHashMap<String, ChatNodisturb> nodisturbMap = null;
	/**
	 * Resolves contact display names for sessions; getContactNameResolver recreates it if it is
	 * null, and destroy releases it.
	 */
	public ContactNameResolver messageCache;

	public SIXmppReceiveMessageListener receiveMessageListener = null;
	public SIXmppSendMessageListener sendMessageListener = null;
	public SIXmppLuckyPacketListener luckyPacketListener = null;
	public SIXmppGroupManagerListener groupManagerListener = null;
	public SIXmppIntercomManageListener intercomManageListener = null;
	/**
	 * Contact group types keyed by roomType, filled at load time and replaced wholesale by
	 * setContacts.
	 */
	public ConcurrentHashMap<String, GroupType> accountMap = null;
	public GroupController accountManager = null;
	
	public BackgroundChatCache chatCache;
	public List<DataChangeListener> dataChangeListeners;
	public CallDialer intercomNotifier;
	public Handler uiHandler;
	public LuckyPacketManager luckyPacketManager;
	public PublicAccountManager publicAccountManager;
	public AppController templateHelper;
	public List<RemoteMessageListener> remoteMessageListeners;
	public List<ContactListener> contactListeners;
	public List<MessageDeleteListener> messageDeleteListeners;
	public List<ImMessageListener> newMessageListeners;
	/**
	 * Written by handleResponse and kept in the field across broadcasts, so a later broadcast with
	 * no template tag still builds its notice content from the value an earlier one left.
	 */
	public String pendingTagValue;
	/**
	 * Payload of the broadcast handled last; handleResponse, running on its own thread, saves it
	 * with a notice template.
	 */
	public String broadcastContent;
	public SyncContactsListener syncContactsListener = null;
	public ConfirmDialogType confirmDialog = null;
	/**
	 * Reset to a default title for every broadcast, then replaced by the message's text field when
	 * that field is present.
	 */
	public String broadcastTitle;

	/**
	 * onThreadDeleted fires when all messages of a thread are deleted, and onMessageDeleted when a
	 * single message is.
	 */
	public interface MessageDeleteListener {
		void onThreadDeleted(String threadId);
		
		void onMessageDeleted(String threadId, String msgId);
	}
	
	public interface ImMessageListener {
		void onNewMessage(String username, SIXmppMessage message);
	}
	
	public interface ContactListener {
		void onContactsChanged(Map<String, GroupType> groupTypes);
	}
	
	public interface RemoteMessageListener {
		void onRemoteMessage(SIXmppMessage message);
	}
	
	/**
	 * The username is the changed thread id; refresh and notifyDataChanged pass an empty string to
	 * mean that any data may have changed.
	 */
	public interface DataChangeListener {
		public void onDataChanged(String username);
	}
	
	/**
	 * Serialises session creation in ensureThread, so two messages for a new thread arriving
	 * together cannot create two sessions for one id.
	 */
	public static final Object threadLock = new Object();

	public ImDataManager() {
		// Obtains the IM core before anything else, because its message and group managers must
		// exist for the listener registrations further down.
		ImManager.getInstance();
		messageCache = ContactNameResolver.getInstance(MyApplication.getInstance());
		threadMap = new ConcurrentHashMap<String, ChatSession>();
		historyManager = new SIXmppHistoryManager(MyApplication.getInstance().getApplicationContext(), AccountData.getInstance().getIMUsername());
		groupInfoMap = new ConcurrentHashMap<String, GroupInfo>();
		p2pInfoMap = new ConcurrentHashMap<String, SIXmppP2PInfo>();
		accountMap = new ConcurrentHashMap<String, GroupType>();
		nodisturbMap = new ConcurrentHashMap<String, ChatNodisturb>();
		// Runs before any listener is registered, so the maps are filled before the first incoming
		// event touches them; only the latest-message load carries on afterwards on its own
		// thread.
		loadCachedData();
		chatCache = new BackgroundChatCache();
		
		receiveMessageListener = new SIXmppReceiveMessageListener() {
			@Override
			public void receiveMessage(String username, SIXmppMessage imMsg) {
				// Text content is parsed once into contentMap. A message without text leaves it
				// null, and the branches below that call contentMap.get rely on their types always
				// carrying text.
				HashMap<String, String> contentMap = null;
				if (!TextUtils.isEmpty(imMsg.textContent)) {
					contentMap = OnconIMMessage.parseExtMsg(imMsg.textContent);
				}
				
				if (SIXmppMessage.ContentType.TYPE_SYSTEM == imMsg.contentType) {
					// System messages with the fixed chatroom prefix go three ways. Notices become
					// a chatroom notice and are not stored. Kick messages are stored only for a
					// group that is already cached, so a kick for an unknown group is dropped. Any
					// other such message is stored silently.
					if (imMsg.textContent.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
						if (ChatMessageUtils2.isChatroomNotice(imMsg)) {
							ChatNotifier.getInstance().showChatroomNotice(ChatMessageUtils2.parseChatroomNotice(imMsg, messageCache));
						} else if (imMsg.textContent.indexOf("opt=kick") > -1) {
							if(groupInfoMap.containsKey(username)){
								addThreadData(username, imMsg);
							}
						} else {
							addThreadData(username, imMsg);
						}
					} else if (contentMap != null && "15".equals(contentMap.get("type")) && "1".equals(contentMap.get("subtype"))) {
						addThreadData(username, imMsg);
					} else if (contentMap != null && "15".equals(contentMap.get("type")) && "2".equals(contentMap.get("subtype"))) {
						ChatNotifier.getInstance().showChatroomNotice(ChatMessageUtils2.parseGroupNotice(imMsg, messageCache));
					} else if (contentMap != null && "15".equals(contentMap.get("type")) && "3".equals(contentMap.get("subtype"))) {
						addThreadData(username, imMsg);
					} else { 
						addThreadData(username, imMsg);
						ChatNotifier.getInstance().notifyMessage(username, imMsg, isGroupSession(username));
						
						// The local broadcast reaches receivers registered in this process for
						// this action, so open screens can reload without polling.
						Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
						AppLifecycleManager.sendLocalBroadcast(MyApplication.getInstance(), intent);
					}
				} else if (SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_SYS_NOTI == imMsg.contentType) {
					handlePublicAccMessage(imMsg);
				} else if (SIXmppMessage.ContentType.TYPE_APP_NOTI == imMsg.contentType) { 
					// App notifications go to handleBroadcast. The app-message type tested right
					// after has an empty branch, so such messages are neither stored nor notified.
					handleBroadcast(username, imMsg);
				} else if (SIXmppMessage.ContentType.TYPE_APP_MSG == imMsg.contentType) { 
				} else if (MyApplication.getInstance().getString(R.string.sip_msg_info)
								.equals(imMsg.textContent)) { 
					// A message whose whole text equals the SIP message string is stored without a
					// notification. This test comes before the SIP-call type test and before every
					// later type test.
					addThreadData(username, imMsg);
				} else if (SIXmppMessage.ContentType.TYPE_SIP_CALL == imMsg.contentType) {
					addThreadData(username, imMsg);
				} else if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END == imMsg.contentType) {
					// Live start and end events always reach the live manager. Only subType 1 or 2
					// is also stored and notified; note the key here is subType, while other
					// branches read subtype.
					handleLiveStartAndEndMsg(contentMap);
					if("1".equals(contentMap.get("subType")) || "2".equals(contentMap.get("subType"))) {
						addThreadData(username, imMsg);
						ChatNotifier.getInstance().notifyMessage(username, imMsg, isGroupSession(username));
						Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
						AppLifecycleManager.sendLocalBroadcast(MyApplication.getInstance(), intent);
					}
				} else if(SIXmppMessage.ContentType.TYPE_LIVE_OP == imMsg.contentType 
						|| SIXmppMessage.ContentType.TYPE_LIVE_67 == imMsg.contentType) {
					// Live operation messages and type 67 messages reach the live manager only and
					// are not stored.
					handleLiveStartAndEndMsg(contentMap);
				} else if (imMsg.from.equals(AccountData.getInstance().getBindphonenumber())) { 
					// A message sent from the user's own bound number is stored without a
					// notification. Because this test precedes the friend-circle, team and all
					// later branches, such a message of those types only lands in its thread.
					addThreadData(username, imMsg);
				} else if (SIXmppMessage.ContentType.TYPE_FRIENDCIRCLE_NOTI == imMsg.contentType) { 
					
					// Friend-circle notices with empty text are ignored; the others are decoded
					// into a post and passed to CircleNotifier.
					if (TextChecker.isEmpty(imMsg.textContent)) {
					} else {
						CircleNotifier.notifyPost(buildCirclePost(imMsg));
					}
				} else if (SIXmppMessage.ContentType.TYPE_TEAM == imMsg.contentType) {
					handleTeamProtocol(imMsg, contentMap);
				} else if (SIXmppMessage.ContentType.TYPE_ORDER_APP == imMsg.contentType) {
					// Order-app changes refresh the app list and then run a sync; the next
					// branches reload contacts, skin, web apps or feature badges.
					AppRefresher.refresh();
					SyncHelper.sync();
				} else if (SIXmppMessage.ContentType.TYPE_CHANGE_ENTER_CONTACT == imMsg.contentType) {
					EnterContactRefresher.refresh();
				} else if (SIXmppMessage.ContentType.TYPE_CHANGE_SKIN == imMsg.contentType) {
					SkinManager.reload(true);
				} else if (SIXmppMessage.ContentType.TYPE_CHANGE_WEBAPP == imMsg.contentType) {
					WebAppCache.reload(true);
				} else if (SIXmppMessage.ContentType.TYPE_CHANGE_IMMOREFUNC == imMsg.contentType) {
					AppBadgeHelper.reload(true);
				} else if (SIXmppMessage.ContentType.TYPE_CONFERENCE == imMsg.contentType 
						|| SIXmppMessage.ContentType.TYPE_CONFMNG == imMsg.contentType) {
				} else if (SIXmppMessage.ContentType.TYPE_REPEAL == imMsg.contentType) { 
					// Conference and conference-management messages, matched just above, end with
					// nothing. A repeal marks the session's latest message only when its id
					// matches imMsg.id.
					markRepealed(username, imMsg.id);
				} else if (SIXmppMessage.ContentType.TYPE_CONF_LIVE == imMsg.contentType) { 
					ConfManager.getInstance().onConfLive(imMsg.id, contentMap);
				} else if (SIXmppMessage.ContentType.TYPE_CONF_66 == imMsg.contentType) {
					ConfManager.getInstance().onConf66(contentMap);
				} else if (SIXmppMessage.ContentType.TYPE_LOGIN == imMsg.contentType) {
					// Login notices may ask the user to confirm a logout; logout notices may show
					// the login state. Both pass the gates in their handlers first.
					handleLoginNotice(contentMap);
				} else if (SIXmppMessage.ContentType.TYPE_LOGOUT == imMsg.contentType) {
					handleLogoutNotice(contentMap);
				} else if (SIXmppMessage.ContentType.TYPE_VIDEO_CONF == imMsg.contentType) {
					// Only video-conference messages with opt "0" are stored, and they are
					// notified only when newMsgFlag is "1". Every video-conference message still
					// reaches ConfManager afterwards.
					if("0".equals(contentMap.get("opt"))) {
						addThreadData(username, imMsg);
						if("1".equals(imMsg.newMsgFlag)) {
							ChatNotifier.getInstance().notifyMessage(username, imMsg, isGroupSession(username));
							Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
							AppLifecycleManager.sendLocalBroadcast(MyApplication.getInstance(), intent);
						}
					}
					ConfManager.getInstance().onVideoConf(contentMap);
				} else if(SIXmppMessage.ContentType.TYPE_CONF_64 == imMsg.contentType) {
					ConfManager.getInstance().onConf64(contentMap);
				} else if(SIXmppMessage.ContentType.TYPE_70 == imMsg.contentType) {
					// An rType of "1" asks for a report and "2" for an upload; any other value is
					// ignored.
					String rType = contentMap.get("rType");
					if("1".equals(rType)) {
						AnalyticsAgent.handleReportRequest(contentMap);
					} else if("2".equals(rType)) {
						AnalyticsAgent.handleUploadRequest(MyApplication.getInstance(), contentMap);
					}
				} else if (SIXmppMessage.ContentType.TYPE_71 == imMsg.contentType) {
					ConfManager.getInstance().onType71(contentMap);
				} else if (SIXmppMessage.ContentType.TYPE_175 == imMsg.contentType) {
					// Type 175 passes imMsg.deTextContent itself instead of the parsed contentMap.
					ConfManager.getInstance().onType175(imMsg.deTextContent);
				} else {
					// Any type not matched above counts as an ordinary chat message. A popup first
					// runs its click handler, and then every such message is stored, notified and
					// announced.
					if (SIXmppMessage.ContentType.TYPE_POPUP == imMsg.contentType) {
						((ClickHandler) ClickHandlerFactory.create(imMsg)).handle();
					}
					addThreadData(username, imMsg);
					ChatNotifier.getInstance().notifyMessage(username, imMsg, isGroupSession(username));
					
					Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
					AppLifecycleManager.sendLocalBroadcast(MyApplication.getInstance(), intent);
				}
		   }
		  
		    @Override
		    public void viewMessage(String username,ArrayList<SIXmppMessage> list) {
		    	// The viewed list itself is not read: the thread's notification is redrawn and the
		    	// data listeners are asked to reload everything.
		    	ChatNotifier.getInstance().refreshThread(username);
		    	refresh();
		    	Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
				AppLifecycleManager.sendLocalBroadcast(MyApplication.getInstance(), intent);
		   }
		};
		ImManager.getInstance().getMessageManager().addReceivedMessageListener(receiveMessageListener);
		
		sendMessageListener = new SIXmppSendMessageListener() {
			@Override
			public void statusChanged(SIXmppMessage msg, String type, String action) {
				// Outgoing messages are keyed by recipient, which is also the thread id under
				// which addThreadData stored them.
				String key = msg.to;
				if (SIXmppMessage.ContentType.TYPE_REPEAL == msg.contentType) {
					onRepealSent(msg);
					return;
				}
				// The held message with the same id is replaced by the updated object so the
				// session shows its new status. A message no longer held in memory is ignored, and
				// no listener is notified here.
				if(threadMap.containsKey(key)){
					List<SIXmppMessage> list = threadMap.get(key).getMessages();
					for(int i = 0; i < list.size(); i++) {
						SIXmppMessage tmp = list.get(i);
						if (tmp != null && tmp.id != null && tmp.id.equals(msg.id)) {
							list.set(i, msg);
							break;
						}
					}
				}
			}

			@Override
			public void statusChanged(List<SIXmppMessage> msgs) {
				if (msgs == null || msgs.size() <= 0) {
					return;
				}
				// Only the last message of the batch is compared, and only with the last message
				// the session holds.
				final SIXmppMessage msg = msgs.get(msgs.size() - 1);
				String key = msg.to;
				if(!threadMap.containsKey(key)){
					return;
				}
				
				List<SIXmppMessage> list = threadMap.get(key).getMessages();
				if (list == null || list.size() <= 0) {
					return;
				}
				
				SIXmppMessage last = list.get(list.size() - 1);
				// The status is copied only when the ids match, the held message is a draft or a
				// failure, and the new status differs. For example, a held draft reported with
				// another status is updated and refreshed, while a held message in any other state
				// is left alone.
				if (msg.id.equals(last.id) 
						&& (last.status.ordinal() == SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal()
								|| last.status.ordinal() == SIXmppMessage.SendStatus.STATUS_ERROR.ordinal())
						&& msg.status.ordinal() != last.status.ordinal()) {
					last.status = msg.status;
					refresh();
				}
			}
			
		};
		ImManager.getInstance().getMessageManager().addSendMessageListener(sendMessageListener);
		
		groupManagerListener = new SIXmppGroupManagerListener() {
			@Override
			public void joinMember(String groupid, ArrayList<String> users) {
				// getGroupInfo loads a missing group from the database into the cache, so member
				// changes apply to the cached object; a group found nowhere is ignored.
				SIXmppGroupInfo group = getGroupInfo(groupid);
				if(group != null) {
					if (users != null && users.size() > 0) {
						for (String userId : users) {
							group.addMember(userId);
						}
					}
				}
			}

			@Override
			public void removeMember(String groupid, String targetid) {
				SIXmppGroupInfo group = getGroupInfo(groupid);
				if(group != null) {
					group.removeMember(targetid);
				}
			}

			@Override
			public void leaveGroup(String groupid, String targetid) {
				SIXmppGroupInfo group = getGroupInfo(groupid);
				if(group != null && TextUtils.isEmpty(targetid)) {
					String groupName = group.name;
					
				}
				
				// Whatever targetid is, the cached group, its session and its notification are
				// removed. removeThread also deletes every stored message of the group.
				removeGroupInfo(groupid);
				removeThread(groupid);
				ChatNotifier.getInstance().cancelThread(groupid);
			}

			@Override
			public void queryAllGroups() {
				getGroupController().queryAllGroups();
			}

			@Override
			public void queryMember(String groupid) {
				// The database copy is the source. When it or the cached group is missing nothing
				// changes, so the next getGroupInfo reads the database again.
				SIXmppGroupInfo updateGroup = historyManager.getGroupById(groupid);
				
				if(updateGroup == null) {
				} else {
					final SIXmppGroupInfo dest = getGroupInfo(groupid);
					if(dest != null) {
						// The lists are cleared and refilled while the cached object's monitor is
						// held, so code that locks the same object sees either the old or the new
						// state, and references to the lists held elsewhere see the new contents.
						synchronized (dest) {
							dest.owners.clear();
							dest.owners.addAll(updateGroup.owners);
							dest.ownersO.clear();
							dest.ownersO.addAll(updateGroup.ownersO);
							dest.members.clear();
							dest.members.addAll(updateGroup.members);
							dest.membersO.clear();
							dest.membersO.addAll(updateGroup.membersO);
							dest.thdappid = updateGroup.thdappid;
							dest.thdroomid = updateGroup.thdroomid;
							dest.dep_id = updateGroup.dep_id;
							dest.wspace_url = updateGroup.wspace_url;
							dest.mspace_url = updateGroup.mspace_url;
							dest.wspaceUrl = updateGroup.wspaceUrl;
							dest.mspaceUrl = updateGroup.mspaceUrl;
							dest.name = updateGroup.name;
							dest.roomtype = updateGroup.roomtype;
							dest.biztype = updateGroup.biztype;
							dest.bizcode = updateGroup.bizcode;
							dest.enterCode = updateGroup.enterCode;
						}
					}
				}
			}

			@Override
			public void updGroupName(String group, String name) {
				SIXmppGroupInfo group1 = getGroupInfo(group);
				if(group1 != null) {
					group1.name = name;
				}
			}

			@Override
			public void joinNewGroup(SIXmppGroupInfo newgroupinfo) {
				// putGroupInfo keeps a previously cached name if the new record has an empty one.
				// After that, an existing one-to-one session with this id becomes a group session.
				GroupInfo tmpGroup = new GroupInfo(newgroupinfo);
				putGroupInfo(tmpGroup);
				setChatInstance(newgroupinfo.groupid, ChatSession.ChatType.P2P, ChatSession.ChatType.GROUP);
				
			}
			
			@Override
			public void updRoleType(String groupid, String userid,
					SIXmppGroupInfo.RoleType roleType) {
				GroupInfo groupInfo1 = getGroupInfo(groupid);
				if(groupInfo1 != null) {
					// Roles are compared by ordinal. Promotion adds the user to owners if absent
					// and then calls removeMemberOnly; demotion does the reverse; any other role
					// changes nothing.
					if(SIXmppGroupInfo.RoleType.TYPE_OWNER.ordinal() == roleType.ordinal()) {
						if(!groupInfo1.isOwner(userid)) {
							groupInfo1.addOwner(userid);
						}
						groupInfo1.removeMemberOnly(userid);
					} else if(SIXmppGroupInfo.RoleType.TYPE_MEMBER.ordinal() == roleType.ordinal()) {
						if(!groupInfo1.members.contains(userid)) {
							groupInfo1.addMemberOnly(userid);
						}
						groupInfo1.removeOwner(userid);
					}
				}
			}
		};
		ImManager.getInstance().getGroupManager().addGroupManagerListener(groupManagerListener);
		
		intercomManageListener = new SIXmppIntercomManageListener() {
			@Override
			public void updIntercomMems(SIXmppThreadInfo thread) {
				String username = thread.username;
				ChatSession chatSession = threadMap.get(username);
				// Creates a session when none exists, typed from the thread info; addThread then
				// notifies the data listeners of the new thread.
				if(chatSession == null) {
					chatSession = new ChatSession(thread.username, thread.nickname, new ArrayList<SIXmppMessage>(), 
							thread.type == SIXmppThreadInfo.Type.P2P ? ChatSession.ChatType.P2P : ChatSession.ChatType.GROUP);
					
					addThread(username, chatSession);
				}
				// The nickname is refreshed on every update: one-to-one chats from the name
				// resolver, groups from the cached group's show name, or empty when the group is
				// not cached.
				if(ChatSession.ChatType.P2P == chatSession.getType()) {
					chatSession.setNickname(messageCache.getDisplayName(username));
				} else {
					chatSession.setNickname(getGroupInfo(chatSession.getUsername()) != null ? getGroupInfo(chatSession.getUsername()).getShowName() : "");
				}
				
				// The count and member list are replaced wholesale by the thread's values, never
				// merged.
				chatSession.setIntercomCount(thread.intercomCount);
				chatSession.getIntercomMembers().clear();
				chatSession.getIntercomMembers().addAll(thread.intercomMembers);
				
				// For an incoming call the remote party is the from address, otherwise the to
				// address. For example, a remote username "1*g77" with thread "g77" matches, and
				// notification 1002 is redrawn with the new member count.
				if(CallManager.getInstance().getCurrentCall() != null) {
					String phone = "";
					if(Call.Dir.Incoming.toString().equals(CallManager.getInstance().getCurrentCall().getCallLog().getDir().toString()))
						phone = CallManager.getInstance().getCurrentCall().getCallLog().getFromAddress().getUsername();
					else
						phone =CallManager.getInstance().getCurrentCall().getCallLog().getToAddress().getUsername();
					// an active intercom call for this thread gets its notification refreshed
					if (phone.startsWith("1*") && phone.indexOf(thread.username) >= 0) {
						Intent i = new Intent(MyApplication.getInstance(), IMIntercomActivity.class);
						i.putExtra("number", chatSession.getUsername());
						i.putExtra("name",chatSession.getNickname());
						i.putExtra("type", "INTERCOM");
						i.putExtra("numType", chatSession.getType().toString());
						getCallDialer().showNotification(chatSession.getNickname(), 
								MyApplication.getInstance().getString(R.string.im_intercom_incall, "" + chatSession.getIntercomCount()),
								1002, i);
					}
				}
			}

			@Override
			public void newIntercom(SIXmppThreadInfo thread,
					SIXmppMessage newMessage) {
				String username = thread.username;
				// addThreadData creates the session through ensureThread if it is missing, so the
				// lookup below finds one.
				addThreadData(thread.username, newMessage);
				ChatSession chatSession = threadMap.get(username);
				if(ChatSession.ChatType.P2P == chatSession.getType()) {
					chatSession.setNickname(messageCache.getDisplayName(username));
				} else {
					chatSession.setNickname(getGroupInfo(chatSession.getUsername()) != null ? getGroupInfo(chatSession.getUsername()).getShowName() : "");
				}
				
				chatSession.setIntercomCount(thread.intercomCount);
				chatSession.getIntercomMembers().clear();
				chatSession.getIntercomMembers().addAll(thread.intercomMembers);
				
				
				// While the current call matches this thread, the ongoing-call notification 1002
				// is updated instead of posting a message notification. With no call, or a call
				// for another number, the message is notified as usual.
				if(CallManager.getInstance().getCurrentCall() != null) {
					String phone = "";
					if(Call.Dir.Incoming.toString().equals(CallManager.getInstance().getCurrentCall().getCallLog().getDir().toString()))
						phone = CallManager.getInstance().getCurrentCall().getCallLog().getFromAddress().getUsername();
					else
						phone =CallManager.getInstance().getCurrentCall().getCallLog().getToAddress().getUsername();
					if (phone.startsWith("1*") && phone.indexOf(thread.username) >= 0) {
						Intent i = new Intent(MyApplication.getInstance(), IMIntercomActivity.class);
						i.putExtra("number", chatSession.getUsername());
						i.putExtra("name",chatSession.getNickname());
						i.putExtra("type", "INTERCOM");
						i.putExtra("numType", chatSession.getType().toString());
						getCallDialer().showNotification(chatSession.getNickname(), 
								MyApplication.getInstance().getString(R.string.im_intercom_incall, "" + chatSession.getIntercomCount()),
								1002, i);
					} else {
						ChatNotifier.getInstance().notifyMessage(chatSession.getUsername(), newMessage, isGroupSession(chatSession.getUsername()));
					}
				} else {
					ChatNotifier.getInstance().notifyMessage(chatSession.getUsername(), newMessage, isGroupSession(chatSession.getUsername()));
				}
			}

			@Override
			public void destoryIntercom(SIXmppThreadInfo thread) {
	        	// Keys are compared ignoring case over a snapshot of the map. The first match has
	        	// its count and members reset and the shared notification 1002 cancelled, and any
	        	// exception is caught and dropped.
	        	try {
	        		String username = thread.username;
					List<String> keys=new ArrayList<String>();
					keys.addAll(threadMap.keySet());
					for(int i=0;i<keys.size();i++){
						String key=keys.get(i);
						if(key.equalsIgnoreCase(username)){
							ChatSession session = threadMap.get(key);
							session.setIntercomCount(0);
							session.getIntercomMembers().clear();
							getCallDialer().cancelNotification(1002);
				    		break;
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void initIntercom(List<SIXmppThreadInfo> threads) {
				// Works like updIntercomMems for every listed thread, but never touches call
				// notifications.
				for(SIXmppThreadInfo thread : threads) {
					String username = thread.username;
					ChatSession chatSession = threadMap.get(username);
					if(chatSession == null) {
						chatSession = new ChatSession(thread.username, thread.nickname, new ArrayList<SIXmppMessage>(), 
								thread.type == SIXmppThreadInfo.Type.P2P ? ChatSession.ChatType.P2P : ChatSession.ChatType.GROUP);
						
						addThread(username, chatSession);
					}
					
					if(ChatSession.ChatType.P2P == chatSession.getType()) {
						chatSession.setNickname(messageCache.getDisplayName(username));
					} else {
						chatSession.setNickname(getGroupInfo(chatSession.getUsername()) != null ? getGroupInfo(chatSession.getUsername()).getShowName() : "");
					}
					chatSession.setIntercomCount(thread.intercomCount);
					chatSession.getIntercomMembers().clear();
					chatSession.getIntercomMembers().addAll(thread.intercomMembers);
					
				}
				
			};
		};
		
		ImManager.getInstance().getMessageManager().addIntercomManageListener(intercomManageListener);
		
		luckyPacketListener = new SIXmppLuckyPacketListener() {
			
			@Override
			public void luckyPacketMessageSend(LuckyPackeSendMessage sendMsg) {
				
			}
			
			@Override
			public void luckyPacketMessageOvertime(LuckyPackeOvertimeMessage overtimeMsg) {
				// A packet is marked as overtime only once the device clock has passed its expiry
				// time; an earlier overtime message is ignored.
				if (System.currentTimeMillis() > TimeUtils.getTimeMillis(overtimeMsg.expire_time)) {
					RedPacket packet = new RedPacket();
					packet.code = overtimeMsg.couponid;
					packet.targetPhone = overtimeMsg.coupon_sender;
					packet.type = overtimeMsg.coupon_type;
					getLuckyPacketManager().markOvertime(packet);
				}
			}
			
			@Override
			public void luckyPacketMessageEnterAccount(LuckyPackeEnterAccountMessage enterMsg) {
			}
			
			@Override
			public void luckyPacketMessageDisburse(LuckyPackeDisburseMessage disburseMsg) {
				// A null bound number becomes an empty string, so the comparison cannot throw.
				// Only packets paid to this user are marked as disbursed.
				String mine = StringUtils2.nullToEmpty(AccountData.getInstance().getBindphonenumber());
				if (mine.equals(disburseMsg.coupon_payto)) {
					RedPacket packet = new RedPacket();
					packet.code = disburseMsg.couponid;
					packet.targetPhone = disburseMsg.coupon_sender;
					packet.type = disburseMsg.coupon_type;
					getLuckyPacketManager().markDisbursed(packet);
				}
			}
		};
		ListenerManager.getInstance().addLuckyPacketListener(luckyPacketListener);		
		
		syncContactsListener = new SyncContactsListener() {
			@Override
			public void onSync(boolean syncSuccess) {
				Log.info("ImData", "synEnterContactsListener.syncEnterContacts");
				// Each contact sync, successful or not, makes the name resolver reload enterprise
				// contacts.
				messageCache.syncEnterContacts();
			}
		};
		MyApplication.getInstance().addListener("LISTENER_SYNC_ENTER_CONTACTS",syncContactsListener);
		
		// Paired with MessageObserver.unregister in destroy.
		MessageObserver.register();
	}
	
	/**
	 * Synchronized on the manager, so it cannot interleave with the synchronized writers such as
	 * destroy or clearAllMessages.
	 */
	private synchronized void loadCachedData(){
		
		ArrayList<SIXmppGroupInfo> groupInfos = IMDataDB.getInstance().group_queryAll();
		if (groupInfos != null) {
			for (SIXmppGroupInfo groupInfo : groupInfos) {
				GroupInfo obj = new GroupInfo(groupInfo);
				groupInfoMap.put(obj.getGroupId(), obj);
			}
		}
		
		ArrayList<SIXmppP2PInfo> p2pInfos = IMDataDB.getInstance().p2p_query_all();
		if (p2pInfos != null) {
			for (SIXmppP2PInfo p2pInfo : p2pInfos) {
				p2pInfoMap.put(p2pInfo.onconid, p2pInfo);
			}
		}
		
		// No-disturb entries are replaced wholesale from the chat setting store, dropping anything
		// cached before.
		nodisturbMap.clear();
		nodisturbMap.putAll(ChatSettingManager.getInstance().findChatNodisturb());

		ArrayList<SIXmppThreadInfo> threadinfos = IMDataDB.getInstance().queryAllThreads();
		// With no thread list the method returns here, so accountMap stays unfilled and the
		// background latest-message load does not run.
		if (threadinfos == null) {
			return;
		}

		for (SIXmppThreadInfo threadInfo : threadinfos) {
			ChatSession.ChatType type;
			// Database thread types map as P2P to P2P and BATCH to BATCH; every other type becomes
			// GROUP.
			if (threadInfo.type == SIXmppThreadInfo.Type.P2P) {
				type = ChatSession.ChatType.P2P;
			} else if (threadInfo.type == SIXmppThreadInfo.Type.BATCH) {
				type = ChatSession.ChatType.BATCH;
			} else {
				type = ChatSession.ChatType.GROUP;
			}

			// An existing session keeps its messages; only its nickname, unread count and at flag
			// are taken from the database.
			ChatSession chatSession = threadMap.get(threadInfo.username);
			if (chatSession == null) {
				chatSession = new ChatSession(threadInfo.username, threadInfo.nickname, new ArrayList<SIXmppMessage>(), type);
				threadMap.put(threadInfo.username, chatSession);
			} else {
				chatSession.setNickname(threadInfo.nickname);
			}
			chatSession.newMsgCount.set(threadInfo.newmsgcount);
			
			// An atStatus of 1 sets the flag; any other value clears it.
			if(threadInfo.atStatus == 1){
				chatSession.atFlag.set(true);
			} else {
				chatSession.atFlag.set(false);
			}
		}
		
		// Contact group types from the group controller are keyed by roomType, the same key
		// setContacts uses.
		for (GroupType groupType : getGroupController().getGroupTypes()) {
			accountMap.put(groupType.roomType, groupType);
		}
		
		// load the latest message of every thread in the background; unsent drafts are marked failed
		new Thread() {
			@Override
			public void run() {
				// The thread iterates a copy, so sessions that other threads add meanwhile cannot
				// break the iteration; such sessions are simply not loaded here.
				Map<String, ChatSession> chatMap = new HashMap<String, ChatSession>();
				chatMap.putAll(threadMap);
				
				for (Map.Entry<String, ChatSession> entry : chatMap.entrySet()) {
					ChatSession session = entry.getValue();
					if (session != null) {
						String username = session.getUsername();
						SIXmppMessage latestMsg = historyManager.getLatestMsgById(username);
						if (latestMsg != null) {
							if (latestMsg.status == SIXmppMessage.SendStatus.STATUS_DRAFT) {
								latestMsg.status = SIXmppMessage.SendStatus.STATUS_ERROR;
								IMDataDB.getInstance().updateMessageStatusError(username, latestMsg.id);
							}
							// Held before any message that arrived meanwhile, which is newer.
							session.getMessages().add(0, latestMsg);
						}
					}
				}
				// One refresh and one broadcast follow once every session has been loaded, not one
				// per session.
				refresh();
		    	Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
				AppLifecycleManager.sendLocalBroadcast(MyApplication.getInstance(), intent);
			}
		}.start();
	}
	
	public static boolean isInstanceCreated() {
		return instance != null;
	}

	// ---- The names the app's pages use for the members of this class ----

	/** All stored messages of all threads. */
	public int getMessageCount() {
		return getAllThreadsMessageCount();
	}

	/**
	 * Same as addThreadData, including creating the session and notifying listeners.
	 */
	public void addMessage(String key, SIXmppMessage msg) {
		addThreadData(key, msg);
	}

	/**
	 * These seven getters all return the one cached resolver from getContactNameResolver.
	 */
	public ContactNameResolver getContactManager() {
		return getContactNameResolver();
	}

	public ContactNameResolver getContactHelper() {
		return getContactNameResolver();
	}

	public ContactNameResolver getContactDirectory() {
		return getContactNameResolver();
	}

	public ContactNameResolver getContactResolver() {
		return getContactNameResolver();
	}

	public ContactNameResolver getPersonHelper() {
		return getContactNameResolver();
	}

	public ContactNameResolver getContactController() {
		return getContactNameResolver();
	}

	public ContactNameResolver getAccount() {
		return getContactNameResolver();
	}

	/**
	 * Group operations live on this class, so the group manager is the manager itself.
	 */
	public ImDataManager getGroupManager() {
		return this;
	}

	public Map<String, ChatSession> getSessionMap() {
		return getThreadMap();
	}

	public GroupInfo getGroup(String groupId) {
		return getGroupInfo(groupId);
	}

	/**
	 * Both checks read the database through hasGroupInfo, never the in-memory group cache.
	 */
	public boolean hasGroup(String groupId) {
		return hasGroupInfo(groupId);
	}

	public boolean isGroupExist(String groupId) {
		return hasGroupInfo(groupId);
	}

	/** The groups saved to the contacts. */
	public ArrayList<SIXmppGroupInfo> getGroupList() {
		return getContactGroups();
	}

	public ArrayList<SIXmppGroupInfo> getAllGroups() {
		return getAllGroupInfos();
	}

	public boolean setGroupAttributes(String groupId, String key, String value) {
		return setGroupAttribute(groupId, key, value);
	}

	public boolean updateGroupSetting(String groupId, String key, String value) {
		return setGroupAttribute(groupId, key, value);
	}

	public boolean setP2pAttributes(String onconId, String key, String value) {
		return setP2pAttribute(onconId, key, value);
	}

	public boolean updateP2PSetting(String onconId, String key, String value) {
		return setP2pAttribute(onconId, key, value);
	}

	/**
	 * Changes only the cached top flag; the database is not written here.
	 */
	public void updateThreadTop(String id, String top, boolean isGroup) {
		setTop(id, top, isGroup);
	}

	public ChatNodisturb getNodisturb() {
		return getGlobalNodisturb();
	}

	public boolean isGroupNodisturb(String groupId) {
		return isNodisturb(groupId, SIXmppThreadInfo.Type.GROUP);
	}

	public boolean isP2pNodisturb(String onconId) {
		return isNodisturb(onconId, SIXmppThreadInfo.Type.P2P);
	}

	public boolean isThreadNodisturb(String threadId) {
		return isNodisturb(threadId, isGroupThread(threadId) ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.P2P);
	}

	/**
	 * repealMessage shows the progress dialog, sends the repeal and schedules the dialog timeout.
	 */
	public void showRepealDialog(String threadId, String msgId, boolean isGroupChat) {
		repealMessage(threadId, msgId, isGroupChat);
	}

	public void deleteThread(String threadId) {
		removeThread(threadId);
	}

	public void deleteMessageFromThread(String threadId, String msgId) {
		deleteThreadMessage(threadId, msgId);
	}

	public void deleteMessagesBefore(String time) {
		deleteMessagesByTime(time);
	}

	public void deleteAllMessages() {
		clearAllMessages();
	}

	public void markUnread(String threadId) {
		markMessageUnread(threadId);
	}

	public void updateMessageContent2(String threadId, SIXmppMessage message) {
		updateMessageContent(threadId, message);
	}

	public void addNewMessageListener(ImMessageListener listener) {
		addImMessageListener(listener);
	}

	public void removeNewMessageListener(ImMessageListener listener) {
		removeImMessageListener(listener);
	}

	/**
	 * Fetches the resolver singleton directly instead of going through the cached messageCache
	 * field.
	 */
	public ContactNameResolver getNameResolver() {
		return ContactNameResolver.getInstance(MyApplication.getInstance());
	}

	public static boolean isCreated() {
		return isInstanceCreated();
	}

	private void handleLoginNotice(final HashMap<String, String> map) {
		// A logout prompt needs every gate below to pass: a bound number, a notice for that
		// number, a different device, a devGID other than "2", and a parsable optime that is not
		// in the past.
		if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
			return;
		}
		
		if (!AccountData.getInstance().getBindphonenumber().equals(map.get("username"))) {
			return;
		}
		
		String devUUID = DeviceInfo.getDeviceUuid(MyApplication.getInstance());
		if (!TextUtils.isEmpty(devUUID) && devUUID.equals(map.get("devUUID"))) {
			return;
		}
		
		if ("2".equals(map.get("devGID"))) {
			return;
		}

		// optime is parsed by DateUtils2 with "-" and ":" separators. An unparsable time drops the
		// notice, and so does a time before now, so only times at or after the current moment
		// prompt the user.
		Date endTime = DateUtils2.parse(map.get("optime"), "-", ":");
		if (endTime == null) {
			return;
		}
		
		Calendar calendar = Calendar.getInstance();
		if (endTime.before(calendar.getTime())) {
			return;
		}
		
		try {
			// The dialog is built on the current activity's UI thread. Confirming dismisses it and
			// logs out; a failure such as a missing activity is caught and logged.
			final Activity activity = MyApplication.getInstance().localeManager.getCurrentActivity();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ConfirmDialogType dialog = new ConfirmDialogType(activity);
					dialog.show(R.string.confirm,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							dialogInterface.dismiss();
							AppLifecycleManager.logout(activity, false);
						}
					});
				}
			});
		} catch (Exception e) {
			Log.error(e);
		}
	}

	private void handleLogoutNotice(final HashMap<String, String> map) {
		Date loginTime = DateUtils2.parse(map.get("loginTime"), "-", ":");
		if (loginTime == null) {
			return;
		}
		
		// The stored last login time has the 17-digit yyyyMMddHHmmssSSS form. A notice older than
		// it is dropped as stale; if the stored value cannot be parsed, the stack trace is printed
		// and this check is skipped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
		try {
			Date lastTime = sdf.parse(AccountData.getInstance().getLastLoginTime());
			if (loginTime.before(lastTime)) {
				return;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		// The notice goes on only when it comes from a different resource and is addressed,
		// through acceptAppId and acceptRes, to this package and this resource.
		if (ChatMessageUtils2.getResource(MyApplication.getInstance()).equals(map.get("res"))) {
			return;
		}
		
		if (!MyApplication.getInstance().getPackageName().equals(map.get("acceptAppId"))
				|| !ChatMessageUtils2.getResource(MyApplication.getInstance())
						.equals(map.get("acceptRes"))) {
			return;
		}
		
		final Activity activity = MyApplication.getInstance().localeManager
				.getCurrentActivity();
		// The login time, ip and dtype from the notice are shown on the current activity.
		final QueryLoginStateData loginStateData = new QueryLoginStateData();
		loginStateData.loginTime = map.get("loginTime");
		loginStateData.ip = map.get("ip");
		loginStateData.dtype = map.get("dtype");
		AppLifecycleManager.showLoginState(activity, loginStateData, false);
	}

	private void handleLiveStartAndEndMsg(HashMap<String, String> contentMap) {		
		// Live messages are dropped entirely when the live feature is disabled.
		if (AppConfig.liveEnabled) {
			LiveManager.getInstance().handleMessage(contentMap);
		}
	}
	
	private void handleTeamProtocol(final SIXmppMessage imMsg,
			HashMap<String, String> contentMap) {
	
		// Team messages of type 32 act by subtype. Subtype 1 shows the popup and reloads team,
		// portal, ads and friends. Subtype 2 also clears app data and runs the web-view listeners.
		// Subtype 3 runs a list of actions.
		if (contentMap != null && "32".equals(contentMap.get("type"))) { 
			if ("1".equals(contentMap.get("subtype"))) { 
				showTeamPopup(imMsg);
				AppLifecycleManager.reloadTeam(true, false);
				AppLifecycleManager.reloadPortal();
				ClickGuard.reset();

				AdRefresher.refresh();
				FriendSyncHelper.sync(true);
			} else if ("2".equals(contentMap.get("subtype"))) { 
				AppLifecycleManager.reloadTeam(true, false);
				
				AdRefresher.refresh();
				AppLifecycleManager.reloadPortal();
				ClickGuard.reset();

				FriendSyncHelper.sync(true);
				AppDataHelper.clear();

				try {
					// Each web-view listener is called before and after an eight-second sleep that
					// blocks the calling thread, here the message receive callback. The listener
					// list is copied first, and an exception from one listener is logged without
					// skipping the others.
					List<BlogInfoListener> list = new ArrayList<BlogInfoListener>();
					list.addAll(MyApplication.getInstance().getListeners("LISTENER_WEBVIEW"));
					for (BlogInfoListener listener : list) {
						if (listener != null) {
							try {
								listener.onBeforeRefresh();
							} catch (Exception e) {
								Log.error(e);
							}
						}
					}
					try {
						Thread.sleep(8 * 1000);
					} catch (Exception e) {
						Log.error(e);
					}
					for (BlogInfoListener listener : list) {
						if (listener != null) {
							try {
								listener.onAfterRefresh();
							} catch (Exception e) {
								Log.error(e);
							}
						}
					}
				} catch (Exception e) {
					Log.error(e);
				}
				
				// The friend circle is reloaded after the web-view listeners have finished.
				FriendCircleStorage.reload(MyApplication.getInstance());
			} else if ("3".equals(contentMap.get("subtype"))) {
				
				if(!TextUtils.isEmpty(contentMap.get("action"))){
					// Actions are comma separated and run in order; for example "1,2" first
					// reloads portal, ads, friends and team, and then runs the data-clearing path.
					String[] actions = contentMap.get("action").split(",");
					if(actions != null && actions.length > 0){
						for(String action : actions) {
							if("1".equals(action)) {
								AppLifecycleManager.reloadPortal();
								ClickGuard.reset();

								AdRefresher.refresh();
								FriendSyncHelper.sync(true);
								
								AppLifecycleManager.reloadTeam(true, false);
							} else if("2".equals(action)) {
								AppDataHelper.clear();
								
								// For one fixed package name the portal URL is cleared before the
								// web-view listeners run.
								if (MyApplication.getInstance().getPackageName().equals("com.ralreno.gzbl")) {
									AppConfig.portalUrl = "";
								}
								try {
									List<BlogInfoListener> list = new ArrayList<BlogInfoListener>();
									list.addAll(MyApplication.getInstance().getListeners("LISTENER_WEBVIEW"));
									for (BlogInfoListener listener : list) {
										if (listener != null) {
											try {
												listener.onBeforeRefresh();
											} catch (Exception e) {
												Log.error(e);
											}
										}
									}
									try {
										Thread.sleep(8 * 1000);
									} catch (Exception e) {
										Log.error(e);
									}
									for (BlogInfoListener listener : list) {
										if (listener != null) {
											try {
												// For that same package this return ends the whole
												// handleTeamProtocol call, so no onAfterRefresh runs
												// and any later action in the list is skipped.
												if (MyApplication.getInstance().getPackageName().equals("com.ralreno.gzbl")) {
													return;
												}
												listener.onAfterRefresh();
											} catch (Exception e) {
												Log.error(e);
											}
										}
									}
								} catch (Exception e) {
									Log.error(e);
								}
							}  
						}
					}
				}
				
			}
		} 
	}

	/**
	 * For example, "3_android_a1b2c3_key" splits into four parts: part 2 is compared with the last
	 * six characters of the device id, and part 3 with the app key. The device id must have at
	 * least six characters or substring throws.
	 */
	public void checkClientId(String clientId) {
		if(!clientId.startsWith("3_android")){
			return;
		}
		
		String[] splits = clientId.split("_");
		if(splits.length == 4) {
			if(splits[2].equals(DeviceInfo.getDeviceId().substring(DeviceInfo.getDeviceId().length() - 6)) && splits[3].equals(IMConfig.getInstance().APPKEY)) {
				return;
			}
		} else {
			if(splits[2].equals(DeviceInfo.getDeviceId().substring(DeviceInfo.getDeviceId().length() - 6))) {
			}
		}
	}

	/**
	 * Created on first use without locking, unlike the listener lists guarded by instanceLock.
	 */
	public List<DataChangeListener> getDataChangeListeners() {
		if (dataChangeListeners == null) {
			dataChangeListeners = new ArrayList<DataChangeListener>();
		}
		return dataChangeListeners;
	}

	public void removeDataChangeListener(DataChangeListener listener) {
		if (dataChangeListeners == null) {
			dataChangeListeners = new ArrayList<DataChangeListener>();
		}
		dataChangeListeners.remove(listener);
	}
	
	public void addDataChangeListener(DataChangeListener listener) {
		if (dataChangeListeners == null) {
			dataChangeListeners = new ArrayList<DataChangeListener>();
		}
		dataChangeListeners.add(listener);
	}
	
	private void notifyDataChanged() {
		// Listeners are called from a copy, so one may add or remove listeners inside its
		// callback. Exceptions are dropped silently, and the empty username means all data
		// changed.
		ArrayList<DataChangeListener> listenersCopy = new ArrayList<DataChangeListener>();
		if (dataChangeListeners != null && dataChangeListeners.size() > 0) {
			listenersCopy.addAll(dataChangeListeners);
			for (DataChangeListener listener : listenersCopy) {
				Log.d("notifyDataChanged:" + listener);
				if (listener != null) {
					try {
						listener.onDataChanged("");
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	private void notifyThreadChanged(String username) {
		// Same as notifyDataChanged but passes the thread id, and logs exceptions as warnings
		// instead of dropping them.
		ArrayList<DataChangeListener> listenersCopy = new ArrayList<DataChangeListener>();
		if (dataChangeListeners != null && dataChangeListeners.size() > 0) {
			listenersCopy.addAll(dataChangeListeners);
			for (DataChangeListener listener : listenersCopy) {
				Log.d("notifyDataChanged:" + listener);
				if (listener != null) {
					try {
						listener.onDataChanged(username);
					} catch (Exception e) {
						Log.warn(e);
					}
				}
			}
		}
	}
	
	/**
	 * Runs a blocking login-state query on the calling thread. It is skipped when the check is
	 * disabled or no uuid is stored, and a result for this device's own resource is ignored.
	 */
	public static void checkLoginState() {
		if (AppConfig.loginStateCheckDisabled) {
			return;
		}
		
		if (!TextUtils.isEmpty(AccountData.getInstance().getOnconUuid())) {
			ApiResult apiResult = new QrcodeLoginService(MyApplication.getInstance()).queryLoginState();
			if (apiResult != null && apiResult.isSuccess()
					&& apiResult.getData() instanceof QueryLoginStateData) {
				QueryLoginStateData loginStateData = (QueryLoginStateData) apiResult.getData();
				try {
					Activity activity = MyApplication.getInstance().localeManager
							.getCurrentActivity();
					if (ChatMessageUtils2.getResource(MyApplication.getInstance()).equals(loginStateData.res)) {
						return;
					}
					AppLifecycleManager.showLoginState(activity, loginStateData, false);
				} catch (Exception e) {
					Log.error(e);
				}
			}
		}
	}
	
	/**
	 * Equivalent to notifyDataChanged: every data listener reloads everything.
	 */
	public void refresh() {
		notifyDataChanged();
	}
	
	public static ImDataManager getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new ImDataManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * These helpers are created on first use under instanceLock and reused for the manager's life.
	 */
	private LuckyPacketManager getLuckyPacketManager() {
		if (luckyPacketManager == null) {
			synchronized (instanceLock) {
				if (luckyPacketManager == null) {
					luckyPacketManager = new LuckyPacketManager(MyApplication.getInstance());
				}
			}
		}
		return luckyPacketManager;
	}
	
	private PublicAccountManager getPublicAccountManager() {
		if (publicAccountManager == null) {
			synchronized (instanceLock) {
				if (publicAccountManager == null) {
					publicAccountManager = new PublicAccountManager(MyApplication.getInstance());
				}
			}
		}
		return publicAccountManager;
	}
	
	private List<ContactListener> getContactListeners() {
		if (contactListeners == null) {
			synchronized (instanceLock) {
				if (contactListeners == null) {
					contactListeners = new ArrayList<ContactListener>();
				}
			}
		}
		return contactListeners;
	}
	
	private List<RemoteMessageListener> getRemoteMessageListeners() {
		if (remoteMessageListeners == null) {
			synchronized (instanceLock) {
				if (remoteMessageListeners == null) {
					remoteMessageListeners = new ArrayList<RemoteMessageListener>();
				}
			}
		}
		return remoteMessageListeners;
	}
	
	private CallDialer getCallDialer() {
		if (intercomNotifier == null) {
			synchronized (instanceLock) {
				if (intercomNotifier == null) {
					intercomNotifier = new CallDialer(MyApplication.getInstance());
				}
			}
		}
		return intercomNotifier;
	}
	
	private AppController getTemplateHelper() {
		if (templateHelper == null) {
			synchronized (instanceLock) {
				if (templateHelper == null) {
					templateHelper = new AppController(MyApplication.getInstance());
				}
			}
		}
		return templateHelper;
	}
	
	public ContactNameResolver getContactNameResolver() {
		if (messageCache == null) {
			synchronized (instanceLock) {
				if (messageCache == null) {
					messageCache = ContactNameResolver.getInstance(MyApplication.getInstance());
				}
			}
		}
		return messageCache;
	}
	
	/**
	 * Clears the sessions, groups and one-to-one settings and releases the chat cache and name
	 * resolver. The no-disturb and contact-type maps are left as they are, since the next manager
	 * loads its own.
	 */
	public synchronized  void destroy() {
		if(threadMap != null) {
			threadMap.clear();
		}
		
		if (groupInfoMap != null) {
			groupInfoMap.clear();
		}
		
		if (p2pInfoMap != null) {
			p2pInfoMap.clear();
		}
		
		if (chatCache != null) {
			chatCache.release();
		}
	
		// The IM core listeners are removed only while the core still exists; otherwise that step
		// is skipped.
		if (ImManager.hasInstance()) {
			ImManager.getInstance().getMessageManager().removeReceivedMessageListener(receiveMessageListener);
			ImManager.getInstance().getMessageManager().removeSendMessageListener(sendMessageListener);
			ImManager.getInstance().getMessageManager().removeIntercomManageListener(intercomManageListener);
			ImManager.getInstance().getGroupManager().removeGroupManagerListener(groupManagerListener);
			
			ListenerManager.getInstance().removeLuckyPacketListener(luckyPacketListener);
		}
		
		MyApplication.getInstance().removeListener("LISTENER_SYNC_ENTER_CONTACTS", syncContactsListener);
		messageCache.release();
		
		MessageObserver.unregister();
		
		// The next getInstance builds a fresh manager that reloads everything from the database.
		instance = null;
	}
	
	public void checkLoginDevice() {
		if (AppConfig.loginDeviceCheckDisabled) {
			return;
		}
		
		ApiResult apiResult = new QrcodeLoginService(MyApplication.getInstance()).queryLoginDevice();
		if (apiResult != null && apiResult.isSuccess()
				&& apiResult.getData() instanceof LoginDevInfo) {
			LoginDevInfo loginDevInfo = (LoginDevInfo) apiResult.getData();
			// The map reuses the login-notice keys so the same gates in handleLoginNotice apply;
			// appId is put in but not read there.
			HashMap<String, String> contentMap = new HashMap<String, String>();
			contentMap.put("username", loginDevInfo.username);
			contentMap.put("res", loginDevInfo.res);
			contentMap.put("devUUID", loginDevInfo.devUUID);
			contentMap.put("devGID", loginDevInfo.devGID);
			contentMap.put("appId", loginDevInfo.appId);
			contentMap.put("optime", loginDevInfo.optime);
			
			handleLoginNotice(contentMap);
		}
	}
	
	/**
	 * Checked twice, once outside and once inside threadLock, so the common case of an existing
	 * session needs no lock.
	 */
	private void ensureThread(String username, String nickname, SIXmppThreadInfo.Type type) {
		if (!threadMap.containsKey(username)) {
			synchronized (threadLock) {
				if (!threadMap.containsKey(username)) {
					ChatSession chatSession = new ChatSession(username, StringUtils2.nullToEmpty(nickname), new ArrayList<SIXmppMessage>(),
							ChatSession.ChatType.P2P);
					
					// A GROUP chat type or an id already in the group cache turns the new session
					// into a group session with an empty nickname.
					if (type.ordinal() == SIXmppThreadInfo.Type.GROUP.ordinal()
							|| groupInfoMap.containsKey(username)) {
						chatSession.setType(ChatSession.ChatType.GROUP);
						chatSession.setNickname("");
					}
					
					// Added without notification, because addThreadData notifies once the message
					// is in place.
					addThread(username, chatSession, false);
				}
			}
		}
	}

	public void addThreadData(final String key, final SIXmppMessage msg) {
		if(key == null || msg == null){
			return;
		}
		
		// The session must exist before the message is added; ensureThread creates it when
		// missing.
		ensureThread(key, msg.nickname, msg.chatType);
		
		if(threadMap.containsKey(key)){
			ChatSession chatSession = threadMap.get(key);
			chatSession.addMessage(msg);
			// Received messages are stored before they get here, by several workers side by side:
			// the newest stored received one stays the session's latest, whichever worker comes last.
			SIXmppMessage stored = msg.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE ? historyManager.getLatestMsgById(key) : null;
			if (stored != null && stored.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
				for (SIXmppMessage held : new ArrayList<SIXmppMessage>(chatSession.getMessages())) {
					if (held != null && TextUtils.equals(stored.id, held.id)) {
						chatSession.setLastMessage(held);
					}
				}
			}
		}
		
	
		// Top-message parsing and the thread notification run for every message that reaches this
		// point.
		handleTopMessage(key, msg);
		notifyThreadChanged(key);
	}
	
	public synchronized void updateThreadMessage(String username, SIXmppMessage message) {
		if (username == null || message == null) {
			return;
		}
		// An unknown thread is created through addThreadData, which notifies. In a known thread
		// the message with the same id is replaced silently, and an id that is not held changes
		// nothing.
		if (!threadMap.containsKey(username)) {
			addThreadData(username, message);
		} else {
			List<SIXmppMessage> list = threadMap.get(username).getMessages();
			for (int i = 0; i < list.size(); i++) {
				SIXmppMessage tmp = list.get(i);
				if (tmp.id != null && tmp.id.equals(message.id)) {
					list.set(i, message);
					return;
				}
			}
		}
	}
	
	private void handleTopMessage(String username, SIXmppMessage msg) {
		// Type 176 messages update the session's pinned top message. New-message listeners are
		// notified even when parsing returns null.
		if (SIXmppMessage.ContentType.TYPE_176 == msg.contentType) {
			TopMessage topMessage = TopMessageParser.parse(username, msg);
			if (topMessage != null) {
				ChatSession session = getThreadMap().get(username);
				if (session != null) {
					session.topMessage = topMessage;
				}
			}
			notifyNewMessage(username, msg);
		}
	}
	
	/**
	 * The public form always notifies listeners of the new thread.
	 */
	public void addThread(String key, ChatSession chatSession) {
		addThread(key, chatSession, true);
	}
	
	public void addThread(String key, ChatSession chatSession, boolean isRunning) {
		Log.info("ImData", "addThreadData:" + StringUtils2.nullToEmpty(key));
		// An empty or null key, a null session or an existing key is ignored, so the first session
		// stored for an id wins.
		if(key == null || key.equals("")){
			return;
		}
		
		if(chatSession == null) {
			return;
		}
		
		if(threadMap.containsKey(key)){
			return;
		}
		
		threadMap.put(key, chatSession);
		if (isRunning) {
			notifyThreadChanged(key);
		}
	}

	/**
	 * Removes the session together with all of the thread's stored messages and its cached chat
	 * data; listeners are refreshed only when the thread existed.
	 */
	public synchronized void removeThread(String key) {
		if(key == null){
			return;
		}

		if(threadMap.containsKey(key)){
			threadMap.remove(key);
			historyManager.deleteAllMessageByUsername(key);
			if (chatCache != null) {
				chatCache.removeThread(key);
			}
			refresh();
		}
	}

	/**
	 * Writes the database only; the cached GroupInfo object is not updated.
	 */
	public boolean setGroupAttribute(String username, String configkey, String configvalue) {
		return IMDataDB.getInstance().groupSetMoreAttributes(username, configkey, configvalue);
	}
	
	/**
	 * Cache only. For example, setting top to "1" makes isTop return true for the session until
	 * the cache is reloaded.
	 */
	public synchronized void setTop(String id, String top, boolean isGroup) {
		if (isGroup) {
			GroupInfo groupInfo = getGroupInfo(id);
			if (groupInfo != null) {
				groupInfo.top = top;
				notifyThreadChanged(id);
			}
		} else {
			SIXmppP2PInfo p2pInfo = getP2pInfo(id);
			if (p2pInfo != null) {
				p2pInfo.top = top;
				notifyThreadChanged(id);
			}
		}
	}
	
	public boolean setP2pAttribute(String onconId, String configKey, String configValue) {
		return IMDataDB.getInstance().p2p_setAttributes(onconId, configKey, configValue);
	}

	private void handleBroadcast(String username, SIXmppMessage msg) {
		try {
			HashMap<String, String> contentMap = ChatMessageUtils.parseContent(msg.textContent);
			// the payload follows a fixed 48-character header
			broadcastContent = msg.textContent.substring(48);
			Log.info(AppConfig.ONLOC_LOG_TAG, "\u6536\u5230\u6613\u4f4d\u53d1\u9001\u7684\u5e7f\u64ad\u4fe1\u606f--"+ broadcastContent);
			broadcastTitle = "\u60a8\u6709\u4e00\u6761\u65b0\u7684\u901a\u77e5\u6d88\u606f";

			if(StringUtil.isNull(broadcastContent)){
				return;
			}

			// The title comes from the text field when present, otherwise the default set just
			// above.
			String title = contentMap.containsKey("text") ? contentMap.get("text") : broadcastTitle;
			broadcastTitle = title;
			String codeid = contentMap.containsKey("codeid") ? contentMap.get("codeid") : "";
			// codeid is parsed into a ResponseMessage. Command ids 9001 and 9002 do nothing, 0003
			// is handled on a new thread, and any other id is ignored.
			final ResponseMessage responseMessage = new ResponseMessage(codeid);
			if( "9001".equals(responseMessage.commandId)){
			} else if( "9002".equals(responseMessage.commandId)){
			} else {
				if("0003".equals(responseMessage.commandId)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								handleResponse(responseMessage);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				} 
			}

		} catch (Exception e) {
			Log.error(AppConfig.ONLOC_LOG_TAG, e.getMessage(), e);
		}
	}
	
	public String handleResponse(ResponseMessage responseMessage) throws Exception{
		List<TlvBean> taglist = responseMessage.list;
		BusiDealService busiDealService = new BusiDealService(MyApplication.getInstance());
		String tipsDesc = "";
		String tmpTipsDesc = "";
		// Tags are handled in list order, and each later matching tag overwrites tmpTipsDesc. For
		// example, tags 1001 then 1007 leave 1007's tip, while 1001 then 1003 leave none, so no
		// notification is shown.
		for (TlvBean bean : taglist) {
			String tag = bean.tag;
			// Tag 2222 with value 7001 fetches the log record and 7002 uploads logs. Any other
			// value is saved as a notice template together with the broadcast content and
			// remembered in pendingTagValue.
			if ("2222".equals(tag)) {
				if ( "7001".equals(bean.value)) {
					LogDealService logDealService = new LogDealService(MyApplication.getInstance());
					logDealService.getLogFetchRecord();
				} else if ( "7002".equals(bean.value)) {
					Log.info(AppConfig.ONLOC_LOG_TAG, "\u4e0a\u4f20\u6613\u4f4d\u72b6\u6001\u65e5\u5fd7\u63d0\u9192\u63a5\u6536");
					AnalyticsAgent.uploadLog(MyApplication.getInstance(), LogCategory.ONLOC, new UploadCallback(){

						@Override
						public void afterUpload(int status, List<String> files) {
							Log.info(AppConfig.ONLOC_LOG_TAG, "\u6613\u4fe1\u65e5\u5fd7\u6846\u67b6\u4e0a\u4f20\u65e5\u5fd7\uff0c\u8fd4\u56de\u72b6\u6001\uff1a"+status+";\u4e0a\u4f20\u65e5\u5fd7\u5217\u8868\uff1a"+files);
						}
					});
				} else {
					pendingTagValue = bean.value;
					getTemplateHelper().saveNotice(bean.value, ImDataManager.this.broadcastContent);
				}
			}
			if ("1001".equals(tag)) {
				NetInterfaceStatusDataStruct dataStruct = busiDealService.dealLocRule();
				if (dataStruct != null
						&& "1".equalsIgnoreCase(dataStruct.getStatus())) {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.rec_new_loc_rule);
				} else {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.loc_rule_rec_fail);
				}
			} else if ("1002".equals(tag)) {
				tmpTipsDesc = MyApplication.getInstance().getString(
						R.string.cancel_loc_by_admin);
				busiDealService.dealLocCancel();
			} else if ("1003".equals(tag)) {
				busiDealService.dealLocImmediate();
				// an immediate location request clears the tip collected so far
				tmpTipsDesc = "";
			} else if ("1004".equals(tag)) {
				boolean statusType = busiDealService.dealCustTemplate();
				if (statusType) {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.rec_new_customer_template);
				} else {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.customer_template_rec_fail);
				}
			} else if ("1025".equals(tag)) {
				NetInterfaceStatusDataStruct dataStruct = busiDealService.dealInfoCollTemplate();
				if (dataStruct != null && "1".equalsIgnoreCase(dataStruct.getStatus())) {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.rec_new_info_coll_template);
				} else {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.info_coll_template_rec_fail);
				}
				PreferencesMan.getInstance(MyApplication.getInstance()).addInfoCollectRemindNum();
			} else if ("1005".equals(tag)) { 
				NetInterfaceStatusDataStruct dataStruct = busiDealService
						.dealCustomerInfoValidate();
				if (dataStruct != null
						&& "1".equalsIgnoreCase(dataStruct.getStatus())) {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.rec_customer_verified_info);
				} else {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.customer_verify_info_rec_fail);
				}
				PreferencesMan.getInstance(MyApplication.getInstance()).addCustRemindNum();
			} else if ("1010".equals(tag)) {
				NetInterfaceStatusDataStruct dataStruct = busiDealService
						.dealCustomerInfoValidate();
				if (dataStruct != null
						&& "1".equalsIgnoreCase(dataStruct.getStatus())) {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.rec_new_customer_info_changed);
				} else {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.customer_info_change_rec_fail);
				}
				PreferencesMan.getInstance(MyApplication.getInstance()).addCustRemindNum();
			} else if ("1007".equals(tag)) {
				tmpTipsDesc = MyApplication.getInstance().getString(
						R.string.have_new_task_info);
				PreferencesMan.getInstance(MyApplication.getInstance()).addTaskRemindNum();
			} else if ("1008".equals(tag)) {
				tmpTipsDesc = MyApplication.getInstance().getString(R.string.task_completed);
			} else if ("1012".equals(tag)) {
				PreferencesMan.getInstance(MyApplication.getInstance()).addActiveRemindNum();
				tmpTipsDesc = MyApplication.getInstance().getString(R.string.rec_new_customer_visite_verity_info);
			} else if ("1009".equals(tag)) {
				tmpTipsDesc = MyApplication.getInstance().getString(R.string.have_new_announce_info);
				PreferencesMan.getInstance(MyApplication.getInstance()).addNoticeRemindNum();
				busiDealService.dealNoticeGet();
			} else if ("1011".equals(tag)) {
				busiDealService.dealMobileLogPost();
			} else if ("1013".equals(tag)) { 
				tmpTipsDesc = MyApplication.getInstance().getString(R.string.rec_feedback_info_changed);
			} else if ("1024".equals(tag)) {
				boolean statusType = busiDealService.dealNewAttendance();
				if (statusType) {
					tmpTipsDesc = MyApplication.getInstance().getString(R.string.rec_new_attendance_rule);
				} else {
					tmpTipsDesc = MyApplication.getInstance().getString(R.string.attendance_rule_rec_fail);
				}
				PreferencesMan.getInstance(MyApplication.getInstance()).addAttendanceRemindNum();
			} else if ("1023".equals(tag)) {
				busiDealService.uploadMobileStatus();
			}else if ("1000".equals(tag)) {
				String value = bean.value;
			} else if ("1026".equals(tag)) {
				boolean b = busiDealService.dealproductGroupGet();
				if (b) {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.rec_new_products_catalog);
				} else {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.product_catalog_rec_fail);
				}
			} else if ("1027".equals(tag)) {
				boolean b = busiDealService
						.dealProductDirectorTemplate();
				if (b) {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.rec_new_products_template);
				} else {
					tmpTipsDesc = MyApplication.getInstance().getString(
							R.string.products_template);
				}
			} else if("1028".equals(tag)){
				tmpTipsDesc = MyApplication.getInstance().getString(R.string.rec_new_attendance_rule);
			}
		}
		
		// The notice content comes from the template saved under pendingTagValue, which may have
		// been set by an earlier broadcast. Only when no value is pending does it fall back to the
		// initial tipsDesc.
		String noticeContent = TextUtils.isEmpty(pendingTagValue) ? tipsDesc : getTemplateHelper().getNoticeContent(pendingTagValue);
		
		// A notification is posted only when a tip was collected; the tip is returned either way.
		if (!TextUtils.isEmpty(tmpTipsDesc)) {
			ChatNotifier.getInstance().notifyBroadcast(tmpTipsDesc, broadcastTitle, noticeContent, pendingTagValue, null);
		}
		
		return tmpTipsDesc;
	}

	/**
	 * post_content is Base64 without line wraps and is decoded with the platform default charset.
	 * A post with content is also stored in FriendCircleStorage under its post id; one without
	 * content is saved only through the template helper.
	 */
	private CirclePostData buildCirclePost(SIXmppMessage msg) {
		CirclePostData post = new CirclePostData();
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(msg.textContent);
		String base64Str = map.get("post_content");
		post.subtype = map.get("subtype");
		post.postId = map.get("post_id");
		post.operator = map.get("operator");
		post.optime = map.get("optime");
		if (!TextUtils.isEmpty(base64Str)) {
			String value = new String(Base64.decode(base64Str, Base64.NO_WRAP));
			post.setContent(value);
			
			getTemplateHelper().savePost(post);
			post.key = post.postId;
			FriendCircleStorage.savePost(post, post.key, MyApplication.getInstance());
		} else {
			getTemplateHelper().savePost(post);
       	}
			
		return post;
	}

	private void showTeamPopup(SIXmppMessage msg) {
		if (!StringUtils2.isEmpty(msg.textContent)) {
			HashMap<String, String> contentMap = ChatMessageUtils.parseContent(msg.textContent);
			String base64Str = contentMap.get("content");
			String base64Json = new String(Base64.decode(base64Str, Base64.NO_WRAP));
			// Wrapping the decoded text as the value of "response" lets the payload be an object
			// or a null literal. For example, a decoded "null" yields {"response":null} and no
			// popup is shown.
			String json = "{\"response\":".concat(base64Json).concat("}");
			JSONObject jsonObject = JsonUtils.parse(json);
			try {
				if (!jsonObject.isNull("response")
						&& !"null".equalsIgnoreCase(jsonObject.getString("response"))) {
					JSONObject childJSONObject = JsonUtils.getJsonObject(jsonObject, "response");
					// Each missing field becomes an empty string rather than null before the
					// dialog is built.
					final String img_url = childJSONObject.isNull("img_url")
							? "" : childJSONObject.getString("img_url");
					final String title = childJSONObject.isNull("title") ? ""
							: childJSONObject.getString("title");
					final String content = childJSONObject.isNull("content") ? ""
							: childJSONObject.getString("content");
					final String button_detail = childJSONObject
							.isNull("detail_button_title")
							? ""
							: childJSONObject.getString("detail_button_title");
					final String button_detail_url = childJSONObject
							.isNull("detail_button_url")
							? ""
							: childJSONObject.getString("detail_button_url");
					final String button_close = childJSONObject
							.isNull("close_button_title")
							? ""
							: childJSONObject.getString("close_button_title");
					final Activity activity = MyApplication.getInstance().localeManager
							.getCurrentActivity();
					// The dialog is built on the current activity's UI thread and cannot be
					// dismissed with the back button; any exception here is logged.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Dialog dialog = new TeamPopupDialog(activity,
									R.style.CircleSpaceDialog, img_url, title,
									content, button_detail, button_detail_url,
									button_close);
							dialog.setCancelable(false);
							dialog.show();
						}
					});
				}
			} catch (Exception e) {
				Log.error("com.ralreno.rhtx", e.getMessage(), e);
			}
		}
	}
	
	private void handlePublicAccMessage(SIXmppMessage msg) {
		HashMap<String, String> contentMap = ChatMessageUtils.parseContent(msg.textContent);
		PublicAccountData publicAccountData = new PublicAccountData();
		publicAccountData.id = contentMap.get("pubaccount");
		publicAccountData.name = contentMap.get("pubaccountName");
		// Subtype 1 saves the account and tells the sync listeners it was added. Subtype 2 deletes
		// it, cancels its notifications and removes its thread, then tells them it was removed.
		if ("1".equals(contentMap.get("subtype"))) {
			getPublicAccountManager().updateAccountFields(publicAccountData, 0);
			getPublicAccountManager().saveAndNotify(publicAccountData, false, false);

			List<PublicAccountListener> listeners = MyApplication.getInstance().getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
			if (listeners != null && listeners.size() > 0) {
				List<PublicAccountListener> listenersCopy = new ArrayList<PublicAccountListener>();
				listenersCopy.addAll(listeners);
				for (int i = 0; i < listenersCopy.size(); i++) {
					try {
						listenersCopy.get(i).onAccountAdded(publicAccountData);
					} catch (Exception e) {
					}
				}
			}
		} else if ("2".equals(contentMap.get("subtype"))) {
			getPublicAccountManager().deleteAccount(publicAccountData);
			ChatNotifier.getInstance().cancelThread(publicAccountData.id);
			ChatNotifier.getInstance().cancelPublicAccount(publicAccountData.id);
			// removeThread also deletes every stored message of the account's thread.
			removeThread(publicAccountData.id);
			
			List<PublicAccountListener> listeners = MyApplication.getInstance().getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
			if (listeners != null && listeners.size() > 0) {
				List<PublicAccountListener> listenersCopy = new ArrayList<PublicAccountListener>();
				listenersCopy.addAll(listeners);
				for (int i = 0; i < listenersCopy.size(); i++) {
					try {
						listenersCopy.get(i).onAccountRemoved(publicAccountData.id);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public void removeGroupInfo(String groupId) {
		groupInfoMap.remove(groupId);
	}
	
	public boolean isP2pThread(String username) {
		return isNodisturb(username, SIXmppThreadInfo.Type.P2P);
	}
	
	public boolean isGroupThread(String username) {
		return isNodisturb(username, SIXmppThreadInfo.Type.GROUP);
	}
	
	public boolean isGroupSession(String username) {
		ChatSession chatSession = threadMap.get(username);
		return chatSession != null && chatSession.getType() == ChatSession.ChatType.GROUP;
	}
	
	/**
	 * An id the database does not know gets an empty placeholder cached in its place, so later
	 * calls skip the database and callers never receive null.
	 */
	public SIXmppP2PInfo getP2pInfo(String p2pId) {
		SIXmppP2PInfo storeObj = p2pInfoMap.get(p2pId);
		if (storeObj == null) {
			SIXmppP2PInfo p2pInfo = IMDataDB.getInstance().p2p_query(p2pId);
			if (p2pInfo == null || TextUtils.isEmpty(p2pInfo.onconid)) {
				storeObj = new SIXmppP2PInfo();
			} else {
				storeObj = p2pInfo;
			}
			p2pInfoMap.put(p2pId, storeObj);
		}
		return storeObj;
	}
	
	public Map<String, ChatSession> getThreadMap(){
		return threadMap;
	}
	
	public ArrayList<SIXmppMessage> getMessagesByLimit(String username, int offset, int limit, String type){
		return historyManager.getMsgByLimit(username, offset, limit, type);
	}
	
	public ArrayList<SIXmppMessage> getImageMessages(String username){
		return historyManager.queryAllImageMsgOfThread(username);
	}
	
	public ArrayList<SIXmppMessage> getAllMessagesOfThread(String username) {
		// The history is capped at 100000 messages per thread.
		return IMDataDB.getInstance().queryAllMessageOfThread(username, 100000);
	}
	
	public void markMessageUnread(String username) {
		// ChatSession.ChatType is mapped to SIXmppThreadInfo.Type by ordinal, which needs both
		// enums to declare matching types in the same order. The session must exist and hold a
		// latest message.
		ChatSession session = getThreadMap().get(username);
		session.getLatestMessage().newMsgFlag = "1";
		IMDataDB.getInstance().updateMessageStatusUnReaded(session.getUsername(), session.getLatestMessage(),
				SIXmppThreadInfo.Type.values()[session.getType().ordinal()]);
		
		ChatNotifier.getInstance().notifyMessage(username, session.getLatestMessage(), isGroupSession(username));
    	Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
		AppLifecycleManager.sendLocalBroadcast(MyApplication.getInstance(), intent);
	}
	
	public ArrayList<SIXmppMessage> getUnreadLuckyPackets(String username){
		return historyManager.queryAllUnreadLuckyPacketMsgOfThread(username);
	}
	
	public ArrayList<SIXmppThreadInfo> getGroupThreads() {
		// Reads every stored thread and keeps only those of type GROUP.
		ArrayList<SIXmppThreadInfo> allThreads = historyManager.getUsernames(0,-1);
		ArrayList<SIXmppThreadInfo> groupThreads = new ArrayList<SIXmppThreadInfo>();
		if (allThreads != null && allThreads.size() > 0) {
			for (SIXmppThreadInfo threadInfo : allThreads) {
				if (threadInfo.type == SIXmppThreadInfo.Type.GROUP) {
					groupThreads.add(threadInfo);
				}
			}
		}
		return groupThreads;
	}
	
	public int getAllThreadsMessageCount(){
		return historyManager.queryAllThreadsMessageCount();
	}
	
	public ArrayList<SIXmppGroupInfo> getContactGroups() {
		return historyManager.getContactGroup();
	}
	
	public ArrayList<SIXmppGroupInfo> getAllGroupInfos() {
		return historyManager.getAllGroupInfos();
	}
	
	public ConfData getConference(String confId) {
		// A null or empty id returns null without asking ConfManager.
		if (TextUtils.isEmpty(confId)) {
			return null;
		}
		return ConfManager.getInstance().getConference(confId);
	}
	
	public void updateSmsTemplate() {
		long lastTime = MyApplication.getInstance().settingsStore.getSmsTemplateTime();
		// the invitation template is refreshed at most once a day
		if (lastTime <= 0L || System.currentTimeMillis() - lastTime >= 86400000L) {
			// For example, a lastTime of 0 triggers a fetch. The stored text is the template text,
			// a space and the link, and the time is saved only on success, so a failed request
			// retries on the next call.
			ApiResult apiResult = new SmsTemplateService(MyApplication.getInstance())
					.querySmsTemplate(MyApplication.getInstance().settingsStore.getAccount(), 1);
			if (apiResult != null && apiResult.isSuccess() && apiResult.getData() instanceof SMSTemplateData) {
				SMSTemplateData data = (SMSTemplateData) apiResult.getData();
				String text = data.text + " " + data.href;
				MyApplication.getInstance().settingsStore.setSmsTemplate(text);
				MyApplication.getInstance().settingsStore.setSmsTemplateTime(System.currentTimeMillis());
			}
		}
	}
	
	public synchronized void setContacts(List<GroupType> groupTypes) {
		// The map is replaced and listeners receive the live map, not a copy.
		accountMap.clear();
		for (GroupType groupType : groupTypes) {
			accountMap.put(groupType.roomType, groupType);
		}
		notifyContactsChanged(accountMap);
	}
	
	public void notifyContactsChanged(Map<String, GroupType> contacts) {
		// Listeners are called from a copy, and a Throwable from one is logged without stopping
		// the rest.
		List<ContactListener> listenersCopy = new ArrayList<ContactListener>();
		listenersCopy.addAll(getContactListeners());
		for (ContactListener listener : listenersCopy) {
			try {
				listener.onContactsChanged(contacts);
			} catch (Throwable e) {
				Log.error(e);
			}
		}
	}
	
	public int getMessageCount(String key){
		return historyManager.getMsgCount(key);
	}
	
	public void addRemoteMessageListener(RemoteMessageListener msgListener) {
		getRemoteMessageListeners().add(msgListener);
	}
	
	public void removeRemoteMessageListener(RemoteMessageListener msgListener) {
		getRemoteMessageListeners().remove(msgListener);
	}
	
	public void notifyNewMessage(String key, SIXmppMessage message) {
		// Called for pinned top messages from handleTopMessage, and by anyone else holding a
		// message.
		List<ImMessageListener> listenersCopy = new ArrayList<ImMessageListener>();
		listenersCopy.addAll(getNewMessageListeners());
		for (ImMessageListener messageListener : listenersCopy) {
			try {
				messageListener.onNewMessage(key, message);
			} catch (Throwable e) {
				Log.error(e);
			}
		}
	}
	
	public void notifyRemoteMessage(SIXmppMessage message) {
		List<RemoteMessageListener> listenersCopy = new ArrayList<RemoteMessageListener>();
		listenersCopy.addAll(getRemoteMessageListeners());
		for (RemoteMessageListener msgListener : listenersCopy) {
			try {
				msgListener.onRemoteMessage(message);
			} catch (Throwable e) {
				Log.error(e);
			}
		}
	}
	
	private List<ImMessageListener> getNewMessageListeners() {
		if (newMessageListeners == null) {
			synchronized (instanceLock) {
				if (newMessageListeners == null) {
					newMessageListeners = new ArrayList<ImMessageListener>();
				}
			}
		}
		return newMessageListeners;
	}
	
	public void addContactListener(ContactListener contactListener) {
		getContactListeners().add(contactListener);
	}
	
	public void removeContactListener(ContactListener contactListener) {
		getContactListeners().remove(contactListener);
	}
	
	public void addMessageDeleteListener(MessageDeleteListener listener) {
		if (messageDeleteListeners == null) {
			messageDeleteListeners = new ArrayList<MessageDeleteListener>();
		}
		messageDeleteListeners.add(listener);
	}
	
	public void removeMessageDeleteListener(MessageDeleteListener listener) {
		if (messageDeleteListeners == null) {
			messageDeleteListeners = new ArrayList<MessageDeleteListener>();
		}
		messageDeleteListeners.remove(listener);
	}
	
	public void addImMessageListener(ImMessageListener listener) {
		getNewMessageListeners().add(listener);
	}
	
	public void removeImMessageListener(ImMessageListener listener) {
		getNewMessageListeners().remove(listener);
	}
	
	private GroupController getGroupController() {
		if (accountManager == null) {
			synchronized (instanceLock) {
				if (accountManager == null) {
					accountManager = new GroupController(MyApplication.getInstance());
				}
			}
		}
		return accountManager;
	}
	
	public synchronized void setChatInstance(String groupid, ChatSession.ChatType fromType, ChatSession.ChatType toType) {
	    // The type changes only when the session's current type equals fromType. For example,
	    // joinNewGroup asking P2P to GROUP leaves a session that is already a group session
	    // unchanged.
	    if (threadMap == null || TextUtils.isEmpty(groupid)) {
	        return;
	    }
	    ChatSession threadObj = threadMap.get(groupid);
	    if (threadObj == null || fromType != threadObj.getType()) {
	        return;
	    }
	    threadObj.setType(toType);
	    notifyThreadChanged(groupid);
	}
	
	public boolean isTop(ChatSession chatSession) {
		// A group or one-to-one session is on top when its cached top flag is "1" in any case;
		// batch sessions never are.
		if (ChatSession.ChatType.GROUP.ordinal() == chatSession.getType().ordinal()) {
			SIXmppGroupInfo groupInfo = groupInfoMap.get(chatSession.getUsername());
			if (groupInfo != null && "1".equalsIgnoreCase(groupInfo.top)) {
				return true;
			}
		} else if (ChatSession.ChatType.P2P.ordinal() == chatSession.getType().ordinal()) {
			SIXmppP2PInfo p2pInfo = p2pInfoMap.get(chatSession.getUsername());
			if (p2pInfo != null && "1".equalsIgnoreCase(p2pInfo.top)) {
				return true;
			}
		}
		return false;
	}
	
	public void putGroupInfo(GroupInfo group) {
		// For example, a cached name "Team A" and an incoming record with an empty name keep "Team
		// A"; a non-empty incoming name replaces it.
		GroupInfo storeObj = groupInfoMap.get(group.getGroupId());
		if (TextUtils.isEmpty(group.getName()) && groupInfoMap.containsKey(group.getGroupId())) {
			if (storeObj != null) {
				group.name = storeObj.getName();
			}
		}
		groupInfoMap.put(group.getGroupId(), group);
	}
	
	public void saveGroupInfo(GroupInfo group) {
		if (group != null) {
			historyManager.insertGroupInfo(group);
		}
	}
	
	public GroupInfo getGroupInfo(String groupId) {
		// On a cache miss the database record's fields are copied into a new GroupInfo. The member
		// and owner lists are assigned, so both objects share the same list instances.
		GroupInfo storeObj = groupInfoMap.get(groupId);
		if (storeObj == null) {
			SIXmppGroupInfo group = historyManager.getGroupById(groupId);
			if (group == null || TextUtils.isEmpty(group.groupid)) {
				return null;
			}
			storeObj = new GroupInfo();
			storeObj.groupid = group.groupid;
			storeObj.members = group.members;
			storeObj.membersO = group.membersO;
			storeObj.name = group.name;
			storeObj.owners = group.owners;
			storeObj.ownersO = group.ownersO;
			storeObj.save = group.save;
			storeObj.push = group.push;
			storeObj.top = group.top;
			storeObj.thdappid = group.thdappid;
			storeObj.thdroomid = group.thdroomid;
			storeObj.roomtype = group.roomtype;
			storeObj.enterCode = group.enterCode;
			storeObj.biztype = group.biztype;
			storeObj.bizcode = group.bizcode;
			groupInfoMap.put(groupId, storeObj);
		}
		return storeObj;
	}
	
	public boolean hasGroupInfo(String groupId) {
		// Reads the database directly, so a group held only in the cache reports false.
		SIXmppGroupInfo group = historyManager.getGroupById(groupId);
		if (group == null || TextUtils.isEmpty(group.groupid)) {
			return false;
		}
		return true;
	}
	
	public boolean isGroupMember(String groupid, String userId) {
		// Reads members from the database and scans the whole list; an empty userId or an unknown
		// group yields false.
		boolean isMember = false;
		SIXmppGroupInfo group = historyManager.getGroupById(groupid);
		if(group == null || TextUtils.isEmpty(group.groupid) || TextUtils.isEmpty(userId)) {
			return isMember;
		}
		ArrayList<String> members= group.getAllMembers();
		if (members!=null) {
			for (int i=0; i<members.size();i++) {
				if (userId.equals(members.get(i))) {
					isMember=true;
				}
			}
		}
		return isMember;
	}
	
	public ArrayList<GroupInfo> searchGroups(String simple) {		
		// Case-insensitive substring match over cached groups only; for example "sal" matches a
		// group named "Sales".
		ArrayList<GroupInfo> result = new ArrayList<GroupInfo>();
		for (GroupInfo group : groupInfoMap.values()) {
			if (!TextUtils.isEmpty(group.name)
					&& group.name.toLowerCase().indexOf(simple.toLowerCase()) >= 0) {
				result.add(group);
			}
		}
		return result;
	}
	
	public void clearGroupInfos(){
		groupInfoMap.clear();
	}
	
	public synchronized void clearAllMessages() {
		// Drops every session, every stored message and the chat cache, then tells the data
		// listeners.
		threadMap.clear();
		historyManager.deleteAllMessage();
		if(chatCache != null) {
			chatCache.clear();
		}
		refresh();

		notifyDataChanged();
	}
	
	public synchronized void addMessages(HashMap<String, SIXmppMessage> data) {
		Iterator<String> iter = data.keySet().iterator();
		while(iter.hasNext()) {
			String username = iter.next();
			// An empty username or a null message ends the whole call there, so later entries are
			// not added and no refresh happens.
			if(TextUtils.isEmpty(username)) {
				return;
			}
			
			SIXmppMessage msg = data.get(username);
			if(msg == null) {
				return;
			}
			
			ChatSession chatSession = threadMap.get(username);
			if(chatSession == null) {
				chatSession = new ChatSession(username, StringUtils2.nullToEmpty(msg.nickname), new ArrayList<SIXmppMessage>(), 
						ChatSession.ChatType.P2P);
				
				// A new session becomes a group session with an empty nickname when getGroupInfo
				// finds the id, which may load the group into the cache.
				if(getGroupInfo(username) != null) {
					chatSession.setType(ChatSession.ChatType.GROUP);
					chatSession.setNickname("");
				}
				
				addThread(username, chatSession, false);
			}
			
			chatSession.addMessage(msg);
		}
		
		refresh();
	}
	
	public synchronized void clearAllThreads() {
		// Removes the stored threads but keeps their messages in the database, and drops every
		// in-memory session.
		threadMap.clear();
		historyManager.deleteAllThreadsExceptMsgs();
		refresh();
		notifyDataChanged();
	}
	
	public void deleteMessagesByTime(String date) {
		// The history manager deletes messages before the given date and returns the ids of the
		// threads it removed; only those sessions leave the map.
		ArrayList<String> threadIds = historyManager.deleteAllThreadsMessageByTime(date);
		for (int i = 0; i < threadIds.size(); i++) {
			threadMap.remove(threadIds.get(i));
		}
		if(chatCache != null) {
			chatCache.deleteByTime(date);
		}
		refresh();
	}
	
	public synchronized void deleteThreadMessages(String username) {
		if(username == null){
			return;
		}

		// The session stays in the map with an empty message list, unlike removeThread, which
		// drops the session.
		if(threadMap.containsKey(username)){
			historyManager.deleteAllMessageByUsername(username);
			threadMap.get(username).getMessages().clear();
			if (chatCache != null) {
				chatCache.clearMessages(username);
			}
			notifyThreadChanged(username);

			try {
				if(messageDeleteListeners != null && messageDeleteListeners.size() > 0) {
					for (MessageDeleteListener listener : messageDeleteListeners) {
						listener.onThreadDeleted(username);
					}
				}
			} catch (Exception e) {
			}
			refresh();
		}
	}

	public synchronized void deleteThreadMessage(String username, String msgId) {
		if(username == null){
			return;
		}

		if(threadMap.containsKey(username)){
			// After deleting the stored message, the session is reset to hold only the thread's
			// latest remaining stored message, or nothing if none is left.
			historyManager.deleteMessageById(username, msgId);
			threadMap.get(username).getMessages().clear();
			SIXmppMessage latestMsg = getLatestMessage(username);
			if (latestMsg != null) {
				threadMap.get(username).getMessages().add(latestMsg);
			}
			if (chatCache != null) {
				chatCache.clearMessages(username);
			}
			notifyThreadChanged(username);

			try {
				if(messageDeleteListeners != null && messageDeleteListeners.size() > 0) {
					for (MessageDeleteListener listener : messageDeleteListeners) {
						listener.onMessageDeleted(username, msgId);
					}
				}
			} catch (Exception e) {
			}
			refresh();
		}
	}

	public SIXmppMessage getMessageById(String username, String id) {
		return historyManager.getMessageById(username, id);
	}
	
	public void deleteMessage(String threadUser, String msgId) {
		// Deletes from the database only; the in-memory session list keeps the message.
		historyManager.deleteMessageById(threadUser, msgId);
		notifyThreadChanged(threadUser);
	}
	
	public SIXmppMessage getLatestMessage(String username){
		return historyManager.getLatestMsgById(username);
	}
	
	public void updateMessageContent(String threadUser, SIXmppMessage message) {
		IMDataDB.getInstance().updateMessageContent(threadUser, message.id, message.textContent);
	}
	
	public synchronized void updateMessageThumbnailPath(String threadUser, String msgId, String path) {
		historyManager.updateMessageThumbnailPath(threadUser, msgId, path);
	}
	
	public synchronized void updateAtStatus(String username, int at) {
		// A negative value is ignored; the database is written, but the session's atFlag in memory
		// is not.
		if(username == null || at < 0){
			return;
		}
		
		historyManager.updateAtStatus(username, at);
		notifyThreadChanged(username);
	}
	
	public boolean isGlobalNodisturb() {
		// True only when a global entry exists and the current time falls inside its start and end
		// range.
		ChatNodisturb chatNoDisturb = getInstance().getGlobalNodisturb();
		return chatNoDisturb != null
				&& DateTimePickerDialog.isInTimeRange(chatNoDisturb.startTime,
						chatNoDisturb.endTime);
	}
	
	public ChatNodisturb getGlobalNodisturb() {
		// The global setting is the entry keyed with the ALL type.
		return nodisturbMap.get(ChatNodisturb.genKey4Map("",
				SIXmppThreadInfo.Type.ALL));
	}
	
	/** Saves the setting (on or off, through the server while chat settings sync) and keeps the cached settings in step. */
	public ApiResult setChatNodisturb2(ChatNodisturb nodisturb) {
		// The cache changes only on success: turning no-disturb on stores the entry, turning it
		// off removes its key.
		ApiResult result = ChatSettingManager.getInstance().setChatNodisturb(nodisturb, AppConfig.chatSettingSyncEnabled);
		if (result.isSuccess()) {
			if (nodisturb.isNodisturb()) {
				nodisturbMap.put(nodisturb.getKey4Map(), nodisturb);
			} else {
				nodisturbMap.remove(nodisturb.getKey4Map());
			}
		}
		return result;
	}

	public boolean isNodisturb(String chatId, SIXmppThreadInfo.Type chatType) {
		// Presence of the key alone decides; the entry's time range is not checked here.
		return nodisturbMap.containsKey(ChatNodisturb.genKey4Map(chatId, chatType));
	}
	
	public synchronized void refreshChatNodisturb() {
		// Skipped unless chat settings sync with the server. The key sets are compared both ways.
		// For example, old keys {a,b} and new keys {a} differ in the second loop, so the map is
		// replaced and listeners reload.
		if (!AppConfig.chatSettingSyncEnabled) {
			return;
		}
		ChatSettingManager.getInstance().queryChatNodisturb(
				AccountData.getInstance().getBindphonenumber(), "");
		boolean hasChanged = false;
		Map<String, ChatNodisturb> nodisturbMap4New = ChatSettingManager.getInstance().findChatNodisturb();
		for (String key : nodisturbMap4New.keySet()) {
			if (!nodisturbMap.containsKey(key)) {
				hasChanged = true;
				break;
			}
		}
		if (!hasChanged) {
			Set<String> chatNodisturbKeySet = nodisturbMap.keySet();
			for (String chatNodisturbKey : chatNodisturbKeySet) {
				if (!nodisturbMap4New.containsKey(chatNodisturbKey)) {
					hasChanged = true;
					break;
				}
			}
		}
		if (hasChanged) {
			nodisturbMap.clear();
			nodisturbMap.putAll(nodisturbMap4New);
			notifyDataChanged();
		}
	}
	
	public ApiResult setChatNodisturb(ChatNodisturb chatSetting) {
		// Behaves the same as setChatNodisturb2: saved through ChatSettingManager, and the cache
		// changes only on success.
		ApiResult apiResult = ChatSettingManager.getInstance().setChatNodisturb(chatSetting, AppConfig.chatSettingSyncEnabled);
		if (apiResult.isSuccess()) {
			if (chatSetting.isNodisturb()) {
				nodisturbMap.put(chatSetting.getKey4Map(), chatSetting);
			} else {
				nodisturbMap.remove(chatSetting.getKey4Map());
			}
		}
		return apiResult;	
	}
	
	private void markRepealed(String from, final String id) {
		ChatSession session = getThreadMap().get(from);
		// Only the latest in-memory message can be marked. A thread that is missing or holds no
		// message is left as it is.
		if (session != null && session.getLatestMessage() != null
				&& session.getLatestMessage().id.equals(id)) {
			session.getLatestMessage().contentType = SIXmppMessage.ContentType.TYPE_REPEAL;
		}
		refresh();
		
		ChatNotifier.getInstance().refreshThread(from);
		
		Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
		AppLifecycleManager.sendLocalBroadcast(MyApplication.getInstance(), intent);
	}
	
	private void onRepealSent(final SIXmppMessage imMsg) {
		// The progress dialog shown by repealMessage is hidden on the UI thread when the current
		// activity is a BaseActivity; then a matching latest message is marked as repealed.
		final Activity activity = MyApplication.getInstance().localeManager.getCurrentActivity();

		if (activity instanceof BaseActivity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((BaseActivity) MyApplication.getInstance().localeManager.getCurrentActivity()).hideProgressDialog();
				}
			});
		}
		
		Map<String, ChatSession> chatMap = getThreadMap();
		ChatSession session = chatMap.get(imMsg.to);
		if (session.getLatestMessage().id.equals(imMsg.id)) {
			session.getLatestMessage().contentType = SIXmppMessage.ContentType.TYPE_REPEAL;
		}
		refresh();
	}
	
	public void repealMessage(final String from,final String id,
			boolean isGroupChat) {
		((BaseActivity) MyApplication.getInstance().localeManager
				.getCurrentActivity()).showProgressDialog(
				R.string.repeal_msg_ing, true);
		ImManager.getInstance().getMessageManager().repealMessage(from, id, isGroupChat);

		if (uiHandler == null) {
			// new Handler() binds to the calling thread's Looper, so the first repeal must come
			// from a thread that has one, such as the main thread.
			uiHandler = new Handler();
		}
		
		// hide the progress dialog if no repeal result arrives in time
		uiHandler.postDelayed(new Runnable() {

	    	@Override
	    	public void run() {
	    		final Activity activity = MyApplication.getInstance().localeManager.getCurrentActivity();
				if (activity instanceof BaseActivity) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((BaseActivity) MyApplication.getInstance().localeManager.getCurrentActivity()).hideProgressDialog();
						}
					});
				}
	    	}
	    }, 150000L);
	}

}
