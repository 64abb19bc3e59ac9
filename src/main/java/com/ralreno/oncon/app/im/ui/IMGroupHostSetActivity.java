/*
 * Shows and changes a group's "first to enter becomes host" setting as a two-option choice: "1"
 * marks firstEnterImage and "0" marks nullImage. onCreate reads "groupId", creates a
 * HostSetHandler and queries the current value through GroupController; replies reach that handler
 * under WHAT_QUERY_HOST or WHAT_SET_HOST. Tapping an option writes firstEnterHost before sending
 * it. On success the handler moves the check mark; on failure it flips the field back.
 */
package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.GroupController;
import unnamed.StringUtils2;

public class IMGroupHostSetActivity extends BaseActivity {

    public static final int WHAT_SET_HOST = 1;
    public static final int WHAT_QUERY_HOST = 2;

    /**
     * Holds "1" or "0", and stays "1" until the query answers. The click handlers and
     * HostSetHandler both read and write it.
     */
    public String firstEnterHost = "1"; //首先入会設置主持人
    public String groupId;
    public GroupController hostManager;
    public HostSetHandler handler;
    public ImageView firstEnterImage;
    public ImageView nullImage;

    /**
     * Static with a WeakReference, so pending replies do not keep the activity alive; a reply
     * arriving after it is collected is dropped.
     */
    public static class HostSetHandler extends Handler {
        public WeakReference<IMGroupHostSetActivity> activityRef;

        public HostSetHandler(IMGroupHostSetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            IMGroupHostSetActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Both message codes expect msg.obj to be an ApiResult.
            ApiResult addres = (ApiResult) msg.obj;
            switch (msg.what) {
                case WHAT_SET_HOST:
                    activity.hideProgressDialog();
                    if (addres.isSuccess()) {
                        // The check marks move only on success, following the value just sent.
                        if (activity.firstEnterHost.equals("0")) {
                            activity.firstEnterImage.setVisibility(View.INVISIBLE);
                            activity.nullImage.setVisibility(View.VISIBLE);
                        } else if (activity.firstEnterHost.equals("1")) {
                            activity.firstEnterImage.setVisibility(View.VISIBLE);
                            activity.nullImage.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // On failure it shows the server message, or a fallback string when that
                        // is empty. It then inverts firstEnterHost to undo the tap's write:
                        // tapping the null option sets "0", and a failure turns it back to "1".
                        // The images were never changed, so they still match.
                        activity.toastToMessage(StringUtils2.isEmpty(addres.getMessage()) ? activity.getResources().getString(R.string.fail_conf_host_set) : addres.getMessage());
                        if (activity.firstEnterHost.equals("1")) {
                            activity.firstEnterHost = "0";
                        } else if (activity.firstEnterHost.equals("0")) {
                            activity.firstEnterHost = "1";
                        }
                    }
                    break;
                case WHAT_QUERY_HOST:
                    activity.hideProgressDialog();
                    if (addres.isSuccess()) {
                        try {
                            // The data is cast to a JSONObject. A missing key keeps the current
                            // value, and any cast or parse exception is swallowed, leaving the
                            // images untouched.
                            JSONObject object = (JSONObject) addres.getData();
                            if (object.has("firstenterhost")) {
                                activity.firstEnterHost = object.getString("firstenterhost");
                            }
                            if (activity.firstEnterHost.equals("1")) {
                                activity.firstEnterImage.setVisibility(View.VISIBLE);
                                activity.nullImage.setVisibility(View.INVISIBLE);
                            } else {
                                activity.firstEnterImage.setVisibility(View.INVISIBLE);
                                activity.nullImage.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        activity.toastToMessage(StringUtils2.isEmpty(addres.getMessage()) ? "" : addres.getMessage());
                    }
                    break;
            }
        }
    }

    /**
     * 查询主持人设置
     */
    private void queryHostSetting() {
        // The blocking dialog is hidden in the handler on either reply, success or failure.
        showProgressDialog(R.string.wait, false);
        hostManager.queryGroupAsync(handler, WHAT_QUERY_HOST, groupId);
    }

    private void initView() {
        this.firstEnterImage = (ImageView) findViewById(R.id.iv_conf_host_first_enter);
        this.nullImage = (ImageView) findViewById(R.id.iv_conf_host_null);
    }

    private void setValue() {
        groupId = getIntent().getStringExtra("groupId");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.ly_conf_host_first_enter:
                this.firstEnterHost = "1";
                showProgressDialog(R.string.commit_wait, false);
                // The new value is sent with queryRoomAsync, and the reply comes back as
                // WHAT_SET_HOST.
                hostManager.queryRoomAsync(handler, WHAT_SET_HOST, firstEnterHost, groupId);
                break;
            case R.id.ly_conf_host_null:
                this.firstEnterHost = "0";
                showProgressDialog(R.string.commit_wait, false);
                hostManager.queryRoomAsync(handler, WHAT_SET_HOST, firstEnterHost, groupId);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgroup_host_set);
        hostManager = new GroupController(this);
        initView();
        setValue();
        // The handler must exist before queryHostSetting passes it on. initView and setValue run
        // earlier so the images and groupId are ready when the query goes out.
        this.handler = new HostSetHandler(this);
        queryHostSetting();
    }

}
