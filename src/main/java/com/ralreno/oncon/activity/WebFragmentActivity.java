/*
 * Hosts a single WebFragment in fragment_container and passes it the SkinButtonBean from the
 * intent extras as its arguments.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;

import unnamed.SkinButtonBean;

public class WebFragmentActivity extends FragmentBaseActivity {

    public SkinButtonBean buttonBean;

    private void initFragment() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("skinparserbuttonbean")){
            buttonBean = (SkinButtonBean) extras.get("skinparserbuttonbean");
        }
        // 创建一个Fragment，并通过Activity将其添加布局中
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when none is there, which avoids two stacked pages.
        if (fragment == null) {
            fragment = new WebFragment();
            if (buttonBean != null){
                // The intent extras bundle itself becomes the fragment's arguments, with the bean
                // put back under the key WebFragment reads; without a bean the fragment gets no
                // arguments and loads nothing.
                extras.putSerializable("skinparserbuttonbean", buttonBean);
                fragment.setArguments(extras);
            }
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
