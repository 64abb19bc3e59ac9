/*
 * Drives group (chat room) actions for the UI. Most public methods check a precondition such as
 * network state, form fields or owner rights, show a progress indicator or a dialog, and then hand
 * the server call to an inner AsyncTask or Thread. That task's callback hides the progress, shows
 * a toast or error, and reports to one of the listener interfaces. A group's join right is read
 * from the local ChatRoomDao cache first and then from the server, so a listener can be called
 * twice. initCache must run before anything that reads groupTypeCache, while groupService exists
 * from construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupMember;
import com.ralreno.oncon.app.im.group.CreateGroupActivity;
import com.ralreno.oncon.app.im.group.SelectGroupTypeActivity;
import com.ralreno.oncon.app.im.ui.IMGroupHostSetActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 群操作控制器，封装群相关操作的逻辑。
 */
public class GroupController extends BaseController
{

	/**
	 * These two role strings are sent to m1_chatroom_role_set. SetOwnerRoleTask.onPostExecute
	 * tells a demotion from a promotion by comparing the role with memberRole.
	 */
	public static String memberRole = "member";
	public static String ownerRole = "owner";
	public static int requestCodeSelect = 1001;
	public static int requestCodeCreate = 1001;
	public static String groupTypeDetailKey = "groupTypeDetail_select";
	public static String createGroupTypeKey = "createGroup_type";

	/*------------- 群类别缓存 -------------*/
	/**
	 * 群类别缓存访问对象
	 */
	public ChatRoomDao groupTypeCache;

	/*-------------- 群服务访问对象 --------------*/
	public GroupService groupService;

	public static boolean popupEnabled = true;
	// 创建群提示的同步锁
	public static final Object popupLock = new Object();

	/**
	 * 构造函数。需要得到当前的上下文，用以调用界面提示函数。
	 */
	public GroupController(Context context)
	{
		// The service is built with the controller, but groupTypeCache stays null until initCache
		// runs.
		super(context);
		this.groupService = new GroupService(context);
	}

	/**
	 * Nothing is released or cancelled here, so threads and tasks already started still run and
	 * call back into this controller afterwards.
	 */
	@Override
	public void onDestroy()
	{
	}

	/**
	 * When AppConfig.enableGroupType is false, this and selectGroupTypeIntent both open the same
	 * other CreateGroupActivity class, skipping the type selection step.
	 */
	public static Intent createGroupIntent(Context context)
	{
		return new Intent(context,
				AppConfig.enableGroupType ? CreateGroupActivity.class : com.ralreno.oncon.activity.CreateGroupActivity.class);
	}

	@Override
	public void initCache()
	{
		// The cache is scoped to the current account's username, so it must be rebuilt after the
		// account changes. Until this runs, getCachedGroupTypes, loadCachedRight, reloadGroupRight
		// and syncGroupList have no cache to read.
		this.groupTypeCache = new ChatRoomDao(AccountData.getInstance().getUsername());
	}

	/*------------- 群空间 -------------*/

	/**
	 * 打开群空间。如果群空间链接为空，会提示打开失败
	 * 
	 * @param groupid
	 *            群id
	 */
	public void openMspace(final String groupid)
	{
		// There are three outcomes: an exact match with the configured space URL opens it
		// unchanged, any other non-empty URL gets an encoded credential suffix, and an empty or
		// null URL shows a failure toast.
		String mspace_url = ImDataManager.getInstance().getGroupInfo(groupid).mspace_url;
		// The configured URL is opened exactly as stored, with no credential suffix and no scheme
		// fix.
		if (AppConfig.MSPACE_URL.equals(mspace_url))
		{
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", context.getString(R.string.cicle_space));
			intent.putExtra("url", mspace_url);
			context.startActivity(intent);
		}
		else if (!TextUtils.isEmpty(mspace_url))
		{
			// The language, bound phone number and password-derived value are encrypted together
			// with AppConfig.ENCRYPT_KEY. The result is then passed through HashUtils.encode so it
			// can be appended to the URL.
			String language = LanguageUtils.normalize(MyApplication.getApplicationInstance().settingsStore.getLanguage());
			String phonenumber = AccountData.getInstance().getBindphonenumber();
			String key = AccountData.getInstance().getPassword();
			// 密码已带 {md5} 前缀时直接使用，否则先做 md5 再加前缀
			String md5key = null;
			// The password is lowercased before the prefix test, so the prefix counts in either
			// case. A password without it is hashed with CryptoUtils.md5 and given the upper-case
			// prefix, so both branches encrypt a prefixed value.
			if (key.toLowerCase().startsWith("{md5}"))
			{
				md5key = CryptoUtils.encrypt(language, phonenumber, key, AppConfig.ENCRYPT_KEY);
				md5key = HashUtils.encode(md5key);
			}
			else
			{
				md5key = CryptoUtils.encrypt(language, phonenumber, "{MD5}" + CryptoUtils.md5(key), AppConfig.ENCRYPT_KEY);
				md5key = HashUtils.encode(md5key);
			}

			// 链接不带协议时补上 https://
			Uri uri = Uri.parse(mspace_url);
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", context.getString(R.string.cicle_space));
			if (uri.getScheme() == null)
			{
				mspace_url = "https://" + mspace_url;
			}
			intent.putExtra("url", mspace_url + md5key);
			context.startActivity(intent);
		}
		else
		{
			showToast(R.string.cicle_space_open_fail);
		}
	}

	/*------------- 加载群类别信息 -------------*/
	/**
	 * 加载缓存的群类别列表，操作本地数据库
	 * 
	 * @return GroupType
	 */
	public List<GroupType> getGroupTypes()
	{
		// Reads only the local database through groupTypeCache and makes no network call.
		return getCachedGroupTypes();
	}

	/** Reads the stored groups again into the cached group list. */
	public void queryAllGroups()
	{
		// Each stored SIXmppGroupInfo is wrapped in a new GroupInfo and put back, so later lookups
		// return the GroupInfo form of the same group.
		for (SIXmppGroupInfo info : ImDataManager.getInstance().getAllGroupInfos())
		{
			ImDataManager.getInstance().putGroupInfo(new GroupInfo(info));
		}
	}

	/** Sets the group's join right from the kept value at once and from the server when it answers. */
	public void refreshGroupRight(GroupInfo groupInfo)
	{
		// Both callbacks do nothing, so the only effect is on groupInfo.right. It gets the cached
		// value at once, then the server value when the background thread receives a successful
		// Integer.
		reloadGroupRight(groupInfo, new GroupRightListener()
		{
			@Override
			public void onRightLoaded(String groupid, int right)
			{
			}

			@Override
			public void onRightChanged(String groupid, int right)
			{
			}
		});
	}

	public List<GroupType> getCachedGroupTypes()
	{
		// Depends on initCache having run.
		return this.groupTypeCache.loadGroupTypes();
	}

	// 同步拉取群分类数据，与缓存不一致时更新缓存
	public void syncGroupList()
	{
		// The server call runs on the calling thread, so this method blocks until the request
		// returns.
		ApiResult apiResult = groupService.queryRoomtypeList();
		// A null result or an empty status leaves the cache untouched. A result that is not a
		// success is ignored in the same way.
		if (apiResult == null || TextUtils.isEmpty(apiResult.getStatus()))
		{
			return;
		}
		if (apiResult.isSuccess())
		{
			if (apiResult.getData() == null)
			{
				return;
			}
			List<GroupType> contacts = (List<GroupType>) apiResult.getData();
			// List.equals compares element by element in order, using GroupType.equals. The same
			// types in a new order therefore still count as a change and rewrite the cache.
			if (contacts.equals(this.groupTypeCache.loadGroupTypes()))
			{ // 比较数据是否一致
				return;
			}
			// Clearing before saving replaces the whole stored list rather than merging into it.
			this.groupTypeCache.clearGroupTypes();
			this.groupTypeCache.saveGroupTypes(contacts);
			// ImDataManager is updated only if it already exists, so a sync does not create it as
			// a side effect.
			if (ImDataManager.isInstanceCreated())
			{
				ImDataManager.getInstance().setContacts(contacts);
			}
		}
	}

	/**
	 * 第一次创建群弹窗
	 */
	public void showCreateGroupPopup()
	{
		// The first check avoids taking the lock in the common case. The check is repeated inside
		// the lock because another caller may have set the shown flag while this one waited.
		if (!isCreateTipDue())
			return;
		synchronized (popupLock)
		{
			if (!isCreateTipDue())
				return;
			// A null map returns without setting the flag, so a later call can try again. A user
			// who already belongs to any group is marked as shown and never sees the tip.
			if (ImDataManager.getInstance().groupInfoMap == null)
				return;
			if (ImDataManager.getInstance().groupInfoMap.size() > 0)
			{
				MyApplication.getApplicationInstance().settingsStore.setCreateTipShown(true);
				return;
			}
			// The dialog needs an Activity window, so it is built on the top activity's UI thread.
			// If there is no top activity, nothing happens and the flag stays unset.
			final Activity activity = MyApplication.getApplicationInstance().localeManager.getTopActivity();
			if (activity == null)
				return;
			activity.runOnUiThread(() -> {
				try
				{
					PopupDialog dialog = new PopupDialog(activity);
					dialog.setImage(R.drawable.app_team_creategroup_popwindow_image);
					dialog.setTitle(R.string.app_team_creategroup_popwindow_title);
					dialog.setMessage(R.string.app_team_creategroup_popwindow_content);
					dialog.setNegativeButton(R.string.app_team_later, null);
					// The positive button opens the type selection screen (or the create screen,
					// when group types are disabled), using the same Activity as the starting
					// context.
					dialog.setPositiveButton(R.string.app_team_creategroup, (v) -> activity.startActivity(selectGroupTypeIntent(activity)));
					dialog.show();
					// The flag is set only after show returns without throwing, so a failed show
					// leaves the tip due for another attempt.
					MyApplication.getApplicationInstance().settingsStore.setCreateTipShown(true);
				}
				catch (Throwable e)
				{
					Log.e(e);
				}
			});
		}
	}

	// 未提示过且距上次记录时间已满 5 分钟时才提示创建群
	private boolean isCreateTipDue()
	{
		boolean ret = !MyApplication.getApplicationInstance().settingsStore.isCreateTipShown();
		// A stored time of 0 always yields false, so the tip is never due until some time has been
		// recorded. Example: with last time T, a current time of T + 300000 ms (5 × 60 × 1000) is
		// due, while T + 299999 is not yet due.
		ret = ret && MyApplication.getApplicationInstance().settingsStore.getLastCreateTipTime() != 0
				&& System.currentTimeMillis()
				- MyApplication.getApplicationInstance().settingsStore.getLastCreateTipTime() >= 5 * 60 * 1000;
		return ret;
	}

	/**
	 * Chooses the target the same way as createGroupIntent, but opens the type selection screen
	 * when group types are enabled.
	 */
	public static Intent selectGroupTypeIntent(Context context)
	{
		return new Intent(context,
				AppConfig.enableGroupType ? SelectGroupTypeActivity.class : com.ralreno.oncon.activity.CreateGroupActivity.class);
	}

	/*------------- 拉取群访问权限 -------------*/

	/**
	 * 拉取群访问权限。
	 * 
	 * @param group
	 *            群信息对象
	 * @param listener
	 *            访问权限回调
	 */
	public void fetchGroupRight(GroupInfo group, GroupRightListener listener)
	{
		// The listener is called from the background thread, so a listener that touches views must
		// post to the UI thread itself.
		new FetchGroupRightThread(group, listener).start();
	}

	/**
	 * 从缓存读取群访问权限
	 * 
	 * @param groupInfo
	 *            群信息
	 */
	public void loadCachedRight(GroupInfo groupInfo)
	{
		// Reads synchronously on the calling thread and overwrites whatever right the object held
		// before.
		groupInfo.right = this.groupTypeCache.queryRight(groupInfo.groupid);
	}

	/*------------- 退出群 -------------*/
	public void exitGroup(final GroupInfo groupInfo)
	{
		// The network check comes before any dialog, so an offline user only gets the toast.
		if (!NetworkUtils2.isNetworkAvailable(context))
		{
			showToast(R.string.im_warning_network_check2);
			return;
		}

		// 退群时如果为管理员给出确认提示，否则直接退出
		if (groupInfo.owners.contains(AccountData.getInstance().getBindphonenumber()))
		{
			CheckBoxConfirmDialog dialog = new CheckBoxConfirmDialog(context);
			dialog.setMessage(R.string.group_admin_exit_question);
			dialog.setNegativeButton(R.string.group_admin_exit_cancel, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			// Progress is shown before the dialog closes and stays up until
			// LeaveGroupTask.onPostExecute hides it.
			dialog.setPositiveButton(R.string.group_admin_exit_confirm, (dialog1, which) -> {
				showProgress(R.string.wait, true);
				dialog1.dismiss();
				new LeaveGroupTask(groupInfo).execute();
			});
			dialog.show();
		}
		else
		{
			showProgress(R.string.wait, true);
			// A non-owner leaves at once, with no confirmation step.
			new LeaveGroupTask(groupInfo).execute();
		}
	}

	/**
	 * 先用缓存回调群访问权限，再重新拉取
	 * 
	 * @param groupInfo
	 *            群信息
	 * @param listener
	 *            监听器
	 */
	public void reloadGroupRight(GroupInfo groupInfo, GroupRightListener listener)
	{
		// The listener is called twice. The first call happens here, on the caller's thread, with
		// the cached value. The second comes from FetchGroupRightThread on a background thread,
		// with the server value, or with the same cached value if the request fails.
		groupInfo.right = this.groupTypeCache.queryRight(groupInfo.groupid);
		if (listener != null)
			listener.onRightLoaded(groupInfo.groupid, groupInfo.right);
		new FetchGroupRightThread(groupInfo, listener).start();
	}

	/**
	 * 设置群访问权限。
	 * 
	 * @param groupInfo
	 *            群信息
	 * @param open
	 *            权限值，2 为开启
	 * @param listener
	 *            操作异步回调
	 */
	public void setGroupInRight(GroupInfo groupInfo, int open, GroupRightListener listener)
	{
		// An unchanged value returns at once, with no progress and no listener call. Example:
		// right 2 with open 2 does nothing, while right 0 with open 2 sends the update.
		if (groupInfo.right == open)
		{
			return;
		}
		showProgress(R.string.wait, true);
		new SetInRightTask(groupInfo, open, listener).execute();
	}

	/**
	 * 获取群二维码
	 * 
	 * @param groupid
	 *            群id
	 * @param listener
	 *            监听
	 */
	public void queryQrCode(String groupid, QrCodeListener listener)
	{
		// The listener is called only on success and only from the background thread. A failure
		// shows an error message instead.
		new QueryQrCodeThread(groupid, listener).start();
	}

	/**
	 * 保存view为图片，后台执行
	 * 
	 * @param view
	 *            需要保存的
	 * @param groupid
	 *            群名字id，用来命名
	 * @param listener
	 *            监听
	 */
	public void saveViewAsImage(View view, String groupid, ImageSaveListener listener)
	{
		showProgress(R.string.wait, true);
		// groupid becomes params[0] of the task and is used only to name the image file.
		new SaveImageTask(view, listener).execute(groupid);
	}

	/**
	 * 创建一个 toast
	 * 
	 * @param context
	 *            上下文
	 * @param strId
	 *            提示语
	 * @return 对象
	 */
	public static Toast makeQrToast(Context context, int strId)
	{
		// Gravity.FILL with zero offsets stretches the custom layout across the screen rather than
		// showing a small bottom toast.
		Toast toast = new Toast(context);
		// 填充toast布局
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View v = layoutInflater.inflate(R.layout.app_im_group_qrcode_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.text);
		tv.setText(strId);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.FILL, 0, 0);
		toast.setView(v);
		return toast;
	}

	/**
	 * 查询群类别列表。
	 * 
	 * @param chatRoomTypeId
	 *            用来传递所属群分类的id
	 * @param listener
	 *            回调
	 */
	public void queryGroupTypes(String chatRoomTypeId, GroupTypesListener listener)
	{
		// chatRoomTypeId travels as params[0]. The task queries with its own new GroupService and
		// shows no progress here.
		new QueryGroupTypesTask(listener).execute(chatRoomTypeId);
	}

	/**
	 * 邀请成员进群
	 * 
	 * @param groupInfo
	 *            群
	 * @param membersMap
	 *            成员名字/code
	 * @param listener
	 *            回调
	 */
	@SuppressWarnings("unchecked")
	public void inviteMembers(SIXmppGroupInfo groupInfo, HashMap<String, Object> membersMap, GroupInviteListener listener)
	{
		// The analytics event is recorded before the network check, so clicks made while offline
		// are counted too.
		AnalyticsAgent.onEvent(context.getApplicationContext(), AppConstants.CREATE_GROUP_CLICK, null, null);
		if (!NetworkUtils2.isNetworkAvailable(context))
		{
			showToast(R.string.im_warning_network_check2);
			return;
		}
		// nbr and codes are built as parallel lists. HashMap's keySet and values views walk the
		// same table, so index i in both refers to the same member as long as the map is not
		// changed in between.
		ArrayList<String> nbr = new ArrayList<String>();
		nbr.addAll(membersMap.keySet());
		ArrayList<String> codes = new ArrayList<String>();
		MemberData memberData;
		for (Iterator iter = membersMap.values().iterator(); iter.hasNext(); )
		{
			Object object = iter.next();
			// A value that is not MemberData contributes an empty code. Example: a→MemberData with
			// code X and b→a string give nbr [a, b] and codes [X, ""].
			if (object instanceof MemberData)
			{
				memberData = (MemberData) object;
				codes.add(memberData.enter_code);
			}
			else
			{
				codes.add("");
			}
		}
		showProgress(R.string.wait, true);
		new InviteMembersTask(groupInfo, nbr, codes, listener).execute();
	}

	/**
	 * 创建群
	 * 
	 * @param groupInfo
	 *            群信息对象
	 * @param type
	 *            群类别
	 * @param listener
	 *            回调
	 */
	public void createGroup(SIXmppGroupInfo groupInfo, GroupType type, GroupCreateListener listener)
	{
		// Checks run in a fixed order: first the name, then the type and its roomType, then the
		// enterprise code. Only the first failing check shows a toast.
		if (TextUtils.isEmpty(groupInfo.name))
		{
			showToast(R.string.please_enter_groupname);
			return;
		}

		if (type == null || TextUtils.isEmpty(type.roomType))
		{
			showToast(R.string.please_choise_group_type);
			return;
		}

		// Kinds "2" and "3" require an enterprise code. For example, kind "2" with an empty
		// enterCode stops here, while kind "1" never needs one.
		if ("2".equalsIgnoreCase(type.roomTypeKind) || "3".equalsIgnoreCase(type.roomTypeKind))
		{
			if (TextUtils.isEmpty(groupInfo.enterCode))
			{
				showToast(R.string.group_create_please_select_company);
				return;
			}
		}
		showProgress(R.string.wait, true);
		new CreateGroupTask(groupInfo, type, listener).execute();
	}

	/**
	 * 查询群类别详细配置信息
	 * 
	 * @param groupType
	 *            群类别
	 * @param listener
	 *            回调
	 */
	public void queryGroupTypeDetail(GroupType groupType, GroupTypeDetailListener listener)
	{
		showProgress(R.string.wait, true);
		new GroupTypeDetailTask(groupType, listener).execute();
	}

	/**
	 * 校验群员
	 * 
	 * @param groupInfo
	 *            GroupInfo
	 * @param membersMap
	 *            成员 map
	 * @param groupType
	 *            GroupType
	 * @param listener
	 *            回调
	 */
	@SuppressWarnings("unchecked")
	public void checkGroupMembers(SIXmppGroupInfo groupInfo, HashMap<String, Object> membersMap, GroupType groupType,
								  GroupCheckListener listener)
	{
		// The progress shown here is hidden in CheckMembersTask.onPostExecute, whatever the
		// outcome.
		showProgress(R.string.wait, true);
		new CheckMembersTask(groupInfo, membersMap, groupType, listener).execute();
	}

	/**
	 * 异步查询，结果通过 handler 返回
	 * 
	 * @param handler
	 * @param what
	 * @param groupid
	 * @param roomid
	 */
	public void queryRoomAsync(final IMGroupHostSetActivity.HostSetHandler handler, final int what, final String groupid,
							   final String roomid)
	{
		// The result is delivered as a Message whose what is the caller's code and whose obj is
		// the ApiResult. A null result sends nothing, so the handler gets no message at all.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// A new GroupQueryClient is built on every call from the application instance, not
				// from the controller's context.
				ApiResult result = new GroupQueryClient(MyApplication.getApplicationInstance()).queryRoom(groupid, roomid);
				if (result != null)
				{
					Message message = Message.obtain();
					message.what = what;
					message.obj = result;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 查询群，结果通过 handler 返回
	 * 
	 * @param handler
	 * @param what
	 * @param groupid
	 */
	public void queryGroupAsync(final IMGroupHostSetActivity.HostSetHandler handler, final int what, final String groupid)
	{
		// Works like queryRoomAsync but queries by group id only. A null result again sends no
		// message.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				ApiResult result = new GroupQueryClient(MyApplication.getApplicationInstance()).queryGroup(groupid);
				if (result != null)
				{
					Message message = Message.obtain();
					message.what = what;
					message.obj = result;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/*-------------- 打开群成员名片 ---------------*/

	/**
	 * 通过匹配群内成员code, 打开群成员名片
	 * 
	 * @param mobile
	 * @param groupid
	 */
	public void openGroupMember(Context context, final String mobile, String groupid)
	{
		SIXmppGroupInfo groupInfo = ImDataManager.getInstance().getGroupInfo(groupid);
		// Only groups whose roomtype is "15" use the member's enterprise code. An unknown group or
		// any other type opens the detail by mobile number alone.
		if (groupInfo == null || !TextUtils.equals("15", groupInfo.roomtype))
		{
			FriendDataManager.openDetailByMobile(context, mobile);
		}
		else
		{
			SIXmppGroupMember member = groupInfo.getMembers(mobile);
			if (member == null)
			{
				// The context passed in is used for the progress indicator instead of the
				// controller's own context, since the task opens the detail in that same context.
				showProgress(context, R.string.wait, true);
				new GroupMemberTask(context, groupInfo, mobile).execute();
			}
			else
			{
				FriendDataManager.openDetailByMobileCode(context, mobile, member.enterCode);
			}
		}
	}

	/*-------- 辅助监听接口 --------*/
	public interface QrCodeListener
	{

		public void onQrCodeLoaded(String groupid, String qrcode);
	}

	public interface ImageSaveListener
	{

		public void onResult(String imagePath);
	}

	public interface GroupRightListener
	{
		public void onRightLoaded(String groupid, int right);

		public void onRightChanged(String groupid, int right);
	}

	public interface GroupTypesListener
	{

		public void onTypesLoaded(ArrayList<GroupMemberItem> typeList, boolean success);
	}

	public interface GroupInviteListener
	{

		public void onInvited(boolean success);
	}

	public interface GroupCreateListener
	{

		public void onGroupCreated(SIXmppGroupInfo groupInfo, boolean success);
	}

	/**
	 * Adds no methods, so any implementation is simply a GroupCreateListener under another name.
	 */
	public interface GroupCreatedListener extends GroupCreateListener
	{
	}

	/**
	 * The default onInvited forwards to onMembersInvited, so an implementation can be handed to
	 * InviteMembersTask while only implementing the new name.
	 */
	public interface MembersInvitedListener extends GroupInviteListener
	{

		public void onMembersInvited(boolean success);

		@Override
		default void onInvited(boolean success)
		{
			onMembersInvited(success);
		}
	}

	/**
	 * The default onCheckDone forwards to OnCheckGroupMembersResult, so CheckMembersTask can
	 * report through either name.
	 */
	public interface CheckGroupMembersListener extends GroupCheckListener
	{

		public void OnCheckGroupMembersResult(boolean pass, String description);

		@Override
		default void onCheckDone(boolean pass, String description)
		{
			OnCheckGroupMembersResult(pass, description);
		}
	}

	public interface GroupTypeDetailListener
	{

		public void onDetailLoaded(boolean success);
	}

	public interface GroupCheckListener
	{

		public void onCheckDone(boolean pass, String description);
	}

	/*--------- 管理员设置 ---------*/
	public interface OwnerRoleListener
	{
		public abstract void onOwnerChanged(String username, String role, boolean success);
	}

	/**
	 * 设置管理员状态
	 * 
	 * @param groupInfo
	 *            群
	 * @param username
	 *            成员
	 * @param listener
	 *            回调
	 */
	public void changeOwnerRole(final GroupInfo groupInfo, final String username, final OwnerRoleListener listener)
	{
		// Only a current owner, matched by bound phone number, can change roles. Everyone else
		// gets the no-right toast.
		if (groupInfo.owners.contains(AccountData.getInstance().getBindphonenumber()))
		{
			if (username.equals(AccountData.getInstance().getBindphonenumber()))
			{
				CheckBoxConfirmDialog dialog = new CheckBoxConfirmDialog(context);
				dialog.setTitleVisibility(View.GONE);
				// When the owner is changing their own role, the owner count picks the dialog.
				// With exactly one owner, the dialog only explains that the last owner cannot step
				// down. With more owners, it asks for confirmation before demoting.
				int ownerSize = groupInfo.owners.size();
				dialog.setMessage(ownerSize == 1 ? R.string.group_unique_admin_cant_cancel
						: R.string.group_cancel_own_admin_question);
				dialog.setNegativeButton(ownerSize == 1 ? R.string.i_know
						: R.string.group_cancel_own_admin_cancel, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				// Hiding the positive button leaves only the acknowledge button, so the sole owner
				// cannot start a demotion.
				if (ownerSize == 1)
				{
					dialog.setPositiveButtonVisibility(View.GONE);
				}
				else
				{
					dialog.setPositiveButton(R.string.group_cancel_own_admin_confirm, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							showProgress(R.string.wait, true);
							dialog.dismiss();
							new SetOwnerRoleTask(groupInfo, username, memberRole, listener).execute();
						}
					});
				}
				dialog.show();
			}
			else
			{
				showProgress(R.string.wait, true);
				AsyncTask task;
				// For another member, the role toggles: an existing owner is set to memberRole,
				// and anyone else is set to ownerRole.
				if (groupInfo.owners.contains(username))
				{
					task = new SetOwnerRoleTask(groupInfo, username, memberRole, listener);
				}
				else
				{
					task = new SetOwnerRoleTask(groupInfo, username, ownerRole, listener);
				}
				task.execute();
			}
		}
		else
		{
			showToast(R.string.im_no_set_owner_right);
		}
	}

	/*------------- 实现网络请求 -------------*/
	/**
	 * 访问服务器，拉取群访问权限。
	 */
	public class FetchGroupRightThread extends Thread
	{

		public GroupInfo group;
		public GroupRightListener listener;

		public FetchGroupRightThread(GroupInfo group, GroupRightListener listener)
		{
			this.group = group;
			this.listener = listener;
		}

		@Override
		public void run()
		{
			// When the context is an Activity that is already finishing, the request is skipped
			// and no callback is made. A context that is not an Activity always proceeds.
			if (!(context instanceof Activity) || !((Activity) context).isFinishing())
			{
				ApiResult result = groupService.queryChatroomInRight(group.groupid);
				// group.right changes only on success with Integer data, and only when a listener
				// was given. The listener then gets group.right, which after a failure is the
				// value it already had.
				if (result.isSuccess() && result.getData() instanceof Integer)
				{
					int right = (Integer) result.getData();
					if (listener != null)
						group.right = (right);
				}
				if (listener != null)
				{
					listener.onRightLoaded(group.groupid, group.right);
				}
			}
		}
	}

	/**
	 * 更新群访问权限
	 */
	public class SetInRightTask extends AsyncTask<String, Integer, ApiResult>
	{

		public GroupInfo group;
		public int open;
		public GroupRightListener listener;

		public SetInRightTask(GroupInfo group, int open, GroupRightListener listener)
		{
			this.group = group;
			this.open = open;
			this.listener = listener;
		}

		@Override
		public ApiResult doInBackground(String... params)
		{
			ApiResult result;
			// The update runs on the AsyncTask worker thread, and group.right is not touched until
			// onPostExecute.
			result = groupService.updateChatroomInRight(group.groupid, open);
			return result;
		}

		@Override
		public void onPostExecute(ApiResult result)
		{
			hideProgress();
			String errMsg;
			// Only a success stores the new value. Example: open 2 shows the opened toast, and any
			// other value shows the closed toast.
			if (result.isSuccess())
			{
				group.right = open;
				showToast(group.right == 2 ? R.string.group_inright_opened : R.string.group_inright_closeed);
			}
			else
			{
				// Example: server message "x" gives the failure text followed by ":x". An empty
				// message gives the failure text alone.
				errMsg = context.getString(R.string.group_update_inright_fail)
						+ (TextUtils.isEmpty(result.getMessage()) ? "" : ":" + result.getMessage());
				showErrorToast(errMsg);
			}
			// The listener is told in both outcomes. After a failure it receives the unchanged old
			// right.
			if (listener != null)
			{
				listener.onRightChanged(group.groupid, group.right);
			}
		}
	}

	/**
	 * 任务：获取群二维码
	 */
	public class QueryQrCodeThread extends Thread
	{

		public String groupid;
		public QrCodeListener listener;

		public QueryQrCodeThread(String groupid, QrCodeListener listener)
		{
			this.groupid = groupid;
			this.listener = listener;
		}

		@Override
		public void run()
		{
			try
			{
				ApiResult apiResult = groupService.queryChatroomQrcode(groupid);
				if (apiResult.isSuccess())
				{
					if (listener != null)
					{
						// The data is cast to String as it is passed to the listener.
						listener.onQrCodeLoaded(groupid, (String) apiResult.getData());
					}
				}
				else
				{
					showErrorMessage(context.getString(R.string.group_qrcode_qry)
							+ context.getString(R.string.fail));
				}
			}
			catch (Exception e)
			{
				// Exceptions, including a failed cast, are only logged, and the listener is not
				// called.
				Log.e(e);
			}
		}
	}

	/**
	 * 任务：将 view 保存为图片
	 */
	public class SaveImageTask extends AsyncTask<String, Integer, ApiResult>
	{

		public View view;
		public ImageSaveListener listener;
		public String filePath;
		public Bitmap bitmap;
		public String roomid;

		public SaveImageTask(View view, ImageSaveListener listener)
		{
			this.view = view;
			this.listener = listener;
		}

		@Override
		public ApiResult doInBackground(String... params)
		{

			try
			{
				// Example: groupid "42" and current time T give the image directory followed by
				// "42_T.jpg". The timestamp keeps repeated saves from overwriting each other.
				this.roomid = params[0];
				filePath = PathUtils.getImageDir() + roomid + "_" + System.currentTimeMillis() + ".jpg";

				bitmap = MediaUtil.captureView(view);
				MediaUtil.saveBitmap(filePath, bitmap);
				// The bitmap is recycled once written, to free its memory. A bitmap that is null
				// or already recycled is left alone.
				if (bitmap != null && bitmap.isRecycled() == false)
				{
					bitmap.recycle();
				}
			}
			catch (Exception e)
			{
				Log.e(e);
			}
			// The returned ApiResult is not read. onPostExecute reports only filePath.
			return new ApiResult();
		}

		@Override
		public void onPostExecute(ApiResult apiResult)
		{
			hideProgress();

			if (listener != null)
			{
				// The listener gets filePath even when the capture or save failed. If an exception
				// came before the path was built, it receives null.
				listener.onResult(filePath);
			}
		}
	}

	/**
	 * 任务：查询群成员后打开成员名片
	 */
	public class GroupMemberTask extends AsyncTask<String, Integer, String>
	{

		public Context context;
		public SIXmppGroupInfo groupInfo;
		public String mobile;

		public GroupMemberTask(Context context, SIXmppGroupInfo groupInfo, String mobile)
		{
			this.context = context;
			this.groupInfo = groupInfo;
			this.mobile = mobile;
		}

		public String doInBackground(String... params)
		{
			try
			{
				// The query result is not used directly. onPostExecute looks the member up again
				// on groupInfo after this call.
				ImManager.getInstance().getChatRoomClient().chatroom_members_query(groupInfo.groupid);
			}
			catch (Exception e)
			{
				Log.e(e);
			}
			return "";
		}

		@Override
		public void onPostExecute(String result)
		{
			hideProgress();
			// If the member is still unknown after the query, the detail is opened by mobile
			// number only, so the user always gets some detail screen.
			SIXmppGroupMember member = groupInfo.getMembers(mobile);
			if (member == null)
			{
				FriendDataManager.openDetailByMobile(context, mobile);
			}
			else
			{
				FriendDataManager.openDetailByMobileCode(context, mobile, member.enterCode);
			}
		}
	}

	/*--------------- 实现控制操作，调用服务 -------------*/

	/**
	 * 加载群类别
	 */
	public class QueryGroupTypesTask extends AsyncTask<String, Integer, ApiResult>
	{

		public GroupTypesListener listener;

		public QueryGroupTypesTask(GroupTypesListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void onProgressUpdate(Integer... values)
		{
		}

		@Override
		public void onPostExecute(ApiResult result)
		{
			// A failure shows an error dialog, but the listener is still called with the data, or
			// null, together with the success flag.
			hideProgress();
			String title = context.getString(R.string.group_create_query_group_type);
			if (!result.isSuccess())
			{
				showErrorDialog(title, result.getMessage());
			}
			if (listener != null)
			{
				listener.onTypesLoaded(result.getData() == null ? null
						: (ArrayList<GroupMemberItem>) result.getData(), result.isSuccess());
			}
		}

		@Override
		public ApiResult doInBackground(String... params)
		{
			try
			{
				// Any exception becomes an empty ApiResult, so onPostExecute always receives a
				// non-null result.
				return new GroupService(context).queryRoomtypeGroup(params[0]);
			}
			catch (Exception e)
			{
				Log.e(e);
				return new ApiResult();
			}
		}
	}

	/**
	 * 邀请成员
	 */
	public class InviteMembersTask extends
			AsyncTask<String, Integer, ApiResult>
	{

		public SIXmppGroupInfo groupInfo;
		public ArrayList<String> nbr;
		public ArrayList<String> codes;
		public GroupInviteListener listener;

		public InviteMembersTask(SIXmppGroupInfo groupInfo, ArrayList<String> nbr,
								 ArrayList<String> codes, GroupInviteListener listener)
		{
			this.groupInfo = groupInfo;
			this.nbr = nbr;
			this.codes = codes;
			this.listener = listener;
		}

		@Override
		public void onProgressUpdate(Integer... values)
		{
		}

		@Override
		public void onPostExecute(ApiResult result)
		{
			hideProgress();
			// The error dialog is titled with the add-contact string. The listener gets only the
			// success flag.
			if (!result.isSuccess())
			{
				showErrorDialog(context.getString(R.string.add_contact), result.getMessage());
			}
			if (listener != null)
			{
				listener.onInvited(result.isSuccess());
			}
		}

		@Override
		public ApiResult doInBackground(String... params)
		{
			ApiResult apiResult = null;
			try
			{
				// If inviteMembers throws, the exception is logged and an empty ApiResult is
				// returned in its place.
				apiResult = groupInfo.inviteMembers(nbr, codes);
			}
			catch (Exception e)
			{
				Log.e(e);
				apiResult = new ApiResult();
			}
			return apiResult;
		}
	}

	/**
	 * 任务：创建群
	 */
	public class CreateGroupTask extends AsyncTask<String, Integer, ApiResult>
	{

		public SIXmppGroupInfo groupInfo;
		public GroupType groupType;
		public GroupCreateListener listener;

		public CreateGroupTask(SIXmppGroupInfo groupInfo, GroupType type,
							   GroupCreateListener listener)
		{
			this.groupInfo = groupInfo;
			this.groupType = type;
			this.listener = listener;
		}

		@Override
		public void onProgressUpdate(Integer... values)
		{
		}

		@Override
		public void onPostExecute(ApiResult result)
		{
			// The success event is recorded before the result is checked, so it fires for failed
			// creations as well.
			AnalyticsAgent.onEvent(context.getApplicationContext(), AppConstants.CREATE_GROUP_SUCCESS, null, null);
			hideProgress();
			if (!result.isSuccess())
			{
				// The server message is preferred, and the generic create-failure text is used
				// only when the message is empty.
				String filter = TextUtils.isEmpty(result.getMessage()) ? context
						.getString(R.string.create_group_fail) : result.getMessage();
				showErrorToast(filter);
			}

			if (listener != null)
			{
				// The listener gets the same groupInfo object that was passed in, with whatever
				// group_add set on it.
				listener.onGroupCreated(groupInfo, result.isSuccess());
			}

		}

		@Override
		public ApiResult doInBackground(String... params)
		{
			// If group_add throws, this freshly built ApiResult is returned unchanged.
			ApiResult apiResult = new ApiResult();
			try
			{
				apiResult = groupInfo.group_add();
			}
			catch (Exception e)
			{
				Log.e(e);
			}
			return apiResult;
		}
	}

	/**
	 * Fetches the detail settings of a group type on a worker thread. It hides the progress shown
	 * by queryGroupTypeDetail and reports only a success flag, showing an error dialog on failure.
	 */
	public class GroupTypeDetailTask extends
			AsyncTask<String, Integer, ApiResult>
	{

		public GroupType groupType;
		public GroupTypeDetailListener listener;

		public GroupTypeDetailTask(GroupType groupType, GroupTypeDetailListener listener)
		{
			this.groupType = groupType;
			this.listener = listener;
		}

		@Override
		public void onProgressUpdate(Integer... values)
		{
		}

		@Override
		public void onPostExecute(ApiResult result)
		{
			hideProgress();
			boolean succ = result.isSuccess();
			String title = context.getString(R.string.group_create_query_group_type_detail);
			if (!succ)
			{
				showErrorDialog(title, result.getMessage());
			}
			if (listener != null)
			{
				listener.onDetailLoaded(succ);
			}
		}

		@Override
		public ApiResult doInBackground(String... params)
		{
			ApiResult apiResult = null;
			try
			{
				GroupService client = new GroupService(context);
				// Each run builds its own GroupService rather than using the controller's
				// groupService field.
				apiResult = client.queryRoomtypeDetail(groupType);
			}
			catch (Exception e)
			{
				Log.e(e);
				apiResult = new ApiResult();
			}
			return apiResult;
		}
	}

	/**
	 * 任务：校验群员
	 */
	public class CheckMembersTask extends
			AsyncTask<String, Integer, ApiResult>
	{

		public SIXmppGroupInfo groupInfo;
		public HashMap<String, Object> membersMap;
		public GroupType groupType;
		public GroupCheckListener listener;

		public CheckMembersTask(SIXmppGroupInfo groupInfo,
								HashMap<String, Object> membersMap, GroupType groupType,
								GroupCheckListener listener)
		{
			this.groupInfo = groupInfo;
			this.membersMap = membersMap;
			this.groupType = groupType;
			this.listener = listener;
		}

		@Override
		public void onProgressUpdate(Integer... values)
		{
		}

		@Override
		public void onPostExecute(ApiResult result)
		{
			hideProgress();
			if (listener != null)
			{
				// The listener gets isSuccess together with the message, which holds the list of
				// names when the check set status "1".
				listener.onCheckDone(result.isSuccess(), result.getMessage());
			}

		}

		@Override
		public ApiResult doInBackground(String... params)
		{
			// Status "0" is the passing default. An empty or null map returns it at once.
			ApiResult apiResult = new ApiResult();
			apiResult.setStatus("0");
			if (membersMap == null || membersMap.size() == 0)
			{
				return apiResult;
			}
			// Only kind "2" is checked, so every other kind passes without looking at members.
			if (!"2".equalsIgnoreCase(groupType.roomTypeKind))
			{
				return apiResult;
			}

			ContactNameResolver solver = ImDataManager.getInstance().getContactNameResolver();
			StringBuffer names = new StringBuffer();
			// 收集非企业成员的名字
			List<String> members = new ArrayList<String>();
			members.addAll(membersMap.keySet());
			int count = 0;
			for (String member : members)
			{
				// The limit is tested before a member is classified, so once four names are
				// collected, the next member of any kind appends the etc text and ends the loop.
				if (count >= 4)
				{
					names.append(context.getString(R.string.etc));
					break;
				}
				boolean flag = false;
				List<MemberData> memberDatas = solver.nameMap.get(member);
				if (memberDatas != null)
				{
					for (MemberData data : memberDatas)
					{
						// 仅当标识符一致为企业群员
						if (groupInfo.enterCode.equalsIgnoreCase(data.enter_code))
						{
							flag = true;
							break;
						}
					}
				}
				if (flag)
				{
					continue;
				}
				// A comma goes before every name after the first. Example: members A (code
				// matches), B and C give "B,C" followed by the not-enterprise suffix.
				if (count > 0)
				{
					names.append(",");
				}
				names.append(solver.resolveName(member));
				count++;
			}
			// Any collected name marks the check as failed with status "1" and puts the joined
			// text in the message.
			if (names.length() > 0)
			{
				names.append(context.getString(R.string.group_create_not_enter_menber));
				apiResult.setStatus("1");
				apiResult.setMessage(names.toString());
			}
			return apiResult;
		}
	}

	/**
	 * 设置管理员和成员
	 */
	public class SetOwnerRoleTask extends AsyncTask<String, Integer, String>
	{

		public GroupInfo group;
		public OwnerRoleListener listener;
		public String username;
		public String role;

		public SetOwnerRoleTask(GroupInfo group, String username, String role,
								OwnerRoleListener listener)
		{
			this.group = group;
			this.username = username;
			this.listener = listener;
			this.role = role;
		}

		@Override
		public String doInBackground(String... params)
		{

			try
			{
				// The int result is turned into a string so that onPostExecute can compare it with
				// "0".
				return group.m1_chatroom_role_set(username, role) + "";
			}
			catch (Exception e)
			{
				Log.e(e);
			}
			// An exception yields "", which onPostExecute treats as a failure.
			return "";
		}

		@Override
		public void onPostExecute(String code)
		{
			hideProgress();
			int msgid = 0;
			// Success is exactly "0". The toast then depends on role: memberRole means an owner
			// was removed, and anything else means an owner was set.
			if ("0".equals(code))
			{
				msgid = memberRole.equals(role) ? R.string.im_cancel_owner_success
						: R.string.im_set_owner_success;
			}
			else
			{
				msgid = memberRole.equals(role) ? R.string.im_cancel_owner_fail
						: R.string.im_set_owner_fail;
			}
			showToast(msgid);
			if (listener != null)
			{
				listener.onOwnerChanged(username, role, "0".equals(code));
			}
		}
	}

	/**
	 * Leaves the group on a worker thread, then hides the progress started by exitGroup and shows
	 * one of three toasts.
	 */
	public class LeaveGroupTask extends AsyncTask<String, Integer, ApiResult>
	{

		public GroupInfo group;

		public LeaveGroupTask(GroupInfo group)
		{
			this.group = group;
		}

		@Override
		public ApiResult doInBackground(String... params)
		{
			// If leave throws, this default ApiResult is returned as is.
			ApiResult result = new ApiResult();
			try
			{
				result = group.leave();
			}
			catch (Exception e)
			{
				Log.e(e);
			}
			return result;
		}

		@Override
		public void onPostExecute(ApiResult result)
		{
			hideProgress();
			if (result.isSuccess())
			{
				showToast(R.string.im_exit_success);
			}
			else
			{
				// The server message is shown as an error when present, and the generic
				// exit-failure text otherwise.
				if (TextUtils.isEmpty(result.getMessage()))
				{
					showToast(R.string.im_exit_fail);
				}
				else
				{
					showErrorToast(result.getMessage());
				}
			}
		}
	}

	/**
	 * Destroys the whole group in one call for an owner, reporting through the same toasts used
	 * for leaving.
	 */
	public class DestroyGroupTask extends AsyncTask<String, Integer, ApiResult>
	{

		public GroupInfo group;

		public DestroyGroupTask(GroupInfo group)
		{
			this.group = group;
		}

		@Override
		public ApiResult doInBackground(String... params)
		{
			ApiResult result = new ApiResult();
			try
			{
				// The destroy call is made only when the current bound phone number is among the
				// owners. Otherwise the default ApiResult goes to onPostExecute.
				if (group.owners.contains(AccountData.getInstance().getBindphonenumber()))
				{
					result = group.one_key_destroy(group.groupid, AccountData.getInstance()
							.getBindphonenumber());
				}
			}
			catch (Exception e)
			{
				Log.e(e);
			}
			return result;
		}

		@Override
		public void onPostExecute(ApiResult result)
		{
			hideProgress();
			// Uses the same success and failure toasts as LeaveGroupTask, so to the user a destroy
			// looks like an exit.
			if (result.isSuccess())
			{
				showToast(R.string.im_exit_success);
			}
			else
			{
				if (TextUtils.isEmpty(result.getMessage()))
				{
					showToast(R.string.im_exit_fail);
				}
				else
				{
					showErrorToast(result.getMessage());
				}
			}
		}
	}
}
