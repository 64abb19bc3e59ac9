/*
 * Hosts a single OrganizationFragment in the fragment_container view of its content layout, adding
 * the fragment when the activity is first created.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;

public class OrganizationFragmentActivity extends FragmentBaseActivity {

    private void initFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_container);
        // A fragment already in the container, such as one restored after recreation, is kept, so
        // no second copy is added.
        if (fragment == null) {
            fragment = new OrganizationFragment();
            mFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_main);

        initFragment();
    }

}
