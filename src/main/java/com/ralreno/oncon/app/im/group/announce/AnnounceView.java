/*
 * Renders one group announcement as a card with publisher avatar, name, update time and content,
 * plus delete and edit buttons. bind decides which parts show: an announcement without an id is a
 * draft with only an editable content field; otherwise the header is filled in, and the canEdit
 * and checkText flags choose between an editable field and the action buttons. Delete asks for
 * confirmation first, and edit hands the announcement to the controller, so setController must be
 * called before either button is tapped.
 */
package com.ralreno.oncon.app.im.group.announce;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.AnnounceController;
import unnamed.ApiResult;
import unnamed.ChatMessageUtils;
import unnamed.GroupAnnounce;
import unnamed.ResultCallback;
import unnamed.StringUtils2;

public class AnnounceView extends LinearLayout {
    public HeadImageView headImage;
    public TextView nameText;
    public TextView updateTimeText;
    public TextView contentText;
    public ImageView deleteButton;
    public ImageView editButton;
    public GroupAnnounce announce;
    public AnnounceController controller;

    public AnnounceView(Context context) {
        this(context, null);
    }

    public AnnounceView(Context context, @Nullable AttributeSet attrs) {
        // Chains down to the four-argument constructor, passing -1 for style values left unset;
        // only that constructor inflates the layout.
        this(context, attrs, -1);
    }

    public AnnounceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public AnnounceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_im_group_announce_item, this);
        headImage = findViewById(R.id.head);
        // Set before any image is loaded, so avatars render round.
        headImage.isRound = true;
        nameText = findViewById(R.id.name);
        updateTimeText = findViewById(R.id.update_time);
        deleteButton = findViewById(R.id.delete);
        editButton = findViewById(R.id.edit);
        contentText = findViewById(R.id.content);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.app_im_group_announce_del_alert_msg)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // On success the host screen closes if the view's context is an
                                // Activity; any other context only gets the toast.
                                controller.deleteAnnounce(announce, new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult response) {
                                        if (response.isSuccess()) {
                                            controller.toastMessage(R.string.app_im_group_announce_del_success);
                                            if (getContext() instanceof Activity) {
                                                ((Activity) getContext()).finish();
                                            }
                                        } else {
                                            controller.toastMessage(R.string.app_im_group_announce_del_fail);
                                        }
                                    }
                                });
                            }
                        })
                        .show();
            }
        });
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is handed entirely to the controller with the currently bound
                // announcement.
                controller.editAnnounce(announce);
            }
        });

    }

    public void setController(AnnounceController controller) {
        this.controller = controller;
    }

    public void bind(GroupAnnounce announce, boolean canEdit, boolean checkText) {
        this.announce = announce;
        // An empty id marks a draft: header and buttons are hidden and the content field is
        // enabled, but its text is not set here.
        boolean isAdd = TextUtils.isEmpty(announce.id);
        if (isAdd) {
            headImage.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            updateTimeText.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            contentText.setEnabled(true);
        } else {
            headImage.setMobile(announce.publisherMobile);
            ChatMessageUtils.setNameWithEnter(nameText, announce.publisherMobile, announce.groupId);
            updateTimeText.setText(getResources().getString(R.string.app_im_group_announce_upd_at, StringUtils2.formatTime(announce.updateTime)));
            contentText.setText(announce.content);
            // canEdit true with checkText false shows delete and edit over read-only content; both
            // true gives editable content without buttons; canEdit false hides the buttons and
            // locks the content whatever checkText is.
            deleteButton.setVisibility(canEdit && !checkText ? View.VISIBLE : View.GONE);
            editButton.setVisibility(canEdit && !checkText ? View.VISIBLE : View.GONE);
            contentText.setEnabled(canEdit && checkText);
        }
    }

}
