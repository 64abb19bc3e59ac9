/*
 * Sends an urgent reminder about one chat message to a chosen list of receivers. The intent
 * supplies the receivers, the message and a group flag. setValues joins the receivers into a
 * display line of names and a comma-separated id string. A small dialog with two radio buttons
 * sets selectedType, which indexes the urge_type array sent to the server. Tapping the right title
 * button calls MsgManager.urgent_notify, and on status "0" the activity returns RESULT_OK with the
 * receivers attached.
 */
package com.ralreno.oncon.app.im.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.manager.MsgManager;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ChatMessageUtils2;
import unnamed.ErrorResponse;
import unnamed.ImDataManager;
import unnamed.ResponseCallback;

public class MsgUrgeActivity extends BaseActivity {
    public String[] urgeTypes;
    public String[] urgeTypeNames;
    public TextView countView;
    public TextView notiTypeView; // 加急提醒方式
    public TextView memberView; // 加急消息接收人
    public View dialogView;
    public RadioButton typeRadioA;
    public RadioButton typeRadioB;
    public AlertDialog urgeTypeDialog;
    /**
     * Starts at 0, so urgeTypes[0] is sent if the user never opens the type dialog.
     */
    public int selectedType;// 加急类型：0，a或 1，b
    public boolean isGroup = false;
    public String receiverIds; // 所选人员ID
    /**
     * Each entry holds the receiver's id at index 0 and the display name at index 1.
     */
    public ArrayList<String[]> receivers; // select member

    public SIXmppMessage message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views can only be found after setContentView, and setValues fills
        // views that initViews has looked up.
        initContentView();
        initViews();
        setListeners();
        setValues();
    }

    public void initContentView() {
        setContentView(R.layout.app_im_message_urge);
    }

    @SuppressLint("InflateParams")
    public void initViews() {
        countView = (TextView) findViewById(R.id.count);
        notiTypeView = (TextView) findViewById(R.id.noti_type);
        memberView = (TextView) findViewById(R.id.mem);

        // The dialog layout is inflated once here and reused each time the type dialog opens.
        dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_urgetype, null);
        typeRadioA = (RadioButton) dialogView.findViewById(R.id.checka);
        // Each option is shown only when its AppConfig switch allows it; otherwise the radio
        // button is hidden and has no listener.
        if (AppConfig.SHOW_URGE_TYPE_A) {
            typeRadioA.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedType = 0;
                    notiTypeView
                            .setText(urgeTypeNames[selectedType]);
                    // The two radio buttons are not in a RadioGroup, so each one clears the other
                    // by hand.
                    typeRadioB.setChecked(false);
                    urgeTypeDialog.dismiss();
                }
            });
        } else {
            typeRadioA.setVisibility(View.GONE);
        }

        typeRadioB = (RadioButton) dialogView.findViewById(R.id.checkb);
        if (AppConfig.SHOW_URGE_TYPE_B) {
            typeRadioB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedType = 1;
                    notiTypeView
                            .setText(urgeTypeNames[selectedType]);
                    typeRadioA.setChecked(false);
                    urgeTypeDialog.dismiss();
                }
            });
        } else {
            typeRadioB.setVisibility(View.GONE);
        }

        // Built after both listeners exist; they use urgeTypeDialog only on a click, by which time
        // it is set.
        urgeTypeDialog = new AlertDialog.Builder(MsgUrgeActivity.this).create();
    }

    private void setListeners() {
    }

    public void setValues() {
        urgeTypes = getResources().getStringArray(R.array.urge_type);
        urgeTypeNames = getResources().getStringArray(R.array.urge_type_name);

        // Without a receiver extra there is nobody to remind, so the screen closes at once with a
        // toast.
        if (!getIntent().hasExtra("receiver")) {
            super.toastToMessage(R.string.no_urge_receiver);
            finish();
            return;
        }
        receivers = (ArrayList<String[]>) getIntent().getSerializableExtra(
                "receiver");
        if (receivers.size() == 0) {

            super.toastToMessage(R.string.no_urge_receiver);
            finish();
        }
        isGroup = this.getIntent().getBooleanExtra("isGroup", false);
        message = (SIXmppMessage) this.getIntent().getSerializableExtra("msg");

        StringBuffer nameSb = new StringBuffer();
        StringBuffer idSb = new StringBuffer();
        // Example: receivers {"a1","Ann"} and {"b2","Bob"} give the name line "Ann、Bob" and the
        // receiverIds value "a1,b2".
        for (int i = 0; i < receivers.size(); i++) {
            if (i == 0) {
                nameSb.append(receivers.get(i)[1]);
                idSb.append(receivers.get(i)[0]);
            } else {
                nameSb.append("、" + receivers.get(i)[1]);
                idSb.append("," + receivers.get(i)[0]);
            }
        }
        memberView.setText(nameSb.toString());
        receiverIds = idSb.toString();
        // The member count is shown only for group messages, with a separate string for exactly
        // one member.
        if (isGroup) {
            countView.setVisibility(View.VISIBLE);
            if (receivers.size() == 1) {
                countView.setText(getString(
                        R.string.app_im_remind_1member,
                        receivers.size() + ""));
            } else {
                countView.setText(getString(R.string.app_im_remind_members,
                        receivers.size() + ""));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // The progress dialog is not cancelable and stays up until the callback hides it.
            showProgressDialog(R.string.wait, false);
            // Sends the message id, a plain-text summary, the urge type code, the sender, the
            // receiver ids and the domain in one request.
            MsgManager.getInstance().urgent_notify(
                    getPackageName(),
                    message.id,
                    ChatMessageUtils2
                            .getPlainSummary(message, ImDataManager
                                    .getInstance().getContactHelper(),
                                    isGroup),
                    urgeTypes[selectedType],
                    AccountData.getInstance().getIMUsername(), receiverIds,
                    MyApplication.getApplicationInstance().settingsStore.getDomain(),
                    isGroup, new ResponseCallback() {
                        @Override
                        public void onResponse(final ErrorResponse response) {
                            // The callback's thread is not guaranteed to be the UI thread, so the
                            // dialog and toast work is moved onto it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    if ("0".equals(response
                                            .getStatus())) {
                                        toastToMessage(getString(R.string.urge2)
                                                + getString(R.string.success));
                                        // The starting intent is reused as the result, with the
                                        // receiver list added under the key "receivers".
                                        Intent intent = getIntent();
                                        intent.putExtra("receivers", receivers);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        toastToMessage(getString(R.string.urge2)
                                                + getString(R.string.fail));
                                    }
                                }

                            });

                        }

                    });
        } else if (id == R.id.noti_type) {
            if (!urgeTypeDialog.isShowing()) {
                urgeTypeDialog.show();
                // The content is set after show() because AlertDialog installs its own content
                // when first shown, which would otherwise replace dialogView.
                urgeTypeDialog.setContentView(dialogView);
                WindowManager.LayoutParams layoutParams = urgeTypeDialog
                        .getWindow().getAttributes();
                int margin = getResources().getDimensionPixelSize(
                        R.dimen.dp40);
                urgeTypeDialog.getWindow().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // The dialog is placed one margin from the left edge and is two margins narrower
                // than the screen. Example: a 1080px screen with a 120px margin gives a width of
                // 840 at x 120.
                layoutParams.x = margin;
                layoutParams.width = BaseActivity.screenWidth - margin
                        - margin;
                urgeTypeDialog.getWindow().setAttributes(layoutParams);
            }
        }
    }
}
