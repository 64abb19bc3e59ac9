/*
 * Runs an SMS compose screen where recipients are built up as removable chips and a message is
 * sent through an MmsPreviewController after confirmation. The recipient area is an
 * AutoWrapViewGroup whose first child is a "receiver" label and whose last child is a numeric
 * input. Every chip sits between them, so chip count is always child count minus two. Chips come
 * from numbers typed into the input or from a selection held in SelectionManager, which is reread
 * on each resume when the intent carries launch 3. Typed numbers queue a message to
 * MessageHandler, which validates the number and swaps the chip text for a name from the member
 * directory or from device contacts.
 */
package com.ralreno.mas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.mas.widget.CancleableTextView;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.AutoWrapViewGroup;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseController;
import unnamed.HistoryLoader;
import unnamed.MediaUtil;
import unnamed.MmsPreviewController;
import unnamed.SelectionManager;
import unnamed.StringUtils2;

/**
 * 短信发送编辑页面
 */
public class SMSActivity extends BaseActivity {

    /**
     * What code for the message that asks MessageHandler to look up a display name for the chip
     * just added from the phone input.
     */
    public static final int MSG_LOOKUP_NAME = 90001;

    public static final int REQUEST_CONTACT_PICK = 1;
    /**
     * Request code for the template picker. onActivityResult does not check it and uses any
     * returned intent that carries data.
     */
    public static final int REQUEST_ADD_MODEL = 9001;
    /**
     * Created in initController as an MmsPreviewController. setListeners and the send dialog cast
     * it back to that type.
     */
    public BaseController controller;
    /**
     * Holds the label at index 0, the phone input at the last index, and recipient chips in
     * between. Every count-minus-two and index loop in this class depends on that layout.
     */
    public AutoWrapViewGroup mobileContainer;
    public EditText contentEdit;
    public RelativeLayout editorLayout;
    public TextView receiverText;
    /**
     * Last computed "selected N" title text, cached so the chip removal listeners can reapply it.
     */
    public String selectedTitle;
    public EditText phoneInput;
    /**
     * Most recently typed number. MessageHandler reads it, so it must be set before
     * MSG_LOOKUP_NAME is sent.
     */
    public String phoneNumber;
    public TextView receiverLabel;
    public RelativeLayout sendZone;
    /**
     * Filled from AccountData.getInstance() only when the user confirms sending, then passed to
     * sendSms.
     */
    public AccountData account;
    public TitleView titleView;
    public MemberHelper memberHelper;
    public ScrollView acceptorScroll;
    /**
     * Handler for the scroll runnable. Created with no looper argument, so it binds to the looper
     * of the thread that builds the activity.
     */
    public Handler handler = new Handler();
    public MessageHandler messageHandler = new MessageHandler();

    /**
     * Scrolls the acceptor ScrollView down by the container's full height so the newly focused
     * phone input at the end of the chip list comes into view. It is posted rather than run
     * directly so the container has been measured; a height of zero means layout has not happened
     * yet, and the scroll is then skipped.
     */
    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int childY = getMobileContainer(SMSActivity.this).getHeight();
            if (childY > 0) {
                getAcceptorScroll(SMSActivity.this).smoothScrollBy(0, childY);
            }
        }
    };

    /**
     * Hides the soft keyboard for both editable fields before finishing, so the keyboard does not
     * linger over the previous screen. Used by both the left title button and the back key.
     */
    public void closeEditor() {
        hideKeyboard2(phoneInput);
        hideKeyboard2(contentEdit);
        finish();
    }

    public void initContentView() {
        setContentView(R.layout.activity_mas_sms_editor);
    }

    public void initController() {
        // Built before setContentView because setListeners later casts it and registers the send
        // result listener. The member helper is keyed by the current account's username, which
        // scopes the name lookups.
        controller = new MmsPreviewController(this);
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
    }

    /**
     * Finds the layout views and builds the phone input and the receiver label in code. The two
     * built views are not attached here; restoreSelections adds them to the container on the first
     * resume.
     */
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.message_sms_editor_title);
        mobileContainer = (AutoWrapViewGroup) findViewById(R.id.message_editor_AWVG_mobile);
        contentEdit = (EditText) findViewById(R.id.content);
        editorLayout = (RelativeLayout) findViewById(R.id.mas_RL_message_editor);
        editorLayout.setVisibility(View.VISIBLE);
        receiverText = (TextView) findViewById(R.id.sms_phonenums);
        phoneInput = new EditText(this);
        phoneInput.setSingleLine();
        phoneInput.setWidth(MediaUtil.dpToPx(this, 150));
        phoneInput.setHeight(MediaUtil.dpToPx(this, 60));
        // Caps typed input at 11 characters. The IME Done action and the number input type below
        // let the editor action listener turn one typed number into a chip.
        phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                11) });
        phoneInput.setBackgroundDrawable(null);
        phoneInput.setGravity(Gravity.CENTER_VERTICAL);
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        receiverLabel = new TextView(this);
        receiverLabel.setText(getString(R.string.sms_receiver));
        receiverLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        receiverLabel.setTextColor(Color.BLACK);
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        receiverLabel.setLayoutParams(lp1);
        // Padding is in raw pixels, not dp. It pushes the label text down so it lines up with the
        // bottom-aligned chips.
        receiverLabel.setPadding(0, 25, 0, 0);
        receiverLabel.setBackgroundDrawable(null);
        receiverLabel.setGravity(Gravity.BOTTOM);
        sendZone = (RelativeLayout) findViewById(R.id.mas_sms_send_zone);
        acceptorScroll = (ScrollView) findViewById(R.id.acceptor);

    }

    // 获取已选择人员的界面
    private void restoreSelections() {
        // Runs on every resume, but the label and input are added only when the container is
        // empty. This keeps the label at index 0 and the input last.
        if (mobileContainer.getChildCount() == 0) {
            mobileContainer.addView(receiverLabel);
            mobileContainer.addView(phoneInput);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Selections are merged only when the current intent has launch equal to 3.
            // onNewIntent replaces the intent, so a relaunch with that extra is picked up on the
            // next resume.
            if (bundle.containsKey("launch")
                    && bundle.getInt("launch") == 3) {
                HashMap<String, String> selections = SelectionManager.getInstance()
                        .getSelectedData().getSelectedMap();
                Iterator<String> iterator = selections.keySet().iterator();
                // Each map entry becomes one chip: the key is stored as the tag, which is what
                // gets sent, and the value is the displayed text. Any chip already tagged with the
                // same key is removed first, so re-merging a selection does not duplicate
                // recipients.
                if (selections != null && selections.size() > 0) {
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        final String value = selections.get(key);
                        removeDuplicateChild(key);
                        final CancleableTextView textView = new CancleableTextView(
                                SMSActivity.this);
                        textView.setValue(value);
                        textView.setTag(key);
                        // When a chip removes itself, the title is recomputed from the remaining
                        // chip count. For example, with 4 children (label, two chips, input),
                        // removing one leaves 3, so the title shows 1; at 0 chips it falls back to
                        // the default editor title.
                        textView.setOnDispearListener(new CancleableTextView.OnDispearListener() {
                            @Override
                            public void onDispear() {
                                getMobileContainer(SMSActivity.this).removeView(
                                        textView);
                                setSelectedTitle(SMSActivity.this, SMSActivity.this
                                        .getString(R.string.mas_message_selected)
                                        + (getMobileContainer(SMSActivity.this)
                                                .getChildCount() - 2)
                                        + SMSActivity.this
                                                .getString(R.string.mas_message_wei));
                                if ((getMobileContainer(SMSActivity.this)
                                        .getChildCount() - 2) > 0) {
                                    getTitleView(SMSActivity.this)
                                            .setTitle(
                                                    getSelectedTitle(SMSActivity.this));
                                } else {
                                    getTitleView(SMSActivity.this)
                                            .setTitle(
                                                    getString(R.string.mas_sms_editor_title));
                                }
                                getTitleView(SMSActivity.this).invalidate();
                            }
                        });
                        textView.setAfterTVClickListener(new CancleableTextView.AfterTVClickListener() {
                            @Override
                            public void onAfterTVClick() {

                            }
                        });
                        // Inserting at childCount minus 1 places the chip just before the phone
                        // input, which keeps the input as the last child.
                        mobileContainer.addView(textView,
                                mobileContainer.getChildCount() - 1);
                        contentEdit.clearFocus();
                        phoneInput.requestFocus();
                        mobileContainer.setVisibility(View.VISIBLE);
                        receiverText.setVisibility(View.GONE);
                    }
                }
                // Title shows the chip count as childCount minus 2. With only the label and input
                // present the count is 0, and the plain editor title is used instead.
                String tile = getString(R.string.mas_message_selected)
                        + (mobileContainer.getChildCount() - 2)
                        + getString(R.string.mas_message_wei);
                if ((mobileContainer.getChildCount() - 2) > 0) {
                    titleView.setTitle(tile);
                } else {
                    titleView.setTitle(getString(R.string.mas_sms_editor_title));
                }
            }
            // Released whenever extras exist, including when launch is not 3, so a stale selection
            // is not merged on a later resume.
            SelectionManager.getInstance().release();
        }
    }

    /**
     * Fills the message body with the "model" text from the template screen; a missing or empty
     * value clears the body. If the new text spans three or more lines, the send zone is grown to
     * the same 82dp height the text watcher uses for three lines.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String model = data.getStringExtra("model");
            if (StringUtils2.isEmpty(model)) {
                model = "";
            }
            contentEdit.setText(model);
            if (contentEdit.getLineCount() >= 3) {
                ViewGroup.LayoutParams params = sendZone
                        .getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = MediaUtil.dpToPx(this, 82);
                sendZone.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_right) {// 跳转历史记录界面
            startActivity(new Intent(this, HistoryActivity.class));

        } else if (id == R.id.mas_sms_send_button) {
            hideKeyboard2(phoneInput);
            hideKeyboard2(contentEdit);
            // Fewer than 3 children means no chip exists between the label and the input. That
            // case, or a body that is blank after trimming, shows the not-null toast and sends
            // nothing.
            if (mobileContainer.getChildCount() < 3
                    || StringUtils2.isEmpty(StringUtils2
                            .trim(contentEdit.getText().toString()))) {
                toastToMessage(R.string.sms_not_null);
                return;
            } else {
                // 弹出发送确认对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Confirmation title repeats the recipient count, for example "selected 2" when
                // the container holds label, two chips and input.
                builder.setTitle(
                        getString(R.string.mas_message_selected)
                                + (mobileContainer.getChildCount() - 2)
                                + getString(R.string.mas_message_wei))
                        .setMessage(
                                getString(R.string.mas_message_validate_send))
                        .setPositiveButton(
                                getString(R.string.mas_message_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        setAccount(SMSActivity.this, AccountData.getInstance());
                                        String receiver = "";
                                        // Collects chip tags (the numbers or selection keys, not
                                        // the displayed names) from indices 1 to childCount minus
                                        // 2. Each is followed by a comma: two chips tagged A and B
                                        // give "A,B,".
                                        for (int i = 1; i < getMobileContainer(
                                                SMSActivity.this).getChildCount() - 1; i++) {
                                            View cancleView = getMobileContainer(
                                                    SMSActivity.this).getChildAt(i);
                                            if (cancleView != null) {
                                                String multiMobile = cancleView
                                                        .getTag().toString();
                                                if (multiMobile != null) {
                                                    receiver += multiMobile
                                                            + ",";
                                                }
                                            }
                                        }
                                        ((MmsPreviewController) getController(SMSActivity.this))
                                                .sendSms(receiver,
                                                        getContentEdit(SMSActivity.this)
                                                                .getText()
                                                                .toString(),
                                                        getAccount(SMSActivity.this),
                                                        true);
                                    }

                                })
                        .setNegativeButton(
                                getString(R.string.mas_message_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }
                                }).create().show();

            }

        } else if (id == R.id.common_title_TV_left) {
            // Left title button closes the editor the same way as the back key.
            closeEditor();

        } else if (id == R.id.sms_choose_contacts) {// 编辑框展开时，通过点击+选联系人
            hideKeyboard2(phoneInput);
            hideKeyboard2(contentEdit);
            // Opens the contact picker with launch 3. The picked contacts are read back from
            // SelectionManager in restoreSelections when this activity resumes with that extra.
            Intent intent = new Intent(this, ContactMsgCenterActivity.class);
            intent.putExtra("launch", 3);
            this.startActivity(intent);

        } else if (id == R.id.sms_touch_zone) {// 编辑框展开时，通过点击光标处选联系人
            // Moving focus to the phone input triggers its focus listener, which expands the chip
            // container and scrolls to the input. The keyboard is then shown for typing.
            contentEdit.clearFocus();
            phoneInput.requestFocus();
            receiverText.setVisibility(View.GONE);
            mobileContainer.setVisibility(View.VISIBLE);
            showKeyboard2(phoneInput);

        } else if (id == R.id.mas_sms_add_model) {
            // Opened for a result so onActivityResult can put the chosen template text into the
            // body.
            Intent intent = new Intent(this, MasAddTextModelActivity.class);
            startActivityForResult(intent, REQUEST_ADD_MODEL);

        }
    }

    /**
     * Order matters here. The controller must exist before setListeners casts it, the layout must
     * be set before initViews looks up views, and titleView must be found before setValues sets
     * the title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Back key closes the editor through closeEditor and returns true, which consumes the event so
     * the default back handling does not run as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeEditor();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Stores the new intent so the restoreSelections call in onResume reads the latest extras
     * rather than the ones from the first launch.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Merges any pending picker selection every time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreSelections();
    }

    public void setListeners() {

        // 收件人touch事件
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.hasFocus()) {
                    getReceiverText(SMSActivity.this).setVisibility(View.GONE);
                    getMobileContainer(SMSActivity.this).setVisibility(View.VISIBLE);
                    getHandler(SMSActivity.this).post(getScrollRunnable(SMSActivity.this));
                }
            }
        });

        // 点击键盘完成键添加收件人
        phoneInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        String phone = getPhoneInput(SMSActivity.this).getText()
                                .toString();
                        getPhoneInput(SMSActivity.this).setText("");
                        if (!StringUtils2.isEmpty(phone)) {
                            // The number is stored before the duplicate removal and before the
                            // lookup message is sent. MessageHandler reads phoneNumber later, not
                            // the chip text.
                            setPhoneNumber(SMSActivity.this, phone);
                            removeSelectedPhone(SMSActivity.this, getPhoneNumber(SMSActivity.this));
                            final CancleableTextView textView = new CancleableTextView(
                                    SMSActivity.this);
                            textView.setValue(getPhoneNumber(SMSActivity.this));
                            textView.setTag(getPhoneNumber(SMSActivity.this));
                            // Typed chips are marked fill-in, which picker chips are not.
                            textView.setFillIn(true);
                            textView.setOnDispearListener(new CancleableTextView.OnDispearListener() {
                                @Override
                                public void onDispear() {
                                    getMobileContainer(SMSActivity.this).removeView(
                                            textView);
                                    setSelectedTitle(SMSActivity.this, SMSActivity.this
                                            .getString(R.string.mas_message_selected)
                                            + (getMobileContainer(SMSActivity.this)
                                                    .getChildCount() - 2)
                                            + SMSActivity.this
                                                    .getString(R.string.mas_message_wei));
                                    if ((getMobileContainer(SMSActivity.this)
                                            .getChildCount() - 2) > 0) {
                                        getTitleView(SMSActivity.this)
                                                .setTitle(
                                                        getSelectedTitle(SMSActivity.this));
                                    } else {
                                        getTitleView(SMSActivity.this)
                                                .setTitle(
                                                        getString(R.string.mas_sms_editor_title));
                                    }
                                    getTitleView(SMSActivity.this).invalidate();
                                }
                            });
                            textView.setAfterTVClickListener(new CancleableTextView.AfterTVClickListener() {
                                @Override
                                public void onAfterTVClick() {

                                }
                            });
                            // New chip goes just before the phone input, which stays last.
                            getMobileContainer(SMSActivity.this).addView(
                                    textView,
                                    getMobileContainer(SMSActivity.this)
                                            .getChildCount() - 1);
                            setSelectedTitle(SMSActivity.this, SMSActivity.this
                                    .getString(R.string.mas_message_selected)
                                    + (getMobileContainer(SMSActivity.this)
                                            .getChildCount() - 2)
                                    + SMSActivity.this
                                            .getString(R.string.mas_message_wei));
                            getTitleView(SMSActivity.this)
                                    .setTitle(
                                            getSelectedTitle(SMSActivity.this));
                            getTitleView(SMSActivity.this).invalidate();
                            // The new chip's index is carried as the child count after insertion.
                            // For example, label, one older chip, the new chip and the input give
                            // 4 children, and the new chip is found at 4 minus 2, index 2. Sending
                            // the message defers the name lookup until after the editor action
                            // returns.
                            Message msg = new Message();
                            msg.what = MSG_LOOKUP_NAME;
                            msg.obj = getMobileContainer(SMSActivity.this)
                                    .getChildCount();
                            getMessageHandler(SMSActivity.this).sendMessage(msg);
                        }
                        return true;
                    }
                });

        // When the body gains focus, the chip list collapses into one line of text built from each
        // chip's displayed text (a name after lookup, otherwise the number) with trailing commas.
        // The cast assumes every child between the label and the input is a CancleableTextView.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.hasFocus()) {
                    String receiver = "";
                    // With no chips the summary starts with the receiver label text. With chips
                    // present the summary is only the comma-joined names.
                    if (getMobileContainer(SMSActivity.this).getChildCount() < 3) {
                        receiver = getString(R.string.sms_receiver);
                    }
                    for (int i = 1; i < getMobileContainer(SMSActivity.this)
                            .getChildCount() - 1; i++) {
                        CancleableTextView cancleView = (CancleableTextView) getMobileContainer(
                                SMSActivity.this).getChildAt(i);
                        String mobile = cancleView.getCancleable_textview_TV()
                                .getText().toString();
                        receiver += mobile + ",";
                    }
                    getReceiverText(SMSActivity.this).setText(receiver);
                    getPhoneInput(SMSActivity.this).clearFocus();
                    getReceiverText(SMSActivity.this).setVisibility(View.VISIBLE);
                    getMobileContainer(SMSActivity.this).setVisibility(View.GONE);
                }
            }
        });

        // 发送按钮布局随内容高度随之变化
        contentEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
                if (getContentEdit(SMSActivity.this).getLineCount() == 1) {
                    ViewGroup.LayoutParams params = getSendZone(SMSActivity.this)
                            .getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = MediaUtil.dpToPx(SMSActivity.this, 45);
                    getSendZone(SMSActivity.this).setLayoutParams(params);
                } else if (getContentEdit(SMSActivity.this).getLineCount() == 2) {
                    ViewGroup.LayoutParams params = getSendZone(SMSActivity.this)
                            .getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = MediaUtil.dpToPx(SMSActivity.this, 62);
                    getSendZone(SMSActivity.this).setLayoutParams(params);
                } else if (getContentEdit(SMSActivity.this).getLineCount() == 3) {
                    ViewGroup.LayoutParams params = getSendZone(SMSActivity.this)
                            .getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = MediaUtil.dpToPx(SMSActivity.this, 82);
                    getSendZone(SMSActivity.this).setLayoutParams(params);
                }
            }

        });

        ((MmsPreviewController) controller)
                .setSendListener(new MmsPreviewController.SendResultListener() {

                    // Result code "0" shows the success toast, clears the shared selection so it
                    // is not reused, and closes the screen. "1" shows the failure toast and keeps
                    // the draft; any other code is ignored.
                    @Override
                    public void onSendResult(final String resultCode,
                            AccountData account) {
                        if ("0".equals(resultCode)) {
                            Toast.makeText(
                                    SMSActivity.this,
                                    getString(R.string.mas_sms_send_success),
                                    Toast.LENGTH_SHORT).show();
                            SelectionManager.getInstance().clearSelected();
                            finish();
                        }
                        if ("1".equals(resultCode)) {
                            Toast.makeText(SMSActivity.this,
                                    getString(R.string.mas_sms_send_fail),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

    /**
     * Sets the default title and copies optional launch parameters into HistoryLoader's static
     * fields, where they remain for code that reads them later.
     */
    public void setValues() {
        titleView.setTitle(getString(R.string.mas_sms_editor_title));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 获取自定义参数
            if (bundle.containsKey("myapp_info")) {
                String myapp_info = (String) bundle.get("myapp_info");
                // Expects myapp_info to be a JSON object string with a cust_param field. A parse
                // failure or a missing field is printed and skipped, leaving custParam as it was.
                try {
                    JSONObject jsonObj;
                    jsonObj = new JSONObject(myapp_info);
                    String myParam = jsonObj.getString("cust_param");
                    HistoryLoader.custParam = myParam;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 获取入口编码
            if (bundle.containsKey("enter_code")) {
                // Only a non-empty enter_code replaces HistoryLoader.enterCode; null or empty
                // values leave the earlier value in place.
                String msg = bundle.getString("enter_code");
                if (msg != null && msg.length() > 0) {
                    HistoryLoader.enterCode = msg;
                }
            }
        }
    }

    // 选中的联系人中有重复的去掉
    private void removeDuplicateChild(String phone) {
        // Walks only the chips between the label and the input, compares each tag with the given
        // value, and removes a chip whose tag matches. Chips whose tag is empty are skipped.
        for (int i = 1; i < mobileContainer.getChildCount() - 1; i++) {
            String multiMobile = mobileContainer.getChildAt(i).getTag()
                    .toString();
            if (StringUtils2.isEmpty(multiMobile)) {
                continue;
            } else if (phone.equals(multiMobile)) {
                mobileContainer.removeViewAt(i);
            }
        }
    }

    /**
     * Hides the soft keyboard using the given view's window token. Called for both fields because
     * either one may currently own the keyboard.
     */
    private void hideKeyboard2(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Requests the soft keyboard for the given view. onClick focuses that view before calling
     * this.
     */
    private void showKeyboard2(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    /**
     * Runs the name lookup for a typed number on the handler's looper after the chip has been
     * added.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOOKUP_NAME) {
                String phoneNumber = getPhoneNumber(SMSActivity.this);
                // The stored number must fully match this mobile pattern. If it does not, a
                // format-error toast is shown and no lookup is done, so the chip keeps showing the
                // raw number.
                Pattern p = Pattern
                        .compile("^((13[0-9])" + "|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
                Matcher m = p.matcher(getPhoneNumber(SMSActivity.this));
                if (!m.matches()) {
                    toastToMessage(getString(R.string.phonenum_format_error));
                    return;
                }
                // Index of the new chip is the message's child count minus 2, because the phone
                // input sits at count minus 1.
                int childCount = (Integer) msg.obj;
                // Looks up the member directory first. Only when it returns null are device
                // contacts searched. A non-empty name replaces the chip's displayed text, while
                // its tag, which is what gets sent, stays the number.
                ArrayList<MemberData> memberDatas = getMemberHelper(SMSActivity.this)
                        .mobileFindName(phoneNumber);
                if (memberDatas != null) {
                    String name = memberDatas.get(0).name;
                    if (!StringUtils2.isEmpty(name)) {
                        ((CancleableTextView) getMobileContainer(SMSActivity.this)
                                .getChildAt(childCount - 2)).setValue(name);
                        ((CancleableTextView) getMobileContainer(SMSActivity.this)
                                .getChildAt(childCount - 2)).invalidate();
                    }
                } else {
                    String name = ContactManager.instance(SMSActivity.this)
                            .mobileSearchName(getPhoneNumber(SMSActivity.this));
                    if (!StringUtils2.isEmpty(name)) {
                        ((CancleableTextView) getMobileContainer(SMSActivity.this)
                                .getChildAt(childCount - 2)).setValue(name);
                        ((CancleableTextView) getMobileContainer(SMSActivity.this)
                                .getChildAt(childCount - 2)).invalidate();
                    }
                }

            }
        }
    }

    /**
     * Static accessors let the anonymous listeners, the runnable and the handler reach this
     * activity's fields through an explicit instance.
     */
    public static EditText getContentEdit(SMSActivity activity) {
        return activity.contentEdit;
    }

    public static RelativeLayout getSendZone(SMSActivity activity) {
        return activity.sendZone;
    }

    public static TextView getReceiverText(SMSActivity activity) {
        return activity.receiverText;
    }

    public static AutoWrapViewGroup getMobileContainer(SMSActivity activity) {
        return activity.mobileContainer;
    }

    public static String getSelectedTitle(SMSActivity activity) {
        return activity.selectedTitle;
    }

    public static String getPhoneNumber(SMSActivity activity) {
        return activity.phoneNumber;
    }

    public static void removeSelectedPhone(SMSActivity activity,
            String phoneNumber) {
        activity.removeDuplicateChild(phoneNumber);
    }

    /**
     * Stores the title and returns the same string, so the call can be used as a value.
     */
    public static String setSelectedTitle(SMSActivity activity, String title) {
        activity.selectedTitle = title;
        return title;
    }

    public static TitleView getTitleView(SMSActivity activity) {
        return activity.titleView;
    }

    /**
     * Stores the account and returns it. The send dialog calls this just before reading the
     * account back for sendSms.
     */
    public static AccountData setAccount(SMSActivity activity,
            AccountData account) {
        activity.account = account;
        return account;
    }

    public static AccountData getAccount(SMSActivity activity) {
        return activity.account;
    }

    public static BaseController getController(SMSActivity activity) {
        return activity.controller;
    }

    public static EditText getPhoneInput(SMSActivity activity) {
        return activity.phoneInput;
    }

    /**
     * Stores the typed number for the later lookup and returns it unchanged.
     */
    public static String setPhoneNumber(SMSActivity activity, String phone) {
        activity.phoneNumber = phone;
        return phone;
    }

    public static MemberHelper getMemberHelper(SMSActivity activity) {
        return activity.memberHelper;
    }

    public static ScrollView getAcceptorScroll(SMSActivity activity) {
        return activity.acceptorScroll;
    }

    public static Handler getHandler(SMSActivity activity) {
        return activity.handler;
    }

    public static Runnable getScrollRunnable(SMSActivity activity) {
        return activity.scrollRunnable;
    }

    public static MessageHandler getMessageHandler(SMSActivity activity) {
        return activity.messageHandler;
    }
}
