/*
 * Lets a group manager write a new group announcement or edit an existing one, and shows other
 * members a screen that refuses to post. onCreate picks the layout by whether the bound phone
 * number manages the announcement's group. The post button is enabled only once the text differs
 * from what was passed in. postAnnounce asks for confirmation and then sends through
 * AnnounceController; on success the posted announcement goes back under "data" with RESULT_OK.
 * Leaving goes through confirmExit, which warns managers before discarding their text.
 */
package com.ralreno.oncon.app.im.group.announce;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.AnnounceController;
import unnamed.ApiResult;
import unnamed.GroupAnnounce;
import unnamed.ImDataManager;
import unnamed.ResultCallback;

public class AnnounceEditActivity extends BaseActivity {
    public TitleView titleView;
    public AnnounceView announceView;
    public AnnounceController controller;
    public GroupAnnounce announce;
    /**
     * Content at launch, compared on every edit to decide whether posting is allowed.
     */
    public String originalContent;
    /**
     * Id at launch, restored if publishing an edit as a new announcement fails.
     */
    public String originalId;
    public TextView postView;

    private void confirmExit() {
        // Only managers get the discard prompt; members have nothing to lose and leave at once.
        if (ImDataManager.getInstance().getGroupInfo(announce.groupId).isManager(AccountData.getInstance().getBindphonenumber())) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.app_im_group_announce_post_cancel_msg)
                    .setNegativeButton(R.string.app_im_group_announce_post_cancel_msg_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Calls the superclass back handling directly, because this class's
                            // onBackPressed routes to confirmExit and would show the dialog again.
                            AnnounceEditActivity.super.onBackPressed();
                        }
                    })
                    .setPositiveButton(R.string.app_im_group_announce_post_cancel_msg_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    private void applyTitleStyle() {
        titleView.rightTextView.setBackgroundResource(R.drawable.common_title_btn_bg);
        titleView.rightTextView.setTextColor(getResources().getColorStateList(R.color.common_title_btn_textcolor));
        // Pads the right title button by dp10 at the sides and dp6 at top and bottom, leaving room
        // for its background drawable around the text.
        int pl = getResources().getDimensionPixelSize(R.dimen.dp10);
        int pv = getResources().getDimensionPixelSize(R.dimen.dp6);
        titleView.rightTextView.setPadding(pl, pv, pl, pv);
    }

    private void postAnnounce() {
        String content = announceView.contentText.getText().toString();
        // Empty content is refused with a toast and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            toastToMessage(R.string.app_im_group_announce_please_input_content);
        } else {
            // An empty id means the announcement has never been posted, so it is created rather
            // than updated.
            boolean isAdd = TextUtils.isEmpty(announce.id);
            // Content and publisher are written into the shared announce object before any dialog,
            // so they stay changed in memory even if the user cancels.
            announce.content = content;
            announce.publisherMobile = AccountData.getInstance().getBindphonenumber();
            if (isAdd) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.app_im_group_announce_add_post_alert_msg)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.app_im_group_announce_post_alert_post, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // On success the announce goes back to the caller and the screen
                                // closes; on failure only a toast is shown, and the user can try
                                // again.
                                controller.postAnnounce(announce, new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult response) {
                                        if (response.isSuccess()) {
                                            toastToMessage(R.string.app_im_group_announce_post_success);
                                            Intent it = new Intent();
                                            it.putExtra("data", announce);
                                            setResult(RESULT_OK, it);
                                            finish();
                                        } else {
                                            toastToMessage(R.string.app_im_group_announce_post_fail);
                                        }
                                    }
                                });
                            }
                        })
                        .show();
            } else {
                // Editing an existing announcement offers two choices: publish it as a new
                // announcement, or update the existing one in place.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.app_im_group_announce_edit_post_alert_msg)
                        .setNegativeButton(R.string.app_im_group_announce_post_alert_noti, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Clearing the id makes the post a new announcement instead of an
                                // update of the old one.
                                announce.id = "";
                                controller.postAnnounce(announce, new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult response) {
                                        if (response.isSuccess()) {
                                            toastToMessage(R.string.app_im_group_announce_post_success);
                                            Intent it = new Intent();
                                            it.putExtra("data", announce);
                                            setResult(RESULT_OK, it);
                                            finish();
                                        } else {
                                            // Puts back the id cleared above, so a retry with
                                            // either button starts from the original announcement.
                                            announce.id = originalId;
                                            toastToMessage(R.string.app_im_group_announce_post_fail);
                                        }
                                    }
                                });
                            }
                        })
                        .setPositiveButton(R.string.app_im_group_announce_post_alert_upd, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 更新改群公告的信息
                                controller.postAnnounce(announce, new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult response) {
                                        if (response.isSuccess()) {
                                            toastToMessage(R.string.app_im_group_announce_post_success);
                                            Intent it = new Intent();
                                            it.putExtra("data", announce);
                                            setResult(RESULT_OK, it);
                                            finish();
                                        } else {
                                            toastToMessage(R.string.app_im_group_announce_post_fail);
                                        }
                                    }
                                });
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * System back goes through the same discard check as the title's left button.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            confirmExit();
        } else if (id == R.id.common_title_TV_right) {
            postAnnounce();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "data" extra there is no announcement to work on, so the screen closes before
        // any layout is set, and the return keeps the rest of onCreate from reading the missing
        // extra.
        if (!getIntent().hasExtra("data")) {
            finish();
            return;
        }
        controller = new AnnounceController(this);
        announce = (GroupAnnounce) getIntent().getSerializableExtra("data");
        originalContent = announce.content;
        originalId = announce.id;
        // Manager status is read from the group cached in ImDataManager for the announcement's
        // group id, tested against the bound phone number.
        if (ImDataManager.getInstance().getGroupInfo(announce.groupId).isManager(AccountData.getInstance().getBindphonenumber())) {
            setContentView(R.layout.app_im_group_announce_edit);
            titleView = findViewById(R.id.title);
            announceView = findViewById(R.id.announce);
            // AnnounceView's delete and edit buttons call this controller when tapped.
            announceView.setController(controller);
            boolean isAdd = TextUtils.isEmpty(announce.id);
            titleView.setTitle(getString(isAdd ? R.string.app_im_group_announce : R.string.app_im_group_announce_edit));
            applyTitleStyle();
            // Starts disabled; the watcher below enables it only while the text differs from
            // originalContent. Example: opening with "Hi" and typing "Hi!" enables it; deleting
            // back to "Hi" disables it again.
            titleView.rightTextView.setEnabled(false);
            // canEdit and checkText both true make the content field editable and hide the view's
            // delete and edit buttons.
            announceView.bind(announce, true, true);
            announceView.contentText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // TextUtils.equals compares characters, so the stored String and the Editable
                    // count as equal when their text matches.
                    titleView.rightTextView.setEnabled(!TextUtils.equals(originalContent, s));
                }
            });
        } else {
            setContentView(R.layout.app_im_group_announce_edit_member);
            titleView = findViewById(R.id.title);
            applyTitleStyle();
            // Members get the same styled but disabled title button; the layout's post view only
            // answers with a no-permission toast.
            titleView.rightTextView.setEnabled(false);
            postView = findViewById(R.id.post);
            postView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastToMessage(R.string.app_im_group_announce_post_no_permision);
                }
            });
        }
    }

}
