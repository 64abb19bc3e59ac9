/*
 * Lets the user change the account nickname: the input starts with the "nickname" intent extra,
 * and the right title button sends the typed text with the normalized bound phone number to
 * NicknameApiClient on a background thread. The worker posts its ApiResult to ModifyNickHandler as
 * msgSuccess, which on success stores the name in the static NickNameHelper and closes the screen,
 * and otherwise toasts the server message or a default failure text. Without a network, onClick
 * posts msgNetworkError instead, and the handler shows a dialog that can open the wireless
 * settings. The submitted name sits in the static newNickname so the static handler can read it
 * after the request returns.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.NickNameHelper;

import java.lang.ref.WeakReference;

import unnamed.AccountController;
import unnamed.NicknameApiClient;
import unnamed.ApiResult;
import unnamed.BaseController;
import unnamed.NetworkUtils2;
import unnamed.StringUtils2;

public class ModifyNickActivity extends BaseActivity {

    /**
     * Created in onCreate for the logged-in username; it is static so the static handler class can
     * save the new nickname without going through the activity.
     */
    public static NickNameHelper nickNameHelper;
    /**
     * Built while the activity is constructed on the main thread, so results posted from
     * commitNick's worker thread are handled on the UI thread.
     */
    public ModifyNickHandler handler = new ModifyNickHandler(this);
    public NetworkUtils2 networkChecker;
    public EditText nicknameInput;
    public ImageView clearButton;
    public static final int msgSuccess = 1;
    public static final int msgNetworkError = 2;
    /**
     * Set in onClick before the request starts and read by the handler on success; being static,
     * it keeps the last submitted name across activity instances.
     */
    public static String newNickname = "";
    public BaseController controller;

	/**
	 * Holds the activity weakly so that queued messages do not keep a finished activity in memory.
	 */
	public static class ModifyNickHandler extends Handler {

        public WeakReference<ModifyNickActivity> activityRef;

        public ModifyNickHandler(ModifyNickActivity activity) {
            activityRef = new WeakReference<ModifyNickActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ModifyNickActivity activity = activityRef.get();
            // The cast runs for every message, but msgNetworkError messages carry no obj, so only
            // the msgSuccess branch uses the result.
            ApiResult loadResult = (ApiResult) msg.obj;
            switch (msg.what) {
                case msgSuccess:
                    if (loadResult.isSuccess()) {
                        // Stores the nickname locally under the same normalized phone number that
                        // was sent to the server, before the screen closes.
                        nickNameHelper.add(StringUtils2.normalizePhone(AccountData.getInstance().getBindphonenumber()), newNickname);
                        activity.hideProgressDialog();
                        activity.toastToMessage(R.string.my_modifynick_success);
                        activity.finish();
                    } else {
                        // Falls back to the generic failure text when the server returns an empty
                        // message.
                        activity.toastToMessage(StringUtils2.isEmpty(loadResult.getMessage()) ? activity.getResources().getString(R.string.my_modifynick_fail) : loadResult.getMessage());
                        activity.hideProgressDialog();
                    }
                    break;
                case msgNetworkError:
                    // A non-cancelable dialog: the negative button opens the settings and the
                    // positive button only dismisses it.
                    new AlertDialog.Builder(activity).setCancelable(false).setTitle(activity.getResources().getString(R.string.memo)).setMessage(activity.getResources().getString(R.string.im_warning_network_check2)).setNegativeButton(activity.getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // 直接进入手机中的wifi网络设置界面
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                            // NEW_TASK lets the settings screen start in its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException ane) {
                                // If no screen handles the wireless settings action, retry with
                                // the general settings page and ignore any failure there.
                                intent.setAction(Settings.ACTION_SETTINGS);
                                try {
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }).setPositiveButton(activity.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView();
        initViews();
        // A per-user nickname store, keyed by the logged-in username.
        nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());
        networkChecker = new NetworkUtils2(this);
    }

    public void initController() {
        controller = new AccountController(this);
    }

    public void initContentView() {
        setContentView(R.layout.activity_modify_nick);

    }

    public void initViews() {
        nicknameInput = (EditText) findViewById(R.id.nickname);
        clearButton = (ImageView) findViewById(R.id.cancel);
        nicknameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after every edit, including the setText at the end of initViews, so the clear
            // button starts visible only when a nickname was passed in.
            @Override
            public void afterTextChanged(Editable s) {
                // 用于控制清除按钮的显示
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Set after the watcher is attached so that the clear button matches the prefilled name.
        nicknameInput.setText(getIntent().getStringExtra("nickname"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            // The network is checked before the input is read, so with no connection the dialog
            // appears even when the field is empty.
            if (networkChecker.isNetworkAvailable()) {
                newNickname = nicknameInput.getText().toString();
                // Only an empty string is rejected; a name made of spaces is sent as typed.
                if (newNickname == null || "".equals(newNickname)) {
                    toastToMessage(R.string.my_modifynick_fail_null);
                    return;
                }
                commitNick(StringUtils2.normalizePhone(AccountData.getInstance().getBindphonenumber()), newNickname);
            } else {
                // Goes through the handler so that the warning dialog is built in handleMessage,
                // the same place as the result path.
                Message msg = handler.obtainMessage();
                msg.what = msgNetworkError;
                handler.sendMessage(msg);
            }
        } else if (v.getId() == R.id.cancel) {
            // 点击清除按钮，文本设置为空
            nicknameInput.setText("");
        }
    }

    public void commitNick(final String phone, final String nickname) {
        // Not cancelable; it is hidden only in the handler, after a non-null result arrives.
        showProgressDialog(R.string.commit_wait, false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread; a null result sends no message.
                ApiResult rs = new NicknameApiClient(MyApplication.getApplicationInstance()).updateNickname(phone, nickname);
                if (null != rs) {
                    Message msg = getHandler(ModifyNickActivity.this).obtainMessage();
                    msg.what = msgSuccess;
                    msg.obj = rs;
                    getHandler(ModifyNickActivity.this).sendMessage(msg);
                }
            }
        });
        thread.start();
    }

	/**
	 * Gives the worker's anonymous Runnable access to the activity's handler.
	 */
	public static ModifyNickHandler getHandler(ModifyNickActivity activity) {
		return activity.handler;
	}

}
