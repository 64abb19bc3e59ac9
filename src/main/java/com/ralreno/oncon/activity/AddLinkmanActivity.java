/*
 * Lets the user enter a remark for a friend in one of two modes. In "add" mode it sends a friend
 * request with that remark; in any other mode it updates the remark of an existing friend.
 * onCreate reads the friend and mode from the intent before initView, which builds the title and
 * prefills the remark from them. The add button calls FriendManager asynchronously. Only a
 * successful callback sets RESULT_OK and closes the screen; on failure the screen stays open.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.widget.TitleView;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.FriendManager;
import unnamed.SkinManager;
import unnamed.StringUtils2;

public class AddLinkmanActivity extends BaseActivity {

    public TitleView titleView;
    public EditText remarkEdit;
    public TextView addButton;
    public FriendManager linkmanController;
    public LinkManFriend linkman;
    public String mode;

    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Uses mode and linkman, so onCreate must set both before calling initView.
     */
    private void initView() {
        setContentView(R.layout.activity_linkman_add);
        if (AppConfig.fakeStatusBarEnabled) {
            View fakeStatusBar = findViewById(R.id.fake_status_bar);
            fakeStatusBar.setVisibility(View.VISIBLE);
            int statusBarHeight = DeviceHelper.getStatusBarHeight(this);
            // A height of zero or less leaves the fake bar at its layout height.
            if (statusBarHeight > 0) {
                fakeStatusBar.getLayoutParams().height = statusBarHeight;
            }
            fakeStatusBar.setBackground(SkinManager.getInstance().getDrawable(R.drawable.common_title_bg));
        }
        titleView = (TitleView) findViewById(R.id.title);

        remarkEdit = (EditText) findViewById(R.id.lm_mask);
        // Mode is compared ignoring case. Only the edit mode prefills the remark, passing it
        // through normalize.
        if("add".equalsIgnoreCase(mode)){
            titleView.setTitle(getString(R.string.lm_add_friend));
        }else{
            titleView.setTitle(getString(R.string.lm_mask_set));
            if(linkman != null){
                remarkEdit.setText(StringUtils2.normalize(linkman.remark));
            }
        }
        addButton = (TextView) findViewById(R.id.lm_Add);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.lm_Add) {
            // Leaving the field empty keeps the friend's current remark. linkman must be non-null
            // here; add mode dereferences it too.
            String remark = remarkEdit.getText().toString();
            if (TextUtils.isEmpty(remark)) {
                remark = linkman.remark;
            }
            final String newRemark = remark;
            if ("add".equalsIgnoreCase(mode)) {
                // The request is keyed by the friend's mobile. On success, RESULT_OK is returned
                // with no data.
                linkmanController.addFriend(linkman.mobile, newRemark, new FriendManager.AddCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            } else {
                // The update is keyed by the friend's id. The caller gets the new remark in the
                // "remark" extra, so it can refresh without reloading.
                linkmanController.updateRemark(linkman.id, newRemark, new FriendManager.RemarkCallback() {

                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            Intent result = new Intent();
                            result.putExtra("remark", newRemark);
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linkmanController = new FriendManager(this);
        linkman = (LinkManFriend) getIntent().getSerializableExtra("data");
        // A missing "mode" extra defaults to "add". A present extra with a null value is kept as
        // null, which then behaves as edit mode.
        mode = getIntent().hasExtra("mode") ? getIntent().getStringExtra("mode") : "add";
        initView();
    }

}
