/*
 * Shows one group type's image, name and description from the serializable "roomType" extra, then
 * refreshes the description from the server. It queries the group types, walks every category's
 * items, and for each type with the same roomType id copies roomTypeDesc into the local object and
 * redraws the text. Whenever roomTypeDesc is empty, the description falls back to roomTypeRemark.
 * Without intent extras, nothing is filled and no query runs.
 */
package com.ralreno.oncon.app.im.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.common.util.StringUtil;

import unnamed.GroupController;
import unnamed.GroupMemberItem;
import unnamed.GroupType;

/**
 * 群类型信息页
 */
public class GroupTypeInfoActivity extends BaseActivity {

    public ImageView imageView;
    public TextView nameView;
    public TextView contentView;
    public TextView hotView;

    public GroupType roomType;
    public GroupController roomService;

    private void initView() {
        imageView = findViewById(R.id.image);
        nameView = findViewById(R.id.name);
        contentView = findViewById(R.id.content);
        hotView = findViewById(R.id.hot);
    }

    private void setValue() {
        // With no extras, the views keep their layout defaults and roomType stays null.
        if (getIntent().getExtras() != null) {
            roomType = (GroupType) getIntent().getSerializableExtra("roomType");
            Glide.with(MyApplication.getApplicationInstance()).load(roomType.roomTypeImage).into(imageView);
            nameView.setText(StringUtil.repNull(roomType.roomTypeName));
            contentView.setText(TextUtils.isEmpty(roomType.roomTypeDesc)
                    ? StringUtil.repNull(roomType.roomTypeRemark)
                    : roomType.roomTypeDesc);

            roomService = new GroupController(this);
            // The callback does anything only on success with a non-null list.
            roomService.queryGroupTypes("1", (roomGroupTypes, success) -> {
                if (success && roomGroupTypes != null) {
                    try {
                        for (GroupMemberItem groupItem : roomGroupTypes) {
                            if (groupItem.items != null && groupItem.items.size() > 0) {
                                for (GroupType type : groupItem.items) {
                                    // TextUtils.equals also treats two null ids as equal. The loop
                                    // continues after a match, so the last matching entry wins.
                                    if (TextUtils.equals(roomType.roomType, type.roomType)) {
                                        // The fetched description is written back into roomType,
                                        // then the same fallback is reapplied, so an empty fetched
                                        // description shows the remark.
                                        roomType.roomTypeDesc = type.roomTypeDesc;
                                        contentView.setText(TextUtils.isEmpty(roomType.roomTypeDesc)
                                                ? StringUtil.repNull(roomType.roomTypeRemark)
                                                : roomType.roomTypeDesc);
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Any error while walking the response is logged, and the description
                        // keeps whatever it last showed.
                        Log.exception(e);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_im_group_type_info);
        // initView must run first, since setValue writes into the views.
        initView();
        setValue();
    }
}
