package com.ralreno.oncon.app.sip.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.application.MyApplication;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Reason;

import unnamed.CallActionType;
import unnamed.CallDialer;
import unnamed.CallManager;
import unnamed.CallRecordHolder;
import unnamed.ConfData;
import unnamed.ConfManager;
import unnamed.ContactNameResolver;
import unnamed.DeviceHelper;
import unnamed.ImDataManager;
import unnamed.PermissionCallback;
import unnamed.StringUtils2;
import unnamed.VideoConfApi;
import unnamed.ApiResult;
import unnamed.AppConfig;

public class IncomingCallActivity extends BaseActivity  {

	//views
    public TextView callerName;
    public TextView callTypeText;
    public AvatarWithShadow avatar;

    public TextView phoneText;
    public ImageView phoneIcon;
    public LinearLayout phoneButton;

    // other
    public Call currentCall;
    public Handler handler = new Handler();
    public boolean dialogShowing = false;
    public CoreListenerStub coreListener;
    public SystemDialogReceiver systemDialogReceiver;
    public ContactNameResolver nameResolver;
    public CallDialer capabilityChecker;
    public boolean supportsCall = false;
    public int maxRetries = 3;
    public boolean videoAccepted = false;

    /**
     * 接听电话
     */
    private void acceptIncomingCall() {
    	try {
    		String phoneNumber = currentCall.getRemoteAddress().getUsername();
        	if (ConfManager.isConfNumber(phoneNumber)) {
        		handleLiveModeCall(phoneNumber);
			} else {
				if (!CallManager.getInstance().acceptCall(currentCall)) {
					Toast.makeText(this, R.string.couldnt_accept_call, Toast.LENGTH_LONG).show();
				} else {
					CallParams params = currentCall.getRemoteParams();
					boolean isVideoEnabled = params != null && params.videoEnabled();
					openIncallScreen(isVideoEnabled);
				}
				finish();
			}
		} catch (Throwable e) {
			Log.error(e);
			finish();
		}
    }

    /**
     * 拒接电话
     */
    private void rejectIncomingCall() {
    	CallRecordHolder.getInstance().callRecord.action = CallActionType.Action.REJECT;
    	currentCall.decline(Reason.Declined);
		finish();
    }

    /**
     * 查找会话
     */
    private void findIncomingCall() {
        if (CallManager.getCore() != null) {
        	Log.d("-----------------------IncomingCallActivity:"+CallManager.getCore()+":"+CallManager.getCore().getCalls().length);
            for (Call call : CallManager.getCore().getCalls()) {
                if (Call.State.IncomingReceived == call.getState() || Call.State.IncomingEarlyMedia == call.getState()) {
                    currentCall = call;
                    Log.d("-----------------------IncomingCallActivity:"+currentCall.getRemoteAddress().getUsername());
                    return;
                }
            }
        }
    }

    /**
     * 显示VOIP按钮
     */
    private void showChangeToVoiceButton() {
    	if (currentCall != null 
   			 && (
   			 currentCall.getState() == Call.State.OutgoingEarlyMedia
   			 || currentCall.getState() == Call.State.OutgoingInit
   			 || currentCall.getState() == Call.State.OutgoingProgress
   			 || currentCall.getState() == Call.State.OutgoingRinging 
   			 || currentCall.getState() == Call.State.EarlyUpdating 
   			 || currentCall.getState() == Call.State.EarlyUpdatedByRemote)) {
    		 phoneButton.setVisibility(View.VISIBLE);
    		 phoneIcon.setImageResource(R.drawable.ic_change2voice);
    		 phoneText.setText(R.string.change_to_voice);
         }else {
        	 phoneButton.setVisibility(View.GONE);
         }    	
    }

    /**
     * 显示普通电话按钮
     */
    private void showChangeToGsmButton() {
    	String phoneNumber = "";
    	try {
    		phoneNumber = currentCall.getRemoteAddress().getUsername();
		} catch (Throwable e) {
			Log.error(e);
		}
   
    	if (currentCall != null 
    			 && (
    			 currentCall.getState() == Call.State.OutgoingEarlyMedia
    			 || currentCall.getState() == Call.State.OutgoingInit
    			 || currentCall.getState() == Call.State.OutgoingProgress
    			 || currentCall.getState() == Call.State.OutgoingRinging 
    			 || currentCall.getState() == Call.State.EarlyUpdating 
    			 || currentCall.getState() == Call.State.EarlyUpdatedByRemote)) {
    		 
    		 if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.indexOf("*") < 0) { //去掉分机号或组会议
    			 phoneButton.setVisibility(View.VISIBLE);
    			 phoneIcon.setImageResource(R.drawable.ic_change2gsm);
    			 phoneText.setText(R.string.change_to_gsm);
			} else {
				phoneButton.setVisibility(View.GONE);
			}
         }else {
        	 phoneButton.setVisibility(View.GONE);
         } 
    } 
    
    private void validateCall() {
    	if (currentCall == null) {
    	}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(systemDialogReceiver);
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * 按Home键或最近任务键时挂断通话
     */
    public class SystemDialogReceiver extends BroadcastReceiver {
        public final String reasonExtra = "reason";
        public final String recentAppsReason = "recentapps";
        public final String homeKeyReason = "homekey";

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonExtra);
                if (reason != null) {
                    if (reason.equals(homeKeyReason)) {
                        if (CallManager.isCallActive()) {
                        	getCall(IncomingCallActivity.this).terminate();
                            finish();
                        }
                    } else if (reason.equals(recentAppsReason)) {
                        if (CallManager.isCallActive()) {
                        	getCall(IncomingCallActivity.this).terminate();
                            finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (CallManager.isCallActive()) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                currentCall.terminate();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @desc 拒接电话
     * @param viewState
     */
    public static void rejectCall(IncomingCallActivity viewState){
        viewState.rejectIncomingCall();
    }

    /**
     * 挂断后用普通电话拨打
     *
     * @param dialerPhoneNumber
     */
    private void terminateAndDial(String dialerPhoneNumber){
    	currentCall.terminate();

        try {
        	DeviceHelper.dialPhone(this, StringUtils2.formatPhoneNumber(dialerPhoneNumber));
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.no_right_tel, Toast.LENGTH_LONG).show();
		} catch (Exception e2) {
			Log.error("com.example.app", e2.getMessage(), e2);
		}
        finish();

    }

    private void handleLiveModeCall(final String remoteAddress) {
	showProgressDialog(R.string.wait, true);
	new Thread() {
	    public void run() {
	    	try {
				CallRecordHolder.getInstance().callRecord.action = CallActionType.Action.REJECT;
				getCall(IncomingCallActivity.this).decline(Reason.Declined);
				IncomingCallActivity.setVideoAccepted(IncomingCallActivity.this,true);
		    	String[] str = remoteAddress.split("\\*");
				VideoConfApi api = new VideoConfApi(IncomingCallActivity.this);				
		        ApiResult apiResult = api.queryLiveMode(str[1],false,"");		        	       		      
		        if (apiResult.isSuccess()){
		        	ConfData confData = (ConfData)apiResult.getData();
		        	boolean isConfAppDirectBroadcast = MyApplication.getApplicationInstance().settingsStore.isConfAppDirectBroadcast();
		        	if (confData.isLeaderModeFlag() && isConfAppDirectBroadcast) {       		
		        		ConfManager.joinConfRoom(IncomingCallActivity.this,remoteAddress,confData,false);
					}else{
						confData.freeMode="2"; //非插播间和插播间控制关闭进入会议室不做排队
						ConfManager.joinConfRoom(IncomingCallActivity.this,remoteAddress,confData,false);
			    	}
		        } else {
		        	String message = TextUtils.isEmpty(apiResult.getMessage())? getString(R.string.app_conf_user_live_mode_query_fail) : apiResult.getMessage();		        
		        	runOnUiThread(() -> {
		        		toastToMessage(message);
		        	});
		        }
			} catch (Exception e) {
				Log.error(e);
			}finally {
				runOnUiThread(() -> {
					hideProgressDialog();
					finish();
				});
			}
	    }
	}.start();	
    }
	public static Call getCall(IncomingCallActivity viewState) {		
		return viewState.currentCall;
	}


	private void toggleVideo(boolean isVideo) {
		if(currentCall == null){
			return;
		}
		if (isVideo){
			CallManager.getInstance().removeVideo();
			showChangeToGsmButton();
		}else if (!currentCall.getRemoteParams().lowBandwidthEnabled()){
			CallManager.getInstance().addVideo();
			
			showChangeToVoiceButton();
		}else{
			showToast(getString(R.string.error_low_bandwidth), Toast.LENGTH_LONG);
			showChangeToVoiceButton();
		}
	}

	private boolean isVideoEnabled(Call call) {
		if (call != null){
			return call.getRemoteParams().videoEnabled();
		}else{
			return false;
		}
	}
	public void showSimCallDialog(final String dialerPhoneNumber) {
        final String dialNumber = StringUtils2.formatPhoneNumber(dialerPhoneNumber);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.dialog_simcall);
        builder.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogShowing = false;
                terminateAndDialNumber(IncomingCallActivity.this,dialNumber);
            }
        });
        showDialog(builder);
    }
	
	@RequiresApi(api = 22)
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	isLightMode = false;
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.incoming);
        if(AppConfig.SHOW_FAKE_STATUS_BAR)findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
        callerName = (TextView)findViewById(R.id.incoming_caller_name);
        callTypeText = (TextView)findViewById(R.id.calltype);
        avatar = (AvatarWithShadow) findViewById(R.id.incoming_picture);

        phoneButton = (LinearLayout)findViewById(R.id.phone);
        phoneButton.setOnClickListener(this);
        phoneIcon = (ImageView)findViewById(R.id.phoneIV);
    	phoneText = (TextView) findViewById(R.id.phoneTV);

    	
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
			setShowWhenLocked(true);
		} else {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}

        this.nameResolver = ImDataManager.getInstance().getNameResolver();
        this.capabilityChecker = new CallDialer(this);

        this.findIncomingCall();

		try {
			if (currentCall == null) {
				CallManager.reset();
				finish();
				return;
			}
		} catch (Exception t) {
			finish();
			return;
		}
		
		this.supportsCall = capabilityChecker.canCall(currentCall.getRemoteAddress().getUsername());
        
     // hide the phone button when the number can't be dialed
        if (!supportsCall) {
            findViewById(R.id.phone).setVisibility(View.GONE);
        }
        
        
        //set the call type and the change button for the first time
        if(isVideoEnabled(currentCall)){
        	callTypeText.setText(R.string.sipcall_invite_video_call);
    		phoneIcon.setImageResource(R.drawable.ic_change2voice);
    		phoneText.setText(R.string.change_to_voice);
		}else{
			callTypeText.setText(R.string.sipcall_invite_voice_call);
			phoneIcon.setImageResource(R.drawable.ic_change2gsm);
			phoneText.setText(R.string.change_to_gsm);
		}

        //call state listener
        coreListener = new CoreListenerStub() {
			
			@Override
			public void onCallStateChanged(Core lc, Call call, Call.State state, String message) {
        		if (call == getCall(IncomingCallActivity.this) && Call.State.End == state) {
        			if ("Call ended".equalsIgnoreCase(message)||
        					("Call terminated".equalsIgnoreCase(message) && (!isVideoAccepted(IncomingCallActivity.this)))) {
        				finish();
					}
				}
			}
		};
       
        systemDialogReceiver = new SystemDialogReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(systemDialogReceiver, intentFilter);
        
      //录音没有权限，不让接听；视频来电时没有摄像头权限，也不让接听
      		DeviceHelper.requestPermissions(new PermissionCallback() {
      			@Override
      			public void onPermissionGranted(String[] permission) {}

                @Override
      			public void onDenied(String[] permission) {
					try {
						for (String p : permission) {

							if (android.Manifest.permission.RECORD_AUDIO.equals(p)) {
								rejectCall(IncomingCallActivity.this);
								finish();
								return;
							}else if (android.Manifest.permission.CAMERA.equals(p) &&
									isCallVideoEnabled(IncomingCallActivity.this, getCall(IncomingCallActivity.this))) {
                                rejectCall(IncomingCallActivity.this);
                                finish();
                                return;
                            }
						}
					} catch (Throwable e) {
						Log.error(e);
					}
      			}
      		} , android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isCallVideoEnabled(IncomingCallActivity viewState, Call call) {
        return viewState.isVideoEnabled(call);
    }

	@Override
    public void onPause() {
        CallManager.removeListener(coreListener);
        super.onPause();
    }
	@Override
    public void onResume() {
    	super.onResume();
        CallManager.addListener(coreListener);
        
        Call currentCall = this.currentCall;
        if (currentCall == null) {
            Log.error("com.example.app", "Couldn't find incoming call");
        	finish();

            return;
        }

        Address remoteAddress = currentCall.getRemoteAddress();

        if (ConfManager.isConfNumber(remoteAddress.getUsername())){

			String groupid = remoteAddress.getUsername().substring(2);

			if (groupid.indexOf("*") >0) {
				groupid = groupid.substring(0, groupid.indexOf("*"));
			}

			SIXmppGroupInfo group = ImDataManager.getInstance().getGroup(groupid);
			String xname = remoteAddress.getUsername().substring(2);
			if (xname.indexOf("*") > 0 && xname.length() > 1) {
				xname = xname.substring(xname.indexOf("*") + 1);
			}
			xname = nameResolver.getDisplayName(xname);


			callerName.setText(xname);
			callTypeText.setText(getString(R.string.video_conf_invite,""));
			if (group != null) {
				avatar.getView().setGroup(group.groupid, group.getMembers4Head());
			}
			phoneButton.setVisibility(View.GONE);
		} else {
			String lookedUpName = nameResolver.getDisplayName(remoteAddress.getUsername());
			callerName.setText(lookedUpName);
			avatar.getView().setMobile(remoteAddress.getUsername());
		}	        
    }

	@Override
	public void onClick(View view) {
		super.onClick(view);
		final int id = view.getId();
		if (id == R.id.hangUp) 
		{        	
			rejectIncomingCall();
			finish();
		} 
		else if (id == R.id.accept) 
		{
			acceptIncomingCall();
		} 
		else if (id == R.id.phone) 
		{
			if (currentCall != null && isVideoEnabled(currentCall)) {			
				acceptIncomingCall();
				toggleVideo(isVideoEnabled(currentCall));
			} else {
				showSimCallDialog(currentCall.getRemoteAddress().getUsername());
			}
		}
	}
	
	/**
	 * @desc 打开通话界面 
	 * @param videoEnabled
	 */
    public void openIncallScreen(boolean videoEnabled) {
		Intent callIntent = new Intent(this,IncallActivity.class);
		callIntent.putExtra("VideoEnabled", videoEnabled);
		startActivity(callIntent);
    }
    
    public static void terminateAndDialNumber(IncomingCallActivity viewState, String dialerPhoneNumber2) {
        viewState.terminateAndDial(dialerPhoneNumber2);
    }

    public static boolean setVideoAccepted(IncomingCallActivity viewState, boolean b) {
        viewState.videoAccepted = b;
        return b;
    }
    
	public static boolean isVideoAccepted(IncomingCallActivity viewState) {
        return viewState.videoAccepted;
    }
    
	public void showDialog(AlertDialog.Builder builder) {
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialogShowing = false;
            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog dialog = builder.create();
                try {
                    if (!dialogShowing) {
                        dialog.show();
                        dialogShowing = true;
                    }
                }catch (Exception e) {
                	Log.error("com.example.app", e.getMessage(), e);
				}
                
            }
        });

    }
    /**
     * 显示自定义Toast
     *
     * @param text_Str
     */
    public void showToast(final String text_Str, final int duration) {
        handler.post(new Runnable() {
            public void run() {
                // instantiate the layout
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toastRoot));
                // set the text in the view
                TextView displayText_TextView = (TextView) layout.findViewById(R.id.toastMessage);
                
                displayText_TextView.setText(text_Str);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                toast.setView(layout);
                toast.show();
            }
        });
    }
}
