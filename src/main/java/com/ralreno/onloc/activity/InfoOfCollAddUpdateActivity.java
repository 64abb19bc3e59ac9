/*
 * Lets the user fill in or edit an information-collection record built from a template, attach a
 * photo, and either submit it to the server or keep it locally. setValues reads the record id,
 * template id, NID and number from the launching Intent, loads template names and either shows the
 * template picker or builds the entry list at once. Submit checks the form, uploads the pictures,
 * then infoTemplateUpdate sends the record and reports the outcome as a Message to UIHandler.
 * UIHandler saves locally, asks whether to keep a copy after a failed upload, or closes the
 * screen. Location listening starts in onCreate and stops on pause and in the closing branches.
 */
package com.ralreno.onloc.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.ImageTextViewData;
import com.ralreno.onloc.ability.InfoCollectAbility;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.InfoCollectDbAdapter;
import com.ralreno.onloc.entry.ExtInfoCollect;
import com.ralreno.onloc.entry.InfoCollect;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.widget.SelfControlInfoListView;
import com.ralreno.onloc.widget.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import unnamed.AppConfig;
import unnamed.CameraCapture;
import unnamed.CameraResultHolder;
import unnamed.FileUtils;
import unnamed.PathUtils;

/**
 * 信息添加编辑界面
 */
public class InfoOfCollAddUpdateActivity extends BaseActivity{

	/**
	 * Dialog id used with showDialog, onCreateDialog and removeDialog for the template picker.
	 */
	public static final int SING_CHOICE_DIALOG = 0;

	/**
	 * The what codes UIHandler switches on; MESSAGE_SAVE_INFO and MESSAGE_SAVE_INFO2 carry the
	 * InfoCollect to store in obj, while the others carry an optional toast text or a failure
	 * text.
	 */
	public static final int MESSAGE_NETWORK_SUCCESS = 1; //信息提交成功,网络成功提交，本地数据库保存
	public static final int MESSAGE_NETWORK_FAIL = 2; //信息提交失败
	public static final int MESSAGE_SAVE_INFO  = 3; //信息提交失败，询问是否保存到本地数据库
	public static final int MESSAGE_SAVE_INFO2 = 4; //信息直接保存到本地数据库
	
	/**
	 * Parsed from the "_ID" extra, 0 when the extra is missing; 0 lets setValues offer the
	 * template picker, and the value is passed to every editData call.
	 */
	public long states;
	public TextView submitIv;
	public TextView saveIv;
	public String modelID = "";
	/**
	 * Copied onto every locally saved record and parsed as a long for editData in setValues, so a
	 * non-numeric value throws there.
	 */
	public String NID = "";
	public String infoNum = "";
	public InfoCollectDbAdapter  dbAdapter;
	public TitleView mTitleView;
	public SelfControlInfoListView mListView;
	public SelfControlInfoAdapter mSelfControlInfoAdapter;
	/**
	 * Template names from the database, in the same order as the picker items; index 0 is handled
	 * as the default entry and is never looked up by name.
	 */
	public String[] modelCount;
	public ArrayList<BaseSelfControlInfoEntry> dataList;
	/**
	 * Recycled in onDestroy when set and not already recycled.
	 */
	public Bitmap b1,b2,b3;
	/**
	 * True when the screen was paused before any latitude arrived, so onResume restarts the
	 * listener; otherwise the listener stays stopped after a pause.
	 */
	private boolean locationPausedBeforeFix = false;

	/**
	 * Remembers the last tapped item; it starts at 0, matching the item checked by
	 * setSingleChoiceItems, so confirming without tapping yields choice 0.
	 */
	public class ChoiceOnClickListener implements DialogInterface.OnClickListener{
		public int which = 0;
		private ChoiceOnClickListener() {
		}
		public int getWhich(){
			return which;
		}
		public void onClick(DialogInterface dialog, int whichButton) {
			which = whichButton;
		}
	}
	
	
	@Override
	public void setKeyCodeBackAnim() {
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
	}
	
	
	@Override
	public void onRefresh() {
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		((InfoCollectAbility)mAbility).startLocationListener();
	}


	@Override
	public void onPause() {
		// No latitude yet, so listening must resume when the screen comes back.
		if (StringUtil.isNull(((InfoCollectAbility)mAbility).latitude)) {
			locationPausedBeforeFix = true;
		}
		((InfoCollectAbility)mAbility).stopLocationListener();
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Cleared first so the next pause decides afresh whether a restart is needed.
		if (locationPausedBeforeFix) {
			locationPausedBeforeFix = false;
			((InfoCollectAbility)mAbility).startLocationListener();
		}
	}


	@Override
	public void onStart() {
		super.onStart();
	}


	/**
	 * Built by a field initializer while the activity is constructed on the main thread, so the
	 * no-argument Handler binds to the main looper and handleMessage runs on the UI thread even
	 * when messages come from the upload callback.
	 */
	public class UIHandler extends Handler {
		private UIHandler() {
		}

		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Stops the progress view, shows the failure text in msg.obj through publicDilog and
			// stops location updates.
			case MESSAGE_NETWORK_FAIL:
				stopPro(1);
				publicDilog(msg);
				((InfoCollectAbility)mAbility).stopLocationListener();
				break;
			case MESSAGE_SAVE_INFO:
				stopPro(1);
		        final InfoCollect infoCollectSave = (InfoCollect) msg.obj;
		        // A missing record is turned into a failure message with the generic failure text
		        // instead of being stored.
		        if(infoCollectSave == null){
		        	Message message = new Message();
					message.what = MESSAGE_NETWORK_FAIL;
					message.obj = getString(R.string.info_coll_fail);
					mUIHandler.sendMessage(message);
		        }else{
		        	AlertDialog.Builder builder = new AlertDialog.Builder(
							InfoOfCollAddUpdateActivity.this);
					// The upload failed; confirm stores the record locally, cancel closes the
					// screen without storing it.
					builder.setMessage(R.string.info_submit_fail);
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									
									// A local record gets a random six-digit id and states "1",
									// while uploaded records get the server id and "0"; custom
									// fields below are keyed on this same id.
									infoCollectSave.setId(getRandomNumber());
									infoCollectSave.setStates("1");
									infoCollectSave.setNid(NID);
									((InfoCollectAbility)mAbility).save(infoCollectSave, "1");
									if (infoCollectSave.getInfoTemplateList() != null) {
										ArrayList<ExtInfoCollect> extList = infoCollectSave
												.getInfoTemplateList()
												.getInfoTemplateList();
										if (extList != null) {
											for (ExtInfoCollect extInfoCollect : extList) {
												((InfoCollectAbility)mAbility).saveCustomInfo(
														infoCollectSave.getId(), extInfoCollect);
											}
										}
									}
									
									Message message = new Message();
									message.what = MESSAGE_NETWORK_SUCCESS;
									message.obj = getString(R.string.toast_enter_save_branch_suc);
									mUIHandler.sendMessage(message);
									
								}
							});
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Success with no obj shows no toast but still closes the
									// screen.
									Message message = new Message();
									message.what = MESSAGE_NETWORK_SUCCESS;
									mUIHandler.sendMessage(message);
								}
							});
					builder.show();
					}
				break;
			// Local-only save from the save button; it stores the record exactly as the confirm
			// branch above does, without asking.
			case MESSAGE_SAVE_INFO2:
				stopPro(1);
				final InfoCollect infoCollectSave2 = (InfoCollect) msg.obj;
		        if(infoCollectSave2 == null){
		        	Message message = new Message();
					message.what = MESSAGE_NETWORK_FAIL;
					message.obj = getString(R.string.info_coll_fail);
					mUIHandler.sendMessage(message);
		        }else{
        			infoCollectSave2.setId(getRandomNumber());
        			infoCollectSave2.setStates("1");
        			infoCollectSave2.setNid(NID);
        			((InfoCollectAbility)mAbility).save(infoCollectSave2, "1");
					if (infoCollectSave2.getInfoTemplateList() != null) {
						ArrayList<ExtInfoCollect> extList = infoCollectSave2
								.getInfoTemplateList()
								.getInfoTemplateList();
						if (extList != null) {
							for (ExtInfoCollect extInfoCollect : extList) {
								((InfoCollectAbility)mAbility).saveCustomInfo(
										infoCollectSave2.getId(), extInfoCollect);
							}
						}
					}
					Message message = new Message();
					message.what = MESSAGE_NETWORK_SUCCESS;
					message.obj = getString(R.string.toast_enter_save_branch_suc);
					mUIHandler.sendMessage(message);
					}
				break;
			case MESSAGE_NETWORK_SUCCESS:
				try {
					stopPro(1);
					// The toast appears only for non-empty text, so a server message or the
					// local-save text is shown, but a cancelled save is not.
					if (!(StringUtil.isNull((String)msg.obj))) {
					    Toast.makeText(InfoOfCollAddUpdateActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					}
					onBackPressed();
					overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
					((InfoCollectAbility)mAbility).stopLocationListener();
			        publicSuc();
				} catch (Throwable e) {
					Log.logThrowable(e);
				}
				break;
			default:
				break;
			}
		};
	}

	/**
	 * One handler per activity instance; every result path posts through it.
	 */
	public UIHandler mUIHandler = new UIHandler();

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SING_CHOICE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.info_list));
			builder.setCancelable(true);
			// A new listener per built dialog, so the choice starts again at 0 each time.
			final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			builder.setSingleChoiceItems(modelCount, 0, choiceListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					dialog.dismiss();
					int choice = choiceListener.getWhich();
					// Fetched again if it is still unset when the user confirms.
					if(dbAdapter == null){
						dbAdapter = (InfoCollectDbAdapter) DatabaseMan.getInstance(
								InfoOfCollAddUpdateActivity.this).getDbAdapter("InfoCollectDbAdapter");

					}
					String modelID = null;
					// Choice 0 gets a fresh id made from the current milliseconds as text; any
					// other choice is looked up by its template name.
					if(choice == 0){
					   modelID = System.currentTimeMillis()+"";
					}else{
					   modelID = dbAdapter.findInfoModelKeyFromName(modelCount[choice]);
					}
					// Rebuilds the entry list for the chosen template; the list shown before,
					// built with a null template, is replaced.
					dataList = ((InfoCollectAbility)mAbility).editData(states,
							modelID, false, 0, StringUtil.repNull(infoNum));
					mListView.requestLayout();
					mSelfControlInfoAdapter.setList(dataList);
					mListView.setAdapter(mSelfControlInfoAdapter);
					// Removed rather than kept, so the next showDialog builds a new dialog with a
					// fresh listener.
					removeDialog(SING_CHOICE_DIALOG);
				}
			};
			builder.setPositiveButton(getResources().getString(R.string.w_confirm), btnListener);
			dialog = builder.create();
			break;
			
		}
		return dialog;
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.w_info_coll_addupdate);

	}

	@Override
	public void initViews() {
		mTitleView = (TitleView) findViewById(R.id.icau_titlev);
		mListView = (SelfControlInfoListView) findViewById(R.id.icau_lv);
		submitIv = (TextView) findViewById(R.id.icau_submit_iv);
		saveIv = (TextView) findViewById(R.id.icau_save_iv);
		
	}

	@Override
	public void initAbility() {
		mAbility = new InfoCollectAbility(this);
	}
	
	@Override
	public void setListeners() {
		mTitleView.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   onBackPressed();
				
			}
		});
		
		// Builds the save bean and a network bean without image URLs only to check the form; each
		// failed check shows a toast, re-enables the button and stops.
		submitIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				   final ArrayList<InfoCollect> infoCollectList = new ArrayList<InfoCollect>();
				   final InfoCollect infoCollectSave =  ((InfoCollectAbility)mAbility).getBean4Save();
			   	   final InfoCollect obj = ((InfoCollectAbility)mAbility).getBean4Net(null);
			    	 if(StringUtil.isNull(obj.getTitle())){
			    		Toast.makeText(InfoOfCollAddUpdateActivity.this,
								getString(R.string.w_please_input, getString(R.string.info_title))
								,
								Toast.LENGTH_SHORT).show();
			    		submitIv.setClickable(true);
						return;
			    	 }else if(obj.getTitle().length() > 50){
			    		 Toast.makeText(InfoOfCollAddUpdateActivity.this, getString(R.string.title_so_long),
									Toast.LENGTH_SHORT).show();
			    		 submitIv.setClickable(true);
							return;
			    	 }
			    	 if(StringUtil.isNull(obj.getGetTime())){
			    		Toast.makeText(InfoOfCollAddUpdateActivity.this,
								getString(R.string.info_coll_time_null), Toast.LENGTH_SHORT).show();
			    	 	submitIv.setClickable(true);
						return;	
			    	 }
			    	 if(StringUtil.isNull(obj.getContent())){
			    		 Toast.makeText(InfoOfCollAddUpdateActivity.this,
								 getString(R.string.w_please_input, getString(R.string.info_content))
								, Toast.LENGTH_SHORT).show();
			    		submitIv.setClickable(true);
						return;
			    	 }
			    	 // A first picture is required only here; the save button does not check it.
			    	 if(StringUtil.isNull(infoCollectSave.getPic1())){
				    	 Toast.makeText(InfoOfCollAddUpdateActivity.this, getString(R.string.w_please_input,
								getString(R.string.info_pic)),
								Toast.LENGTH_SHORT).show();
				    	 submitIv.setClickable(true);
						 return;
			    	 }
			    	 // Uploads the paths from picPathMap, then builds the network bean with the
			    	 // returned URLs; a null or empty list is still passed on to getBean4Net.
			    	 createThreadForUploadImage(new AttendanceSignInNewActivity.AfterUploadImgInterface() {
					   	
							@Override
							public void linkImgUrl(ArrayList<String> list) {
								if (list != null && list.size() > 0) {
									Log.logMessage(AppConfig.LOG_TAG, "list.size()===" + list.size());
								}
								InfoCollect infocollect = ((InfoCollectAbility)mAbility).getBean4Net(list);
								infoCollectList.add(infocollect);
								infoTemplateUpdate(infoCollectSave,infoCollectList);
							}
						}, arrayListFromHashmap(((InfoCollectAbility)mAbility).picPathMap), R.id.w_info_add_rl, "1");
			}

		});
		
		
		// Runs the same checks as submit except the picture, then hands the record to UIHandler as
		// MESSAGE_SAVE_INFO2.
		saveIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                   ArrayList<InfoCollect> infoCollectList = new ArrayList<InfoCollect>();
                   InfoCollect infoCollectSave =  ((InfoCollectAbility)mAbility).getBean4Save();
			    	 InfoCollect obj = ((InfoCollectAbility)mAbility).getBean4Net(null);
			    	 if(StringUtil.isNull(obj.getTitle())){
			    		Toast.makeText(InfoOfCollAddUpdateActivity.this,
								getString(R.string.w_please_input, getString(R.string.info_title))
								,
								Toast.LENGTH_SHORT).show();
			    		saveIv.setClickable(true);
						return;
			    	 }else if(obj.getTitle().length() > 50){
			    		 Toast.makeText(InfoOfCollAddUpdateActivity.this, getString(R.string.title_so_long),
									Toast.LENGTH_SHORT).show();
			    		 saveIv.setClickable(true);
							return;
			    	 }
			    	 if(StringUtil.isNull(obj.getGetTime())){
			    		Toast.makeText(InfoOfCollAddUpdateActivity.this,
								getString(R.string.info_coll_time_null), Toast.LENGTH_SHORT).show();
			    	 	saveIv.setClickable(true);
						return;	
			    	 }
			    	 if(StringUtil.isNull(obj.getContent())){
			    		 Toast.makeText(InfoOfCollAddUpdateActivity.this,
								 getString(R.string.w_please_input, getString(R.string.info_content))
								, Toast.LENGTH_SHORT).show();
			    		saveIv.setClickable(true);
						return;
			    	 }
			    	 
			    	 Message message = new Message();
			    	 message.what = MESSAGE_SAVE_INFO2;
			    	 message.obj = infoCollectSave;
			    	 mUIHandler.sendMessage(message);
			}
		});
		
	}
	/**
	 * Sends the list through NetInterface and waits for the result; status "1" means the server
	 * accepted it and its obj is the new record id. On acceptance the record and each custom field
	 * are stored under that id with states "0", and a failed local save still reports failure. Any
	 * other status sends MESSAGE_SAVE_INFO so the user can keep a local copy.
	 */
	private void infoTemplateUpdate(final InfoCollect infoCollectSave,final ArrayList<InfoCollect> infoCollectList) {
		NetInterface netInterface = new NetInterface(InfoOfCollAddUpdateActivity.this);
		NetInterfaceStatusDataStruct returnObj = netInterface.infoTemplateUpload(infoCollectList);
		if ("1".equals(returnObj.getStatus())) {// --调用接口成功
			
			infoCollectSave.setId((String) returnObj.getObj());
			infoCollectSave.setStates("0");
			infoCollectSave.setNid(NID);
			// 保存到本地库
			boolean result = ((InfoCollectAbility)mAbility).save(infoCollectSave,"0");
			if (infoCollectSave.getInfoTemplateList() != null) {
				ArrayList<ExtInfoCollect> extList = infoCollectSave
						.getInfoTemplateList().getInfoTemplateList();
				if (extList != null) {
					for (ExtInfoCollect extInfoCollect : extList) {
						((InfoCollectAbility)mAbility).saveCustomInfo(
								(String) returnObj.getObj(), extInfoCollect);
					}
				}
			}
			
			if (result) {
				Message message = new Message();
				message.what = MESSAGE_NETWORK_SUCCESS;
				message.obj = returnObj.getMessage();
				mUIHandler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = MESSAGE_NETWORK_FAIL;
				message.obj = getString(R.string.info_coll_fail);
				mUIHandler.sendMessage(message);
			}
		}else{
			// 通知本地保存 异常情况
			Message message = new Message();
			message.what = MESSAGE_SAVE_INFO;
			message.obj = infoCollectSave;
			mUIHandler.sendMessage(message);
		}
		// Re-enables submit after every outcome, accepted or not.
		submitIv.setClickable(true);
	}

	private String getRandomNumber(){
		// nextInt(899999) gives 0 to 899998, so adding 100000 gives 100000 to 999998, always six
		// digits.
		int i = new Random().nextInt(899999)+100000;
		return String.valueOf(i);
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void setValues() {
		Intent intent = getIntent();
		// A non-numeric "_ID" value throws NumberFormatException here.
		states = StringUtil.isNull(intent.getStringExtra("_ID")) ? 0 : Long
				.parseLong(intent.getStringExtra("_ID"));
		modelID = intent.getStringExtra("modelID");
		NID = intent.getStringExtra("NID");
		infoNum = intent.getStringExtra("infoNum");
		mSelfControlInfoAdapter = new SelfControlInfoAdapter(
				InfoOfCollAddUpdateActivity.this);
		dbAdapter = (InfoCollectDbAdapter) DatabaseMan.getInstance(
				InfoOfCollAddUpdateActivity.this).getDbAdapter("InfoCollectDbAdapter");
		String modelDefault = getResources().getString(R.string.info_mode_default);
		modelCount = dbAdapter.findInfoModelName(modelDefault);
		Log.logMessage(AppConfig.LOG_TAG, "nid====" + states);
		// The picker is shown only for a new record when more than one template name exists; the
		// list built with a null template fills the screen until the user confirms.
		if (modelCount != null && modelCount.length > 1 && states == 0) {
			showDialog(SING_CHOICE_DIALOG);
			dataList = ((InfoCollectAbility)mAbility).editData(states, null, true, 0,
					StringUtil.repNull(infoNum));
		} else {
			// Editing an existing record, or only one template: the list is built from the given
			// template and NID, with NID defaulting to 0.
			dataList = ((InfoCollectAbility)mAbility).editData(states, modelID, false,
					StringUtil.isNull(NID) ? 0 : Long.parseLong(NID),
					StringUtil.repNull(infoNum));
			
		}
		mSelfControlInfoAdapter.setList(dataList);
		mListView.setAdapter(mSelfControlInfoAdapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode != RESULT_OK)
			return;
		
		String tttt = null;
		// The view name comes from the result Intent when there is one, else from the Intent that
		// launched this screen; readPhotoInfo receives it.
		if (data == null) {
			tttt = getIntent().getStringExtra("fromViewName");
		} else {
			tttt = data.getStringExtra("fromViewName");
		}

		switch (requestCode) {
		case 20102: // 从相册选取图片
			try {
				ArrayList<ImageTextViewData> imageTextViewDataList = new ArrayList<ImageTextViewData>();
				// Gallery picks arrive in the static CameraResultHolder.paths, which is cleared
				// after reading so a later result does not reuse them; only the first path is
				// read.
				if (CameraResultHolder.paths != null
						&& CameraResultHolder.paths.size() > 0) {
					for (String path : CameraResultHolder.paths) {
						ImageTextViewData imageTextViewData = new ImageTextViewData();
						imageTextViewData.image_localpath = path;
						imageTextViewData.type = 1;
						imageTextViewDataList.add(imageTextViewData);
					}
					CameraResultHolder.paths = null;
				}
				if (imageTextViewDataList.size() > 0 ) {
					String path = imageTextViewDataList.get(0).image_localpath;
					((InfoCollectAbility)mAbility).readPhotoInfo(path,tttt);

				}

			} catch (Exception e) {
				Log.logError(AppConfig.LOG_TAG, e.getMessage(), e);
			}
			break;
		case 1001: // 拍照
			try {
				String capturePath = CameraCapture.getCapturePath();
				// The capture is copied into the photo directory as picture_ followed by the
				// current milliseconds and .jpg; the copy comes first in the list, so it is the
				// path read even when the holder also has paths.
				if (!TextUtils.isEmpty(capturePath)
						&& new File(capturePath).exists()) {
					//获取sdcard的相机根目录  为了创建保存拍照图片的目录
					String photoPath = PathUtils.getPhotoDir();
					long time = System.currentTimeMillis();
					photoPath += File.separator + "picture_" + time + ".jpg";
					//拷贝到新目录
					FileUtils.copyFile(capturePath, photoPath, true);
					
					//把copy之后的文件的路径拿去显示到页面上
					ArrayList<ImageTextViewData> imageTextViewDataList = new ArrayList<ImageTextViewData>();
					ImageTextViewData imageTextViewData = new ImageTextViewData();
					imageTextViewData.image_localpath = photoPath;
					imageTextViewData.type = 1;
					imageTextViewDataList.add(imageTextViewData);

					if (CameraResultHolder.paths != null
							&& CameraResultHolder.paths.size() > 0) {
						for (String path : CameraResultHolder.paths) {
							imageTextViewData = new ImageTextViewData();
							imageTextViewData.image_localpath = path;
							imageTextViewData.type = 1;
							imageTextViewDataList.add(imageTextViewData);
						}
						CameraResultHolder.paths = null;
					}
					if (imageTextViewDataList.size() > 0) {
						String path = imageTextViewDataList.get(0).image_localpath;
						((InfoCollectAbility)mAbility).readPhotoInfo(path,tttt);
					}
				}
				// Asks for a collection after handling a possibly large image.
				System.gc();

			} catch (Exception e) {
				Log.logError(AppConfig.LOG_TAG, e.getMessage(), e);
			}
			break;
		default:
			;
		}
	}
	
	@Override
	public void onDestroy() {
		// Each bitmap is recycled only if present and not yet recycled, before the base class is
		// torn down.
		if (b1 != null && !b1.isRecycled()) {
			b1.recycle();
		}

		if (b2 != null && !b2.isRecycled()) {
			b2.recycle();
		}

		if (b3 != null && !b3.isRecycled()) {
			b3.recycle();
		}
		
		super.onDestroy();
	}
	
	
}
