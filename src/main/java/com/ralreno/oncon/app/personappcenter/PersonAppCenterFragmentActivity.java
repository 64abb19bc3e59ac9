/*
 * Hosts PersonAppCenterFragment in fragment_container. It first puts "needBack" on its own intent,
 * which makes the fragment show a back icon in the title.
 */
package com.ralreno.oncon.app.personappcenter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;

public class PersonAppCenterFragmentActivity extends FragmentBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_main);
        getIntent().putExtra("needBack",true);
        initFragment();
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when the container is empty, so one restored after recreation
        // is not duplicated.
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new PersonAppCenterFragment();
            fm.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
