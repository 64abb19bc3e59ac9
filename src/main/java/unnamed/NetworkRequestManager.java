/*
 * Runs server requests off the main thread and reports each outcome through one shared
 * ResultCallback. Every public request method wraps one client call in a RequestTask and hands it
 * to runTask, or to runWithDialog for the two contact sync methods. These optionally show the
 * shared loading dialog, start a new Thread, call finish on that worker thread and then hide the
 * dialog. The showDialog and mode fields are read when a request is dispatched, and showDialog is
 * read again when it finishes, so setDialogMode or setShowDialog must come before the request
 * method. Cancelling the dialog releases the api client and then notifies the CancelListener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.PersonalContactData;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络任务管理类
 */
public class NetworkRequestManager implements DialogInterface.OnCancelListener {
	/**
	 * Receives the result of every request started on this instance, on the worker thread, in the
	 * order the requests finish; when null, results are dropped.
	 */
	public ResultCallback callback;
	public Context context;
	/**
	 * One client shared by all requests of this instance; onCancel calls release on it.
	 */
	public TeamsHubApiClient api;
	public LoadingDialog progressDialog;

	/**
	 * When true, the dialog is shown before the worker starts and hidden after delivery.
	 * fetchWithStatus, fetchStatus and syncContacts set it to false and nothing in them sets it
	 * back, so it stays false for later calls until setShowDialog or setDialogMode.
	 */
	public boolean showDialog = true;

	/**
	 * One-shot message selector for the next runTask: MODE_REGISTER or MODE_LOGIN swap the dialog
	 * text and runTask then resets mode to 0; any other value keeps the current text.
	 */
	public int mode;
	/**
	 * Optional; notified after api.release when the dialog is cancelled.
	 */
	public CancelListener cancelListener;

	/**
	 * Values for mode; the default 0 means the dialog text is left as it is.
	 */
	public static final int MODE_REGISTER = 1;
	public static final int MODE_LOGIN = 2;

	/**
	 * Builds the api client and the loading dialog with the generic loading text; registering this
	 * as the cancel listener routes a dialog cancel to onCancel.
	 */
	public NetworkRequestManager(Context context, ResultCallback call) {
		this.context = context;
		this.callback = call;
		api = new TeamsHubApiClient(context);

		progressDialog = new LoadingDialog(context, R.style.NormalProgressDialog);
		progressDialog.setMessage(context.getString(R.string.loading));
		progressDialog.setOnCancelListener(this);
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	/**
	 * Sets both values used by the next runTask; mode is only looked at while show is true,
	 * because runTask checks it inside the showDialog branch, and it is not reset otherwise.
	 */
	public void setDialogMode(boolean show, int mode) {
		this.showDialog = show;
		this.mode = mode;
	}

	/**
	 * A null task is ignored and the callback is not called. The try below covers only dialog
	 * setup and thread start on the calling thread; an exception thrown by task.run or by finish
	 * on the worker is not caught here.
	 */
	private void runTask(final RequestTask task) {
		if (task == null) {
			return;
		}

		try {
			if (showDialog) {
				if (mode == MODE_REGISTER) {
					progressDialog.setMessage(context.getResources().getText(R.string.tip_register_loading));
					// Reset after one use so later requests do not apply it again; the dialog
					// keeps this text, though, until setLoadingText or runWithDialog sets another.
					mode = 0;
				} else if (mode == MODE_LOGIN) {
					progressDialog.setMessage(context.getResources().getText(R.string.tip_login_loading));
					mode = 0;
				}
				progressDialog.show();
			}

			// Each request gets its own thread with no pool or queue, so overlapping requests run
			// in parallel and their results reach the callback in whatever order they finish.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ApiResult result = task.run();

					if (result != null) {
						if (callback != null) {
							callback.finish(result);
						}
					} else {
						// A null result becomes status "1" so the callback still hears back; e.g.
						// loadFace with an empty download body arrives as status "1" with no objs.
						ApiResult ret = new ApiResult();
						ret.setStatus("1");
							
						if (callback != null) {
							callback.finish(ret);
						}
					}
					
					// Read again here rather than captured at dispatch, so a change made while the
					// task runs decides whether the dialog is hidden.
					if (showDialog) {
						hideDialog();
					}
				}
			}).start();
		} catch (Exception exception) {
			Log.logException(exception);
		}
	}

	/**
	 * Differs from runTask in three ways. The message comes from a string resource and is set even
	 * when showDialog is false. mode is ignored. Exceptions on the worker are logged, the dialog is
	 * hidden, and if the task itself failed the callback receives status "1".
	 */
	private void runWithDialog(final RequestTask task, final int loadingTextResId) {
		if (task == null) {
			return;
		}

		try {
			progressDialog.setMessage(context.getResources().getText(loadingTextResId));
			if (showDialog) {
				progressDialog.show();
			}

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Set only after task.run returns. If the task throws, delivered is false, so
					// the catch hides the dialog and sends status "1"; if finish itself throws,
					// delivered is true and the exception is only logged, so the callback is never
					// called twice for one request.
					boolean delivered = false;
					try {
						ApiResult result = task.run();
						delivered = true;

						if (result != null) {
							if (callback != null) {
								callback.finish(result);
							}
						} else {
							ApiResult ret = new ApiResult();
							ret.setStatus("1");
							
							if (callback != null) {
								callback.finish(ret);
							}
						}
						
						if (showDialog) {
							hideDialog();
						}
					} catch (Exception exception) {
						Log.logException(exception);
						if (showDialog) {
							hideDialog();
						}
						if (!delivered && callback != null) {
							ApiResult ret = new ApiResult();
							ret.setStatus("1");
							callback.finish(ret);
						}
					}
				}
			}).start();
		} catch (Exception exception) {
			Log.logException(exception);
		}
	}

	/**
	 * Dismisses only a dialog that is present and showing, and swallows any exception from
	 * dismiss; it is reached from the worker thread after delivery.
	 */
	private void hideDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Runs when the loading dialog is cancelled; the api client is released before the listener
	 * hears of it. The worker thread is not interrupted here.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

		if (api != null) {
			api.release();
		}
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
	}

	/**
	 * 设置Dialog是否可以被取消
	 * 
	 * @param cancelable
	 *            可以被取消
	 */
	public void setCancelable(boolean cancelable) {
		// With false the user cannot cancel the dialog, so onCancel is not reached that way.
		progressDialog.setCancelable(cancelable);
	}

	/**
	 * 设置Dialog可以被取消时的监听函数
	 * 
	 * @param listener
	 */
	public void setCancelListener(CancelListener listener) {
		cancelListener = listener;
	}

	public interface CancelListener {
		public void onCancel();
	}

	/**
	 * 设置拉动条文案
	 * 
	 * @param msg
	 */
	public void setLoadingText(String msg) {
		// Replaced again by the next runTask with MODE_REGISTER or MODE_LOGIN, or by any
		// runWithDialog call.
		progressDialog.setMessage(msg);
	}

	/**
	 * Runs on the worker thread; returning null counts as failure and is reported as status "1".
	 */
	public static interface RequestTask {
		public ApiResult run();
	}

	/**
	 * Called on the worker thread, not the UI thread, so implementations need to post to the main
	 * thread before touching views.
	 */
	public static interface ResultCallback {
		public void finish(ApiResult result);
	}

	public void loadFace(final String packgeID, final String image_name) {
		runTask(new RequestTask() {
			@Override
			public ApiResult run() {
				ApiResult ret = null;
				String body = api.downloadExpression(packgeID);
				// A non-empty body is parsed by FaceHelper against the current user's database and
				// delivered as status "0" with the GifFaceData for image_name in objs[0]; an empty
				// body leaves ret null, which runTask reports as status "1".
				if (!StringUtils2.isEmpty(body)) {
					ret = new ApiResult();
					GifFaceData faceDB = FaceHelper.parseFaceJsonFromNetToimage_name(body,
							FaceHelper.getInstance(AccountData.getInstance().getUsername()).db, image_name);
					Object[] datas = new Object[1];
					datas[0] = faceDB;

					ret.setStatus("0");
					ret.setObjs(datas);
				}
				return ret;
			}
		});
	}

	public void fetchWithStatus(final String json, final String type) {
		// Turns the dialog off for this and every later request on this instance.
		showDialog = false;
		runTask(new RequestTask() {
			@Override
			public ApiResult run() {
				JSONObject root = api.authOAccount(json, type, null);
				ApiResult ret = new ApiResult();

				try {
					// Copies the server's status field and passes the whole JSON root as objs[0];
					// a null root, a missing or JSON-null status, or a getString failure all give
					// "-1".
					if (root != null && !root.isNull("status")) {
						ret.setStatus(root.getString("status"));

						Object[] datas = new Object[1];
						datas[0] = root;

						ret.setObjs(datas);
					} else {
						ret.setStatus("-1");
					}
				} catch (Exception exception) {
					Log.logException(exception);
					ret.setStatus("-1");
				}

				return ret;
			}
		});
	}

	public void fetchStatus() {
		// Step one of the access key exchange, run without the dialog; fetchInfoRaw makes the same
		// call and mapping but keeps the current showDialog.
		showDialog = false;
		runTask(new RequestTask() {
			@Override
			public ApiResult run() {
				JSONObject root = api.fetchAccessKeyStep1();
				ApiResult ret = new ApiResult();

				try {
					if (root != null && !root.isNull("status")) {
						ret.setStatus(root.getString("status"));

						Object[] datas = new Object[1];
						datas[0] = root;

						ret.setObjs(datas);
					} else {
						ret.setStatus("-1");
					}
				} catch (Exception exception) {
					Log.logException(exception);
					ret.setStatus("-1");
				}

				return ret;
			}
		});
	}

	/**
	 * Step two leaves showDialog unchanged, so the dialog appears unless an earlier call turned it
	 * off.
	 */
	public void fetchDefault() {
		runTask(new RequestTask() {
			@Override
			public ApiResult run() {
				JSONObject root = api.fetchAccessKeyStep2();
				ApiResult ret = new ApiResult();

				try {
					if (root != null && !root.isNull("status")) {
						ret.setStatus(root.getString("status"));

						Object[] datas = new Object[1];
						datas[0] = root;

						ret.setObjs(datas);
					} else {
						ret.setStatus("-1");
					}
				} catch (Exception exception) {
					Log.logException(exception);
					ret.setStatus("-1");
				}

				return ret;
			}
		});
	}
	
	public void requestData(final String jsonData){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				// Pass-through: the client's ApiResult goes straight to the callback, and a null
				// from it becomes status "1".
				return api.queryIsInstalled(jsonData);
			}

		});

	}

	public void requestDetail(final String openID){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
                  return  api.openBusiness(openID);
			}

		});
	}
	
	public void requestPair(final String jsonData,final String _type){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.updateNickname(jsonData,_type);
			}

		});

	}

	public void submitAndCheck(final String openID, final String fanartLevel){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				JSONObject root = api.registerContact(openID,fanartLevel);
				ApiResult ret = new ApiResult();

				try {
					// Unlike fetchWithStatus, a missing root or status here yields "1" rather than
					// "-1", the same code a null task result gets.
					if (root != null && !root.isNull("status")) {
						ret.setStatus(root.getString("status"));

						Object[] datas = new Object[1];
						datas[0] = root;
						ret.setObjs(datas);
					} else {
						ret.setStatus("1");
					}
				} catch (Exception exception) {
					Log.logException(exception);
					ret.setStatus("1");
				}
				return ret;
			}
		});
	}

	public void requestRecord(final String jsonBody,final String _type){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.setAttentionCompany(jsonBody,_type);
			}

		});
	}

	public void requestPreview(final String param1,final String param2){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.setOfflineMsgNotify(param1,param2);
			}

		});
	}

	public void syncContacts(final String action,final String botoken,final String oauth,final String contact,final String sync,final String network){
		// Clearing showDialog before runWithDialog means the sync text is set on the dialog but
		// the dialog is not shown, for this request and later ones.
		showDialog = false;
		runWithDialog(new RequestTask() {
			@Override
			public ApiResult run() {
				JSONObject root = api.syncGet(action,botoken,oauth,contact,sync,network);
				ApiResult ret = new ApiResult();

				try {
					if (root != null && !root.isNull("status")) {
						ret.setStatus(root.getString("status"));

						Object[] datas = new Object[1];
						datas[0] = root;

						ret.setObjs(datas);
					} else {
						ret.setStatus("-1");
					}
				} catch (Exception exception) {
					Log.logException(exception);
					ret.setStatus("-1");
				}

				return ret;
			}
		},R.string.sync_contact_sync_doing);
	}
	
	public void uploadContacts(final String appNum,final String intId,final String token,final String account,final String os,final String version){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.installApp(appNum,intId,token,account,os,version);
			}

		});
	}

	public void checkVersion(final String pattern, final String subject){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.setFullInteract(pattern,subject);
			}

		});
	}
	/**
	 * Same download as loadFace, but delivers the whole GifFaceData list parsed for ActorMoodID in
	 * objs[0].
	 */
	public void loadFaceList(final String packgeID, final String ActorMoodID) {
		runTask(new RequestTask() {
			@Override
			public ApiResult run() {
				ApiResult ret = null;
				String body = api.downloadExpression(packgeID);
				if (!StringUtils2.isEmpty(body)) {
					ret = new ApiResult();
					ArrayList<GifFaceData> faceDBList = FaceHelper.parseFaceJsonFromNet(body,
							FaceHelper.getInstance(AccountData.getInstance().getUsername()).db, ActorMoodID);
					Object[] datas = new Object[1];
					datas[0] = faceDBList;

					ret.setStatus("0");
					ret.setObjs(datas);
				}
				return ret;
			}
		});
	}

	/**
	 * Parses the package as a new face class and delivers the resulting list; an empty body is
	 * reported as status "1".
	 */
	public void loadFaceClasses(final String packgeID) {
		runTask(new RequestTask() {
			@Override
			public ApiResult run() {
				ApiResult ret = null;
				String body = api.downloadExpression(packgeID);
				if (!StringUtils2.isEmpty(body)) {
					ret = new ApiResult();
					ArrayList<GifFaceData> faceDBList = FaceHelper.parseFaceJsonAddNewClass(body,
							FaceHelper.getInstance(AccountData.getInstance().getUsername()).db);
					Object[] datas = new Object[1];
					datas[0] = faceDBList;

					ret.setStatus("0");
					ret.setObjs(datas);
				}
				return ret;
			}
		});
	}

	public void modifyItem(final String _modelName, final String _eventsType, final String _manufacturer){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.sendInvitation(_modelName, _eventsType, _manufacturer);
			}

		});
	}
	
	public void removeItem(final String _agreeTime, final String _newPass){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.getRoomNameByDep(_agreeTime, _newPass);
			}

		});
	}
	


	public void fetchAll(){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.queryOfflineMsgNotify();
			}

		});
	}

	public void deleteItem(final String opentype, final String contact){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.querySwitchState(opentype, contact);
			}

		});
	}

	public void submitProfile(final String user,final String label,final String business,final String bandwidth,final String mac,final String trustEmail){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.addAppInstall(user, label, business, bandwidth, mac, trustEmail);
			}

		});
	}
	
	
	public void queryLocal(final String module,final String action){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				// A new CircleBlogRequest is built on the worker for each call instead of using
				// api.
				return new CircleBlogRequest(context).deleteBlog(module,action);
			}

		});

	}

	public void fetchByKey(final String key){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.queryFullInteract(key);
			}

		});
	}


	public void fetchByCode(final String version){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.getAppVersionInfo(version);
			}

		});
	}

	public void fetchList(){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.querySyncStorage();
			}

		});
	}

	public void fetchState(){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.queryState();
			}

		});
	}

	public void fetchConfig(){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.queryConfig();
			}

		});
	}

	public void fetchSettings(){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.querySettings();
			}

		});
	}


	public void queryKey(final String format, final String title, final String content)
	{
		// Overloaded by arity: this three-argument form submits a blog action, while
		// queryKey(String, String) deletes a comment.
		runTask(() -> new CircleBlogRequest(context).submitBlogAction(format, title, content));
	}


	public void fetchPaged(final String parentUrl,final String rootUrl,final String area,final String pageSize,final String curType,final String program,final int pageNum,final int special)
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.getAppList(parentUrl,rootUrl,area,pageSize,curType,program,pageNum,special);
			}

		});
	}


	public void fetchFour(final String param1,final String param2,final String param3,final String param4)
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.queryDepRoomRelation(param1,param2,param3,param4);
			}

		});
	}


	public void saveUserBaseInfo(final UserBaseInfoData userBaseInfoData)
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.setBaseInfo(userBaseInfoData);
			}

		});
	}

	public void saveWorkExperience(final WorkExperienceData workExperienceData)
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.setJobExperience(workExperienceData);
			}

		});
	}

	public void saveEducation(final EduExperienceData eduExperienceData)
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.setEduExperience(eduExperienceData);
			}
		});
	}


	public void savePrivateConfig(final PrivateConfigInfo privateConfigInfo)
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.setAccountSecret(privateConfigInfo);
			}

		});
	}


	/** The SMS invitation templates of the given type for the account. */
	public void fetchSmsTemplate(final String account, final int type)
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return new SmsTemplateService(context).querySmsTemplate(account, type);
			}
		});
	}

	public void requestSmsTemplate(int accountId, int type)
	{
		// Converts the numeric id to its decimal text, e.g. 42 becomes "42", and reuses
		// fetchSmsTemplate.
		fetchSmsTemplate(String.valueOf(accountId), type);
	}

	/** The user's base profile (name, sex, profession...). */
	public void requestBaseInfo()
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.getAccountBaseInfo();
			}
		});
	}

	public void loadAccountBackground()
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.getAccountBackground();
			}

		});
	}


	public void sendRequest(final String jsonRequest)
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.deleteEduExperience(jsonRequest);
			}

		});
	}


	/**
	 * The list reference is captured by the task, not copied here, so changes made to it before
	 * the worker passes it on are what get sent.
	 */
	public void syncTopContacts(final ArrayList<TopContactData>  topContactDatas,final String type)
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.setFrequentContact(topContactDatas,type);
			}
		});
	}

	public void fetchItem(final String start){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.checkFrequentContact(start);
			}

		});
	}
	
	/**
	 * Failures map to "1" as in submitAndCheck, not "-1".
	 */
	public void updateRecord(final String channel,final String flag,final String label){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				JSONObject root = api.uploadContactPhoto(channel,flag,label);
				ApiResult ret = new ApiResult();

				try {
					if (root != null && !root.isNull("status")) {
						ret.setStatus(root.getString("status"));

						Object[] datas = new Object[1];
						datas[0] = root;

						ret.setObjs(datas);
					} else {
						ret.setStatus("1");
					}
				} catch (Exception exception) {
					Log.logException(exception);
					ret.setStatus("1");
				}

				return ret;
			}
		});
	}

	public void fetchSecond(final String mainBusIn,final String envId){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.getFrequentContacts(mainBusIn,envId);
			}

		});
	}

	public void requestWithCodeType(final String param1,final String param2){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				ApiResult ret = new ApiResult();

				try {
					// The code type is fixed to Constants.CODE_TYPE and its value comes from
					// getCodeValue, which gives null for types other than "0", "5" and "1". The
					// call sits inside the try, so an exception from it is logged and reported as
					// "-1".
					JSONObject root = api.requestByCode(param1, Constants.CODE_TYPE, getCodeValue(Constants.CODE_TYPE), param2);
					if (root != null && !root.isNull("status")) {
						ret.setStatus(root.getString("status"));

						Object[] datas = new Object[1];
						datas[0] = root;

						ret.setObjs(datas);
					} else {
						ret.setStatus("-1");
					}
				} catch (Exception exception) {
					Log.logException(exception);
					ret.setStatus("-1");
				}

				return ret;
			}
		});
	}

	/** Binds with the verify code under the default code type (see requestWithCodeType). */
	public void sendWithDefault(final String mobile, final String verifyCode){
		requestWithCodeType(mobile, verifyCode);
	}

	public void fetchOne(final String start){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.getPersonTypes(start);
			}

		});
	}
	public void queryByThree(final  String action,final  String timeout,final String errCount){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				// Passes a null HttpRequester.Callback; the ApiResult returned by reportBlog is
				// what reaches this manager's callback.
				return new FriendCircleClient(context, (HttpRequester.Callback) null).reportBlog(action,timeout,errCount);
			}

		});
	}

	public void queryCircleBlog(final String param1,final String param2){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return new FriendCircleClient(context, (HttpRequester.Callback) null).queryBlog(param1,param2);
			}

		});
	}

	public void queryWithParams(final String param1,final String param2,final String param3){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.queryByParams(param1,param2,param3);
			}

		});
	}

	public void updateWithParams(final String param1,final String param2,final String param3){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.updateByParams(param1,param2,param3);
			}

		});
	}

	public void submitServiceRequest(final String param1,final String param2,final String param3){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return new ServiceRequest(context).submit(param1,param2,param3);
			}

		});
	}

	public void requestSwitchTurn(final String action){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.switchTurn(action);
			}

		});
	}


	/**
	 * Unlike syncContacts it does not clear showDialog, so the sync text is shown whenever the
	 * dialog is enabled; contactList is handed over by reference.
	 */
	public void uploadPersonalContacts(final String dataFlag, final String syncDataType, final String oauthToken, final String syncToken, final String extend,final ArrayList<PersonalContactData> contactList)
	{
		runWithDialog(new RequestTask() {
			@Override
			public ApiResult run() {
				JSONObject root = api.syncPutContacts(dataFlag,syncDataType,oauthToken,syncToken,extend,contactList);
				ApiResult ret = new ApiResult();

				try {
					if (root != null && !root.isNull("status")) {
						ret.setStatus(root.getString("status"));

						Object[] datas = new Object[1];
						datas[0] = root;

						ret.setObjs(datas);
					} else {
						ret.setStatus("-1");
					}
				} catch (Exception exception) {
					Log.logException(exception);
					ret.setStatus("-1");
				}

				return ret;
			}
		},R.string.sync_contact_sync_doing);
	}

	/** Deletes a friend-circle comment (see FriendCircleClient.deleteComment). */
	public void deleteComment(final String commentId, final String phone){
		runTask(() -> new FriendCircleClient(context, (HttpRequester.Callback) null).deleteComment(commentId, phone));
	}

	public void queryKey(final String commentId, final String phone){
		// Two-argument queryKey is an alias of deleteComment.
		deleteComment(commentId, phone);
	}

	/** Switches a setting of the user's on the server (see TeamsHubApiClient.switchTurn). */
	public void fetchBatch(final String userId, final String switchType, final String turnType){
		// Uses the three-argument switchTurn overload; requestSwitchTurn uses the one-argument
		// form.
		runTask(() -> api.switchTurn(userId, switchType, turnType));
	}

	public void loadRemote(final String groupID,final String vox,final String aa,final String action,final String like,final String onBehalfUd){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return new FriendCircleClient(context, (HttpRequester.Callback) null).addComment(groupID,vox,aa,action,like,onBehalfUd);
			}

		});
	}


	public void submitFullProfile(final String token,final String uid,final String name,final String deviceCode,final String nickPath,final String scope,final String appName,final String fullName,final String expireTime){
		runTask(new RequestTask() {
			@Override
			public ApiResult run() {
				return api.getCompanyList(token,uid,name,deviceCode,nickPath,scope,appName,fullName,expireTime);
			}

		});

	}


	/**
	 * Publishes through a new CircleBlogRequest on the worker; atList and the location object are
	 * passed along by reference.
	 */
	public void saveLocationInfo(final String txt, final String mChannelName, final String tag, final String filePath, final int voiceDuration, final String action_type, final String whisper, final HashMap<String, CompanyData> atList, final UI_ActivityLocationInfo circleActivityLocation, final String forward){
		runTask(new RequestTask() {
			@Override
			public ApiResult run() {
				return new CircleBlogRequest(context).publishBlogByVersion(txt,mChannelName,tag,filePath,voiceDuration,action_type,whisper,atList,circleActivityLocation,forward);
			}

		});

	}


	public void fetchRange(final   String course,final String poiType,final String areaLevel ,final int  utype,final int  pageSize){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.queryDeveloperApps(course,poiType,areaLevel,utype, pageSize);
			}

		});
	}

	public void fetchWithType(final String s,final int id){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.getAppTemplateInfo(s,id);
			}

		});
	}


	public void requestWithFlag(final String target,final UploadItem item,final boolean keyEncrypt,final String data){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.signAttendance(target,item,keyEncrypt,data);
			}

		});
	}



	public void submitWorkExperience(final WorkExperienceData workExperienceData)
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.updateAccountJob(workExperienceData);
			}

		});
	}


	public void fetchProfile()
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.getPrivateConfig();
			}

		});
	}

	public void requestWithParams(final String df,final Map<String,String> params){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.putBusinessOpen(df,params);
			}

		});
	}

	public void fetchByName(final String orgName){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.deleteAccountJob(orgName);
			}

		});
	}



	public void fetchInfoRaw()
	{
		runTask(new RequestTask() {
			@Override
			public ApiResult run() {
				// Same call and JSON mapping as fetchStatus, but showDialog is left as it is, so
				// the dialog can appear.
				JSONObject root = api.fetchAccessKeyStep1();
				ApiResult ret = new ApiResult();

				try {
					if (root != null && !root.isNull("status")) {
						ret.setStatus(root.getString("status"));

						Object[] datas = new Object[1];
						datas[0] = root;
						ret.setObjs(datas);
					} else {
						ret.setStatus("-1");
					}
				} catch (Exception exception) {
					Log.logException(exception);
					ret.setStatus("-1");
				}

				return ret;
			}
		});
	}

	public void setDialogAndFetch(boolean showDialog,final String httpMethod)
	{
		// When AppConfig.featureEnabled is false nothing is dispatched, showDialog is left
		// untouched and the callback is never called, so callers must not wait on a result.
		if (AppConfig.featureEnabled) {
			this.showDialog = showDialog;
			runTask(new RequestTask() {
				@Override
				public ApiResult run() {
					return api.queryDefault(httpMethod);
				}
			});
		}
	}


	public void submitEducation(final EduExperienceData eduExperienceData)
	{
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.updateAccountEdu(eduExperienceData);
			}
		});
	}

	public void fetchGroupSubject(final String name){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.getShareTemplate(name);
			}

		});
	}

	public void fetchPair(final String log,final String trans){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.getShareUrl(log,trans);
			}

		});
	}

	public void fetchByTwo(final String txId,final String cmd){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				return api.checkNicknameAvailable(txId,cmd);
			}

		});
	}

	public void checkResult(final String account,final String originalPw,final String newPw,final String waitPw){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				// The returned string itself becomes the status and no objs are set; e.g. a reply
				// "0" is delivered as status "0", and an empty reply becomes "1".
				String result = api.updateContactPassword(account,originalPw,newPw,waitPw);

				ApiResult ret = new ApiResult();
				ret.setStatus(StringUtils2.isEmpty(result) ? "1" : result);

				return ret;
			}

		});
	}

	public void fetchResultCode(final String param1,final String param2,final String param3){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				// Same string-to-status mapping as checkResult.
				String result = api.getResultCode(param1,param2,param3);

				ApiResult ret = new ApiResult();
				ret.setStatus(StringUtils2.isEmpty(result) ? "1" : result);

				return ret;
			}

		});
	}

	public void queryResultCode(final String param1,final String param2,final String param3,final String param4){
		runTask(new RequestTask(){
			@Override
			public ApiResult run(){
				ApiResult ret = new ApiResult();
				String result = api.checkResultCode(param1,param2,param3,param4);
				// an empty result is reported as failure by runTask
				if (!StringUtils2.isEmpty(result)) {
					ret.setStatus(result);
					return ret;
				}
				return null;
			}

		});
	}

	/**
	 * Maps a code type to the value held in the application's settingsStore: "0", "5" and "1" each
	 * read their own getter, and any other type, null included, gives null.
	 */
	public String getCodeValue(String typeCode)
	{
		if ("0".equals(typeCode)) {
			return MyApplication.getApplicationInstance().settingsStore.getTypeZeroValue();
		}
		if ("5".equals(typeCode)) {
			return MyApplication.getApplicationInstance().settingsStore.getTypeFiveValue();
		}
		if ("1".equals(typeCode)) {
			return MyApplication.getApplicationInstance().settingsStore.getTypeOneValue();
		}
		return null;
	}


}
