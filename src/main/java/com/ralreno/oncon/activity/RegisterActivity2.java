/*
 * Runs the SMS verification-code step of registration, which counts down before the code can be
 * requested again. Countdown threads post one message per second to codeHandler, which shows the
 * seconds left. On the last tick the handler hides the countdown text and shows the resend link,
 * plus the voice-code dialog when that feature is enabled. Tapping the resend link goes through
 * NoLineURLSpan, resendVerifyCode and reloginAccount, and the request's result comes back to the
 * same handler as message 10. Status "0" starts a new countdown. The shared registrationPending
 * flag keeps every countdown loop running, and onDestroy clears it.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import java.lang.ref.WeakReference;

import unnamed.ProgressDialogHelper;
import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.ApiResult;
import unnamed.SmsCodeRequester;
import unnamed.AppConstants;

/**
 * 短信验证码的方式
 *
 */
public class RegisterActivity2 extends BaseRegisterActivity2 {
    /**
     * Message "what" for countdown ticks. It is kept apart from 10, which carries the SMS request
     * result, so handleMessage can tell the two kinds of message apart.
     */
    public static final int COUNTDOWN_MESSAGE = 10000;

    @Override
    public void initContentView(int resourceId) {
        super.initContentView(resourceId);
    }
    /**
     * Created when the activity is constructed on the main thread, so this handler runs its
     * messages there. Background countdown threads and the request callback post to it instead of
     * touching views themselves.
     */
    public CodeHandler codeHandler = new CodeHandler(RegisterActivity2.this);
    public static class CodeHandler extends BaseRegisterActivity2.RegisterHandler {
        /**
         * Held weakly so that queued messages do not keep a finished activity reachable.
         */
        public WeakReference<RegisterActivity2> activityRef;
        public CodeHandler(RegisterActivity2 activity) {
            super(activity);
            activityRef = new WeakReference<RegisterActivity2>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // The base register handler sees every message first; this class then acts only on
            // COUNTDOWN_MESSAGE and 10.
            super.handleMessage(msg);
            try {
                RegisterActivity2 activity = activityRef.get();
                if (msg.what == COUNTDOWN_MESSAGE) {
                    // arg1 is the number of seconds left. While it is positive, the "about N
                    // seconds" memo is shown and both the resend link and the one-key layout stay
                    // hidden.
                    if (msg.arg1 > 0) {
                        activity.resendMemo.setText(activity.getString(
                                R.string.receive_sms_about_time, msg.arg1));
                        activity.resendMemo.setVisibility(View.VISIBLE);
                        activity.resendText.setVisibility(View.GONE);
                        activity.onekeyRegisterLayout.setVisibility(View.GONE);
                    } else {
                        AnalyticsAgent.trackEvent(activity,
                                AppConstants.verifyCodeCountdownEnd, null,null);
                        // The voice-code dialog opens only when the feature is enabled and the
                        // window is still alive. The isShowing check stops a second show when two
                        // countdowns end close together.
                        if (AppConfig.voiceCodeEnabled && !activity.isFinishing()
                                && !activity.isDestroyed()) {
                            if (!activity.voiceCodeDialog.isShowing()) {
                                activity.voiceCodeDialog.show();
                            }
                        }
                        if (activity.isChangeMobile || activity.isFind) {
                            activity.resendMemo.setVisibility(View.GONE);
                            activity.resendText.setVisibility(View.VISIBLE);
                            activity.onekeyRegisterLayout.setVisibility(View.GONE);
                        } else {
                            activity.resendMemo.setVisibility(View.GONE);
                            activity.resendText.setVisibility(View.VISIBLE);
                            activity.onekeyRegisterLayout.setVisibility(View.GONE);
                        }
                    }
                } else if (msg.what == 10) {
                    // 验证码请求结果
                    ApiResult result = (ApiResult) msg.obj;
                    String code = result.getStatus();
                    // Status "0" starts a fresh 60-second countdown, and its first tick hides the
                    // resend link again. Any other status shows the server's message as a toast.
                    if ("0".equals(code)) {
                        new Thread(activity.new CountdownRunnable()).start();
                    } else {
                        String message = result.getMessage();
                        activity.toastToMessage(message);
                    }
                }
            } catch (Exception e) {
                // An exception while updating the views is logged and not rethrown, so the main
                // Looper keeps dispatching.
                Log.logException(e);
            }
        }
    }

    public class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            // Counts from 60 down to 0 inclusive, which is 61 ticks about one second apart. Only
            // the final tick carries arg1 0 and switches the screen to the resend state.
            int s = 60;
            // Clearing registrationPending in onDestroy ends the loop within about a second. An
            // interrupted sleep is ignored and the countdown goes on.
            while (s >= 0 && registrationPending.get()) {
                if (registrationPending.get()) {
                    codeHandler.obtainMessage(COUNTDOWN_MESSAGE, s, 0)
                            .sendToTarget();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                s--;
            }
        }
    }

    private static void resendVerifyCode(final RegisterActivity2 activity) {
        activity.reloginAccount();
    }

    private void reloginAccount() {
        SmsCodeRequester requester = new SmsCodeRequester(this,
                new ProgressDialogHelper.FinishCallback() {
                    @Override
                    public void finish(ApiResult result) {
                        codeHandler.obtainMessage(
                                10, result)
                                .sendToTarget();
                    }
                });
        // The mainland prefix "0086" is dropped and any other prefix is kept. For example, code
        // "001" with mobile "5550100" is sent as "0015550100".
        String phoneNumber = normalizedCountryCode.equals("0086") ? mobile : normalizedCountryCode + mobile;
        requester.requestCode(phoneNumber);
    }

    /**
     * Clickable span for the resend link; its url is the resend label text.
     */
    public class NoLineURLSpan extends URLSpan {
        public String url;

        public NoLineURLSpan(String url) {
            super(url);
            this.url = url;

        }

        @Override
        public void onClick(View view) {
            try {
                // A non-null tag on the view makes this click only clear the tag, so one click is
                // swallowed before resending can happen.
                if (view.getTag() != null) {
                    view.setTag(null);
                } else if (!TextUtils.isEmpty(url)) {
                    // 点击事件
                    RegisterActivity2.resendVerifyCode(RegisterActivity2.this);
                }
            } catch (Throwable e) {
                Log.logException(e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in the agreement colour with no underline.
            ds.setColor(getResources().getColor(R.color.reg1_agreement));
            ds.setUnderlineText(false);
        }
    }

    public void closeActivity() {
        resendText.setVisibility(View.VISIBLE);
        // Builds the resend line: the resend_text prefix, then the resend label with the span
        // covering all of its characters.
        String xieyi = getString(R.string.resend_text);
        resendText.setText(xieyi);
        SpannableString spanString = new SpannableString(getString(R.string.resend));
        NoLineURLSpan ys = new NoLineURLSpan(getString(R.string.resend));
        spanString.setSpan(ys, 0,
                getString(R.string.resend).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        resendText.append(spanString);
        // LinkMovementMethod is what sends taps to the span's onClick, and highlight colour 0
        // shows no background when the link is pressed.
        resendText.setMovementMethod(LinkMovementMethod.getInstance());
        resendText.setHighlightColor(0);
    }

    @Override
    public void initViews() {
        super.initViews();
        // These views are looked up after the base views; setValues toggles them, so it must run
        // after this method.
        containerLayout = (LinearLayout) findViewById(R.id.userpwd_LL);
        passwordInput = (EditText) findViewById(R.id.pwd_ET);
        contentView = findViewById(R.id.line2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the controller comes first, then the layout, then view lookup (which
        // needs the layout), then values (which need the views), then listeners.
        initController();
        initContentView(R.layout.register2);
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every running countdown loop, so no ticks reach a destroyed activity.
        registrationPending.compareAndSet(true, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setValues() {
        super.setValues();
        // The password row, its container and the safety memo appear only when changing the mobile
        // number.
        if (isChangeMobile) {
            containerLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            safeMemo.setVisibility(View.VISIBLE);
        } else {
            containerLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            safeMemo.setVisibility(View.GONE);
        }
        // The first countdown starts as soon as the screen is set up, without any request being
        // made here. closeActivity then fills the resend line, which the first tick hides again.
        new Thread(new CountdownRunnable()).start();
        closeActivity();
    }
}
