/*
 * Final step of registration or mobile change. It takes the mobile number and password handed over
 * by BaseRegisterActivity2, lets the user set a nickname and head image, and enables the title
 * action only while a nickname is entered. loginWithCredentials logs in through AccountController;
 * the result returns through onLogined as a message to RegisterStepHandler, which either enters
 * the main screen or toasts the failure. initController must run before setListeners, and
 * initViews before setValues, since each later call uses the views or controller set by the
 * earlier one.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;

import unnamed.AccountController;
import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppLifecycleManager;
import unnamed.BaseController;
import unnamed.ImagePicker;
import unnamed.StringUtils2;

public class BaseRegisterActivity3 extends BaseActivity  implements AccountController.LoginListener {
	public BaseController controller;
	public Intent intent;
	/**
	 * These inputs and the next button exist only in some layouts and stay null when absent, so
	 * every use is null-checked.
	 */
	public EditText nicknameInput,passwordInput, confirmPasswordInput;
	public TextView nextButton;
	public HeadImageView headImage;
	public String mobile;
	public String password;
	public TitleView titleView;
	public Bitmap headBitmap;
	public Bitmap cropBitmap;
	public LinearLayout headLayout;
	public boolean isFind;// true 为找回密码
	public boolean isReg = true;// true 为注册，false为找回密码
	/**
	 * canSubmit and canFinish start true and are not changed by the code shown here.
	 */
	public boolean canSubmit = true;
	public boolean canFinish = true;

    /**
     * MSG_START_LOGIN runs a login on the main thread, and the other two codes carry the login
     * outcome.
     */
    public static final int MSG_START_LOGIN=1;
    public static final int MSG_LOGIN_SUCCESS=3;
    public static final int MSG_LOGIN_FAILED=4;


    public RegisterStepHandler stepHandler=new RegisterStepHandler(this);

	public void initController() {
		controller = new AccountController(this);
	}

	public void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		// The title action starts out with the disabled-state color; the nickname watcher then
		// toggles whether it can be used.
		titleView.getRightView().setTextColor(getResources().getColor(R.color.title_center_text_color));
		if(findViewById(R.id.nickname_ET)!=null){
			nicknameInput = (EditText) findViewById(R.id.nickname_ET);
		}
		if(findViewById(R.id.password_ET)!=null){
			passwordInput = (EditText) findViewById(R.id.password_ET);
		}
		if(findViewById(R.id.confirm_password_ET)!=null){
			confirmPasswordInput = (EditText) findViewById(R.id.confirm_password_ET);
		}
		if(findViewById(R.id.next)!=null){
			nextButton = (TextView) findViewById(R.id.next);
		}
		// headImage and titleView are not null-checked, so every layout used here must include
		// head_IV and title.
		headImage = (HeadImageView) findViewById(R.id.head_IV);
		if(findViewById(R.id.head_ll)!=null){
			headLayout = (LinearLayout) findViewById(R.id.head_ll);
		}
	}

    public void setListeners(){
        ((AccountController) controller).setLoginListener(this);

        if (nicknameInput !=null) {
            nicknameInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Both branches set the same color; only the clickable and enabled state of
                    // the title action changes with the nickname.
                    if (StringUtils2.isEmpty(nicknameInput.getText().toString())) {
                        titleView.getRightView().setTextColor(getResources().getColor(R.color.title_center_text_color));
                        titleView.getRightView().setClickable(false);
                        titleView.getRightView().setEnabled(false);
                    } else {
                        titleView.getRightView().setTextColor(getResources().getColor(R.color.title_center_text_color));
                        titleView.getRightView().setClickable(true);
                        titleView.getRightView().setEnabled(true);
                    }

                }
            });
        }
    }

	public void setValues() {
		intent = getIntent();
		String needChangeMobile = intent.getStringExtra("needChangemobile");
		password = intent.getStringExtra("password");//自动登录所需要的密码
		// Recovery mode is on only when the int extra "isFind" is exactly 0; a missing extra
		// defaults to 1, which is off.
		isFind = intent.getIntExtra("isFind", 1) == 0;
		isReg = intent.getBooleanExtra("isReg", true);
		
		if(nextButton != null){
			if(isReg){
				nextButton.setText(R.string.register);
			}else{
				nextButton.setText(R.string.finish);
			}
		}

		// With no number in the intent, mobile stays null and the head image gets no number.
		if (!TextUtils.isEmpty(needChangeMobile)) {
            mobile=needChangeMobile;
            headImage.setMobile(mobile);
        }



	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 20010 is the code this screen uses for its own image picker; all four codes go to
		// ImagePicker together with the number, so the picked image is linked to it.
		if(requestCode == 1001
				|| requestCode == 1002
				|| requestCode == 2002
				|| requestCode == 20010){
			try{
                ImagePicker.getInstance(BaseRegisterActivity3.this).handleActivityResult(requestCode,cropBitmap,data,headImage,mobile);
			}catch(Exception e ){
				Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and does nothing, so the screen is left only through the title's left
		// button or the login flow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.common_title_TV_left) {// 返回
            finish();
        } else if (id == R.id.info_btn) {
            // 打开补充注册资料框
            startActivity(new Intent(BaseRegisterActivity3.this,
                    ConsummationInfoActivity.class));
        } else if (id == R.id.head_IV || id == R.id.head_ll) {
            // 选择头像
            Intent intent = new Intent(BaseRegisterActivity3.this, FriendCicleSelectImageActivity.class);
            intent.putExtra("channel", "mng_self_head");
            intent.putExtra("need_select", 1);
            intent.putExtra("showVideo", false);
            startActivityForResult(intent, 20010);

        } else if(id == R.id.nickname_ET){

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each bitmap is recycled only if it exists and has not already been recycled.
		if (headBitmap != null && headBitmap.isRecycled() == false) {
			headBitmap.recycle();
		}
		if (cropBitmap != null && cropBitmap.isRecycled() == false) {
			cropBitmap.recycle();
		}
	}

    public void loginWithCredentials() {
        AccountData accountData = AccountData.getInstance();
        // The password is saved before clearCurrAcc and written back after it, because clearing
        // would lose it; the password field from the intent is not used here.
        String oldPw = accountData.getPassword();
        accountData.clearCurrAcc();

        accountData.setUsername(mobile);
        accountData.setPassword(oldPw);
        accountData.setLoginType("0");

        // The IM and SIP passwords are cleared, so only the main password is sent to doLogin.
        accountData.setIMPassword(null);
        accountData.setSIPPassword(null);

        ((AccountController) controller).doLogin(accountData, false, 30000, "", true);
    }


    @Override
    public void onLogined(String code, String result, AccountData accountData) {
        // 处理登录结果
        Message msg = Message.obtain();
        if ("0".equals(code)) {
            msg.what = MSG_LOGIN_SUCCESS;
        } else if ("-1".equals(code)) {
            // 循环登陆

        } else {
            msg.what = MSG_LOGIN_FAILED;
            msg.obj = result;
        }
        stepHandler.sendMessage(msg);
    }
    /** 静态消息制造着，防止内存泄露 */
    public static class RegisterStepHandler extends Handler {
        public WeakReference<BaseRegisterActivity3> activityRef;

        public RegisterStepHandler(BaseRegisterActivity3 baseRegisterActivity3) {
           this.activityRef= new WeakReference<BaseRegisterActivity3>(baseRegisterActivity3);
        }

        @Override
        public void handleMessage(Message  msg){
            // Handles login results on the main thread; the activity is held weakly, so a pending
            // message does not keep a closed screen alive.
            final BaseRegisterActivity3 activity=activityRef.get();
            switch (msg.what){
                case MSG_START_LOGIN:
                    activity.loginWithCredentials();
                    break;
                case MSG_LOGIN_SUCCESS:
                    // Success goes through reloginAccount to the main screen.
                    BaseRegisterActivity3.reloginFromActivity(activity);

                    break;
                case MSG_LOGIN_FAILED:
                    activity.hideProgressDialog();

                    String result = (String) msg.obj;
                    // An empty result falls back to the login and fail strings joined by a space.
                    activity.toastToMessage(
                            StringUtils2.isEmpty(result) ? activity
                                    .getString(R.string.login)
                                    + " "
                                    + activity
                                    .getString(R.string.fail)
                                    : result);

                    break;
            }
        }
    }
    public static void reloginFromActivity(BaseRegisterActivity3 activity) {
          activity.reloginAccount();
    }
    private void reloginAccount() {
        // 第二次登陆成功后进入主界面
        AccountController.startMainAfterLogin(this, new Bundle(), new AccountController.LoginCallback() {
            @Override
            public void onFinished() {
                controller.release();
                MyApplication.getApplicationInstance().localeManager.refresh(AppLifecycleManager.getMainClass());
            }
        });
    }

	@Override
	public void onResume() {
		super.onResume();
		
		AnalyticsAgent.trackPage(AppConstants.mobileVercodeNicknamePath);
		AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.EVENT_REGISTER3_RESUME, null, null);
	}

	@Override
	public void onPause() {
		super.onPause();

		AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.EVENT_REGISTER3_PAUSE, null, null);
	}
}
