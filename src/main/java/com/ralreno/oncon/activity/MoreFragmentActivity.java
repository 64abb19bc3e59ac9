/*
 * Hosts MoreFragment in fragment_container of its own layout and adds it only when the
 * FragmentManager holds none.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;

/**
 * 个人信息
 */

public class MoreFragmentActivity extends FragmentBaseActivity {

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment myFragment = fm.findFragmentById(R.id.fragment_container);
        // After the activity is recreated, the FragmentManager restores the fragment into the
        // container, so adding only when none is found avoids a second copy.
        if (myFragment == null) {
            myFragment = new MoreFragment();
            fm.beginTransaction()
                    .add(R.id.fragment_container, myFragment)
                    .commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_main);
        initFragment();

    }
}
