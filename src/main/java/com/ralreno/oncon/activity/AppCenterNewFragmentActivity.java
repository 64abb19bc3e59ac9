/*
 * Hosts the app-center fragment in a single container.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;

/**
 * 应用中心 activity，承载应用模块的 Fragments。
 */
public class AppCenterNewFragmentActivity extends FragmentBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_main);

        initFragment();
    }


    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        // A fragment restored after recreation is reused. A new one is added only when the
        // container is empty, which prevents stacking duplicates.
        if (fragment == null) {
            fragment = new AppCenterFragment();
            fragmentManager.beginTransaction()
                .add(R.id.fragment_container,fragment)
                .commit();
        }
    }

}
