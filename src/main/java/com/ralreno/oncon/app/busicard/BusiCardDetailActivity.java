/*
 * Shows one business card in the mode held by mode (1 new, 2 view, 3 edit) and sets fields,
 * buttons and title to match. onCreate builds the helper and views, then setValues reads the card
 * and mode from the intent and applyModeToViews fills the form. Clicks copy the form back into
 * busiCard and pass it to BusiCardHelper, finishing with RESULT_OK once a create, update or delete
 * succeeds. In view mode a RosterRegistry lookup on the card's mobile sets contactId, which
 * decides whether the chat button chats or invites. A scan result under request 1002 is either
 * saved directly or copied into the form.
 */
package com.ralreno.oncon.app.busicard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BusiCard;
import com.ralreno.oncon.widget.TitleView;

import java.util.List;

import unnamed.AppConfig;
import unnamed.BusiCardHelper;
import unnamed.DeviceHelper;
import unnamed.RosterRegistry;
import unnamed.ShareHelper;

public class BusiCardDetailActivity extends BaseActivity implements RosterRegistry.RegistrationListener{
    /**
     * The card being shown or edited; setValues replaces it with the intent's "data" extra or,
     * when that is absent, an empty BusiCard, so the rest of the class reads its fields without
     * checking the card itself for null.
     */
    public BusiCard busiCard;
    /**
     * The default is overwritten in setValues by the intent's "mode" extra, which may be null;
     * every comparison is written as "x".equalsIgnoreCase(mode), so a null mode matches no mode
     * and falls into the non-view branches.
     */
    public String mode = "1"; // 名片操作模式:1-新建名片;2-查看名片;3-编辑名片
    /**
     * Registration result for the card's mobile, set by refreshRegistration and by
     * onRegistrationChanged; only a value equal to RosterRegistry.REGISTERED makes the chat button
     * open a chat, and the empty default counts as not registered.
     */
    public String contactId = "";
    /**
     * Created in onCreate and used for scanning, create, update and delete; each listener passed
     * to it here finishes the activity only on a true result.
     */
    public BusiCardHelper controller;

    public TitleView titleView;
    public EditText nameEdit;
    public EditText mobileEdit;
    public EditText enterpriseEdit;
    public EditText emailEdit;
    public EditText deptEdit;
    public EditText positionEdit;
    public RadioGroup styleGroup;
    public TextView saveView;
    public TextView chatView;
    public TextView editView;
    public TextView delView;
    public RadioButton style1Radio;
    public RadioButton style2Radio;
    public RadioButton style3Radio;
    public RadioButton style4Radio;

    public ImageView dialImage;
    public ImageView mailImage;

    /**
     * Called only from the view-mode branch of applyModeToViews. It registers this activity as the
     * listener so registration changes reach onRegistrationChanged, then stores the immediate
     * result of refreshRegistration for the card's mobile and redraws the chat button from it.
     */
    private void initOwnerInfo() {
        // 注册联系人状态监听器
        RosterRegistry registry = new RosterRegistry(BusiCardDetailActivity.this, AccountData.getInstance().getUsername());
        registry.setListener(this);
        // 刷新联系人状态
        contactId = registry.refreshRegistration(busiCard.mobile);
        updateChatButton();
    }

    /**
     * Shows the chat view only in mode 2, labelled chat when contactId equals
     * RosterRegistry.REGISTERED and invite otherwise. runOnUiThread runs the block at once on the
     * UI thread and posts it otherwise, so onRegistrationChanged can call this from whatever
     * thread delivers it.
     */
    private void updateChatButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if("2".equalsIgnoreCase(mode)){
                    chatView.setVisibility(View.VISIBLE);
                    if(RosterRegistry.REGISTERED.equals(contactId)) {
                        chatView.setText(R.string.chat);
                    } else {
                        chatView.setText(R.string.invite);
                    }
                } else {
                    chatView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Makes the screen match mode and busiCard, and is rerun after the edit button and after a
     * scan fills the card. Mode 2 locks the inputs and hides saving and style choice; any other
     * value, null included, unlocks them, with mode 1 hiding delete and the rest showing it. Each
     * view is set in both branches, since a view set in only one would keep its view-mode state
     * after switching from 2 to 3.
     */
    private void applyModeToViews(){
        if ("2".equalsIgnoreCase(mode)) {
            // 查看
            nameEdit.setEnabled(false);
            mobileEdit.setEnabled(false);
            enterpriseEdit.setEnabled(false);
            emailEdit.setEnabled(false);
            deptEdit.setEnabled(false);
            positionEdit.setEnabled(false);
            style1Radio.setEnabled(false);
            style2Radio.setEnabled(false);
            style3Radio.setEnabled(false);
            style4Radio.setEnabled(false);
            saveView.setVisibility(View.GONE);
            findViewById(R.id.style_l).setVisibility(View.GONE);
            styleGroup.setVisibility(View.GONE);
            // 聊天按钮
            if(AppConfig.registrationEnabled) {
                initOwnerInfo();
            } else {
                chatView.setVisibility(View.GONE);
            }
            editView.setVisibility(View.VISIBLE);
            delView.setVisibility(View.VISIBLE);
            dialImage.setVisibility(View.VISIBLE);
            // The mail shortcut appears only when the card has an email, since it passes
            // busiCard.email to DeviceHelper.sendEmail; the dial shortcut is shown whatever the
            // mobile value.
            if(TextUtils.isEmpty(busiCard.email)) {
                mailImage.setVisibility(View.GONE);
            } else {
                mailImage.setVisibility(View.VISIBLE);
            }
            titleView.setTitle(getString(R.string.busicard_detail));
        } else {
            // 编辑
            nameEdit.setEnabled(true);
            mobileEdit.setEnabled(true);
            enterpriseEdit.setEnabled(true);
            emailEdit.setEnabled(true);
            deptEdit.setEnabled(true);
            positionEdit.setEnabled(true);
            style1Radio.setEnabled(true);
            style2Radio.setEnabled(true);
            style3Radio.setEnabled(true);
            style4Radio.setEnabled(true);
            saveView.setVisibility(View.VISIBLE);
            findViewById(R.id.style_l).setVisibility(View.VISIBLE);
            styleGroup.setVisibility(View.VISIBLE);
            chatView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            dialImage.setVisibility(View.GONE);
            mailImage.setVisibility(View.GONE);

            if ("1".equalsIgnoreCase(mode)) {
                titleView.setTitle(getString(R.string.busicard_new_card));
                delView.setVisibility(View.GONE);
            } else {
                titleView.setTitle(getString(R.string.busicard_edit));
                delView.setVisibility(View.VISIBLE);
            }
        }
        // Fields are copied from busiCard in every mode, so scanned values appear after a scan in
        // edit mode; text typed but not yet saved is overwritten here, because busiCard only takes
        // the form values when save is pressed.
        nameEdit.setText(busiCard.name);
        mobileEdit.setText(busiCard.mobile);
        enterpriseEdit.setText(busiCard.enterName);
        emailEdit.setText(busiCard.email);
        deptEdit.setText(busiCard.deptName);
        positionEdit.setText(busiCard.positionName);

        // Only the radio matching busiCard.style is checked and the others are left as they are; a
        // style other than "1" to "4" checks none.
        if ("1".equalsIgnoreCase(busiCard.style)) {
            style1Radio.setChecked(true);
        } else if ("2".equalsIgnoreCase(busiCard.style)) {
            style2Radio.setChecked(true);
        } else if ("3".equalsIgnoreCase(busiCard.style)) {
            style3Radio.setChecked(true);
        } else if ("4".equalsIgnoreCase(busiCard.style)) {
            style4Radio.setChecked(true);
        }
    }

    /**
     * Must run before any click or activity result, since those use controller directly.
     */
    public void initController() {
        controller = new BusiCardHelper(this);
    }

    /**
     * Looks up every view field by id in the layout set in onCreate; it has to run after
     * setContentView and before setValues, because applyModeToViews uses these fields.
     */
    @SuppressLint("WrongViewCast")
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        nameEdit = (EditText) findViewById(R.id.name);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        enterpriseEdit = (EditText) findViewById(R.id.enterprise);
        emailEdit = (EditText) findViewById(R.id.email);
        deptEdit = (EditText) findViewById(R.id.dept);
        positionEdit = (EditText) findViewById(R.id.position);
        styleGroup = (RadioGroup) findViewById(R.id.style);
        saveView = (TextView) findViewById(R.id.save);
        chatView = (TextView) findViewById(R.id.chat);
        editView = (TextView) findViewById(R.id.edit);
        delView = (TextView) findViewById(R.id.del);
        style1Radio = (RadioButton) findViewById(R.id.style1);
        style2Radio = (RadioButton) findViewById(R.id.style2);
        style3Radio = (RadioButton) findViewById(R.id.style3);
        style4Radio = (RadioButton) findViewById(R.id.style4);
        dialImage = (ImageView) findViewById(R.id.to_dial);
        mailImage = (ImageView) findViewById(R.id.to_mail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled: request 1001 passes success on to this activity's
        // caller and closes it, and request 1002 carries a scanned image path.
        if (Activity.RESULT_OK == resultCode) {
            if (1001 == requestCode) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (1002 == requestCode) {
                // "path" is the extra that BusiCardScanActivity returns.
                String scanimgpath = data.getStringExtra("path");

                controller.scanCard(scanimgpath, new BusiCardHelper.ScanListener() {
                    @Override
                    public void scanBusiCard(boolean result, BusiCard card) {
                        if (result) {
                            if ("2".equalsIgnoreCase(mode)) { // 查看时扫描,直接保存
                                // The saved card is the scanned one, not busiCard, and this screen
                                // is neither refreshed nor closed afterwards.
                                BusiCardHelper.saveScannedCard(BusiCardDetailActivity.this, card, "1");
                            } else { // 编辑时扫描,预填信息给用户修改
                                // Only the six text fields are copied; style and any other fields
                                // of busiCard keep their values, and nothing is persisted until
                                // save is pressed.
                                busiCard.name = card.name;
                                busiCard.mobile = card.mobile;
                                busiCard.enterName = card.enterName;
                                busiCard.email = card.email;
                                busiCard.positionName = card.positionName;
                                busiCard.deptName = card.deptName;
                                applyModeToViews();
                            }
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            BusiCardHelper.shareCard(BusiCardDetailActivity.this);
        } else if (v.getId() == R.id.edit) {
            // Switching to mode 3 makes a later save go through updateCard rather than createCard.
            mode = "3";
            applyModeToViews();

        } else if (v.getId() == R.id.chat) {
            // The same check as updateChatButton, so the action matches the label shown; a
            // registered contact opens IMMessageListActivity with the card's mobile and name.
            if (RosterRegistry.REGISTERED.equals(contactId)) {
                Intent intent = new Intent(this, IMMessageListActivity.class);
                intent.putExtra("data", busiCard.mobile);
                intent.putExtra("key_contactinfo_name", busiCard.name);
                startActivity(intent);
            } else {
                // 非平台用户，发送邀请
                ShareHelper.getInstance(this).shareTemplate(busiCard.mobile);
            }
        } else if (v.getId() == R.id.save) {
            // Form text is trimmed and written into busiCard before the mode check; style is not
            // read here because each style radio click already writes it into busiCard. The save
            // view is hidden in mode 2, and neither branch below runs for it.
            busiCard.name = nameEdit.getText().toString().trim();
            busiCard.mobile = mobileEdit.getText().toString().trim();
            busiCard.enterName = enterpriseEdit.getText().toString().trim();
            busiCard.email = emailEdit.getText().toString().trim();
            busiCard.deptName = deptEdit.getText().toString().trim();
            busiCard.positionName = positionEdit.getText().toString().trim();
            if ("1".equalsIgnoreCase(mode)) {
                // If creation fails the activity stays open with the entered values.
                controller.createCard(busiCard, new BusiCardHelper.SaveListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
            } else if ("3".equalsIgnoreCase(mode)) {
                controller.updateCard(busiCard, new BusiCardHelper.UpdateListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.del) {
            // On success the caller receives RESULT_OK; on failure the card stays displayed.
            controller.deleteCard(busiCard, new BusiCardHelper.DeleteListener() {

                @Override
                public void onResult(boolean result) {
                    if (result) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
        } else if (v.getId() == R.id.to_dial) {
            DeviceHelper.dialPhone(this, busiCard.mobile);
        } else if (v.getId() == R.id.to_mail) {
            DeviceHelper.sendEmail(BusiCardDetailActivity.this, busiCard.email);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        setContentView(R.layout.app_busi_card_detail_activity);
        initViews();
        // setValues must follow initViews because it fills the views those calls bound.
        setValues();
        setListeners();
    }

    /**
     * Each radio writes its style number into busiCard and then calls selectStyle, so
     * busiCard.style is already current when save is pressed.
     */
    public void setListeners() {
        style1Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                busiCard.style = "1";
                selectStyle(R.id.style1);
            }
        });
        style2Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                busiCard.style = "2";
                selectStyle(R.id.style2);
            }
        });
        style3Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                busiCard.style = "3";
                selectStyle(R.id.style3);
            }
        });
        style4Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                busiCard.style = "4";
                selectStyle(R.id.style4);
            }
        });
    }

    /**
     * A missing card extra becomes an empty BusiCard, so a new-card launch needs no "data" extra.
     */
    public void setValues() {
        busiCard = (BusiCard) getIntent().getSerializableExtra("data");
        mode = getIntent().getStringExtra("mode");
        if (busiCard == null) {
            busiCard = new BusiCard();
        }
        applyModeToViews();
    }

    /**
     * Leaves only the radio with the given id checked and clears the other three; an id that is
     * not one of the four changes nothing.
     */
    private void selectStyle(int id) {
        if (id == R.id.style1) {
            style1Radio.setChecked(true);
            style2Radio.setChecked(false);
            style3Radio.setChecked(false);
            style4Radio.setChecked(false);
        } else if (id == R.id.style2) {
            style1Radio.setChecked(false);
            style2Radio.setChecked(true);
            style3Radio.setChecked(false);
            style4Radio.setChecked(false);
        } else if (id == R.id.style3) {
            style1Radio.setChecked(false);
            style2Radio.setChecked(false);
            style3Radio.setChecked(true);
            style4Radio.setChecked(false);
        } else if (id == R.id.style4) {
            style1Radio.setChecked(false);
            style2Radio.setChecked(false);
            style3Radio.setChecked(false);
            style4Radio.setChecked(true);
        }
    }

    @Override
    public void onRegistrationChanged(String account, String ridLocalName) {
        this.contactId = ridLocalName;
        updateChatButton();
    }

    @Override
    public void onRegistrationsLoaded(List<String[]> registrations) {

    }
}
