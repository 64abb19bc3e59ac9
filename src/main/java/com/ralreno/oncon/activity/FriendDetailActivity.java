/*
 * Builds the friend detail page by running the base class's setup steps around the friend_detail
 * layout, wiring listeners last.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import com.ralreno.oncon.R;

public class FriendDetailActivity extends FriendDetailBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initController();
        setContentView(R.layout.friend_detail);
        initViews();
        setValues();
        setListeners();
    }

}
