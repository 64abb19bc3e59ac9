/*
 * Settings screen with SMS and email toggles for offline-message notifications. setValue fetches
 * the current settings, and each toggle tap requests the opposite state. NetworkRequestManager
 * callbacks post their ApiResult to StatusHandler under MSG_LOAD, MSG_SMS or MSG_EMAIL. The
 * handler updates the toggle images and the smsEnabled and emailEnabled flags. A toggle changes
 * only after the server answers with status "0".
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.OffMsgNoticeData;
import com.ralreno.onconference.util.Log;

import java.lang.ref.WeakReference;

import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.NetworkRequestManager;

public class OffMsgNoticeActivity extends BaseActivity {
    /**
     * Message codes used as Message.what, so StatusHandler knows which request a result belongs
     * to.
     */
    public final static int MSG_SMS = 1;
    public final static int MSG_EMAIL = 2;
    public final static int MSG_LOAD = 3;

    /**
     * Notification types passed as the first argument of requestPreview.
     */
    public final static String TYPE_SMS = "1";
    public final static String TYPE_EMAIL = "2";

    public ImageView smsToggle;
    public ImageView emailToggle;
    /**
     * Kept equal to the selected state of the matching toggle; onClick reads them to choose the
     * value to request.
     */
    public boolean smsEnabled;
    public boolean emailEnabled;
    public OffMsgNoticeData settings;

    /**
     * Static, holding the activity only through a WeakReference, so queued results do not keep a
     * closed activity reachable.
     */
    public static class StatusHandler extends Handler {

        public WeakReference<OffMsgNoticeActivity> activityRef;

        public StatusHandler(OffMsgNoticeActivity activity) {
            activityRef = new WeakReference<OffMsgNoticeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OffMsgNoticeActivity activity = activityRef.get();
            // the activity may already have been collected
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD:
                    // A null result or a status other than "0" leaves both toggles as they were.
                    ApiResult r3 = (ApiResult) msg.obj;
                    if (r3 != null) {
                        try {
                            if ("0".equals(r3.getStatus())) {
                                activity.settings = (OffMsgNoticeData) r3.getData();
                                // An empty or "0" value turns the toggle off; any other non-empty
                                // value such as "1" turns it on.
                                if (!TextUtils.isEmpty(activity.settings.sms_notify)) {
                                    if ("0".equals(activity.settings.sms_notify)) {
                                        activity.smsToggle.setSelected(false);
                                        activity.smsEnabled = false;
                                    } else {
                                        activity.smsToggle.setSelected(true);
                                        activity.smsEnabled = true;
                                    }
                                } else {
                                    activity.smsToggle.setSelected(false);
                                    activity.smsEnabled = false;
                                }

                                if (!TextUtils.isEmpty(activity.settings.email_notify)) {
                                    if ("0".equals(activity.settings.email_notify)) {
                                        activity.emailToggle.setSelected(false);
                                        activity.emailEnabled = false;
                                    } else {
                                        activity.emailToggle.setSelected(true);
                                        activity.emailEnabled = true;
                                    }
                                } else {
                                    activity.emailToggle.setSelected(false);
                                    activity.emailEnabled = false;
                                }

                            }
                        } catch (Exception e) {
                            Log.e(AppConfig.LOG_TAG,e.getMessage(), e);
                        }
                    }
                    break;
                case MSG_SMS:
                    ApiResult r1 = (ApiResult) msg.obj;
                    if (r1 != null && "0".equals(r1.getStatus())) {
                        // Both the image and the flag flip only on success, so a failed request
                        // leaves them matching.
                        activity.smsToggle.setSelected(!activity.smsEnabled);
                        activity.smsEnabled = !activity.smsEnabled;
                    }
                    break;
                case MSG_EMAIL:
                    ApiResult r2 = (ApiResult) msg.obj;
                    if (r2 != null && "0".equals(r2.getStatus())) {
                        activity.emailToggle.setSelected(!activity.emailEnabled);
                        activity.emailEnabled = !activity.emailEnabled;
                    }
                    break;

            }
        }
    }

    /**
     * Built during activity construction with the activity itself; the handler is bound to the
     * looper of the constructing thread.
     */
    public StatusHandler handler = new StatusHandler(OffMsgNoticeActivity.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        bindViews();
        setValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.setCurrentPage(AppConstants.offlineSettingPath);
    }

    public void initContentView() {
        setContentView(R.layout.activity_offmsgnotice);
    }

    public void bindViews() {
        smsToggle = (ImageView) findViewById(R.id.togglebutton_smsmsgnotice);
        emailToggle = (ImageView) findViewById(R.id.togglebutton_emailmsgnotice);
    }

    private void setValue() {
        new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {

            @Override
            public void finish(ApiResult r) {
                // Posting through the handler moves the UI update onto the handler's thread,
                // whichever thread the callback runs on.
                handler.obtainMessage(MSG_LOAD, r).sendToTarget();
            }

        }).fetchAll();
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first; then the view id picks the request.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.togglebutton_smsmsgnotice) {
            new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {

                @Override
                public void finish(ApiResult r) {
                    handler.obtainMessage(MSG_SMS, r).sendToTarget();
                }

            }).requestPreview(TYPE_SMS, (smsEnabled == true ? "0" : "1"));

        } else if (id == R.id.togglebutton_emailmsgnotice) {
            new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {

                @Override
                public void finish(ApiResult r) {
                    handler.obtainMessage(MSG_EMAIL, r).sendToTarget();
                }

            }).requestPreview(TYPE_EMAIL, (emailEnabled == true ? "0" : "1"));
        } else if (id == R.id.common_title_TV_left) {
            finish();
        }
    }

}
