package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMListFragment;

/**
 * The message list (IMListFragment) on a screen of its own, opened from a title button or a web
 * page; its title's left button closes it.
 */
public class IMListFragmentActivity extends FragmentBaseActivity {

    /**
     * After re-creation the fragment manager restores the existing fragment, so a new one is added
     * only when none is in the container.
     */
    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new IMListFragment();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_main);
        initFragment();
    }
}
