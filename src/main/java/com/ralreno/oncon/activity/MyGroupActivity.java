/*
 * Hosts one MgroupDataFragment in the fg_content container and lets the top fragment take over the
 * Back key when it asks to.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

public class MyGroupActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        TitleView tv=(TitleView)findViewById(R.id.title_bar);
        showGroupDataFragment();

    }
    private void showGroupDataFragment(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MgroupDataFragment mgf = new MgroupDataFragment();
        // replace swaps out whatever fragment is in the container, so it never holds more than
        // this one.
        fragmentTransaction.replace(R.id.fg_content,mgf);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = null;
        // The last entry in the fragment manager's list is treated as the top fragment. If it is a
        // DealOnBackBaseFragment with handlesBack true, its handleBack runs and the default Back
        // handling is skipped.
        if(getSupportFragmentManager().getFragments().size()>0) {
            fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
        }
        if (fragment != null&&fragment instanceof DealOnBackBaseFragment && ((DealOnBackBaseFragment) fragment).handlesBack) {
        	((DealOnBackBaseFragment) fragment).handleBack();
        	return;
		}
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
        }
    }
}
