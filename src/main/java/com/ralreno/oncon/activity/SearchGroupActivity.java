package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;

/**
 * Finds a group to join by its number: search opens the join screen (JoinGroupActivity) for
 * the typed group number.
 */
public class SearchGroupActivity extends BaseActivity {

    public EditText groupIdEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        groupIdEdit = (EditText) findViewById(R.id.search_group_id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.search_group_search) {
            String groupId = groupIdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            Intent intent = new Intent(this, JoinGroupActivity.class);
            intent.putExtra("groupName", groupId);
            intent.putExtra("groupID", groupId);
            startActivity(intent);
        }
    }
}
