/*
 * Hosts a single WeexFragment in fragment_container, passing it the page to show from the
 * launching intent, and sends back presses to the page unless system back is configured.
 */
package com.ralreno.oncon.weex;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;

import unnamed.AppConfig;
import unnamed.SkinButtonBean;

public class WeexFragmentActivity extends FragmentBaseActivity {

    public Fragment fragment;
    public SkinButtonBean skinParserButtonBean;
    public String appid;
    public String url;

    /**
     * When the intent has data but no url extra, the data string becomes the url, so an address
     * given as data reaches the fragment just like a url extra.
     */
    private void initFragment() {
        // The Weex action for a bundle on a server carries its address as the intent's data.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (getIntent().getData() != null && !bundle.containsKey("url")) {
            bundle.putString("url", getIntent().getDataString());
        }
        if (bundle != null) {
            if (bundle.containsKey("skinparserbuttonbean")) {
                skinParserButtonBean = (SkinButtonBean) bundle.get("skinparserbuttonbean");
            }

            if (bundle.containsKey("appid")) {
                appid = bundle.getString("appid");
            }


            if (bundle.containsKey("url")) {
                url = bundle.getString("url");
            }

        }
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already in the container, as after the activity is recreated, is kept and no
        // second one is added.
        fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new WeexFragment();
            if (skinParserButtonBean != null) {
                bundle.putSerializable("skinparserbuttonbean", skinParserButtonBean);
            }
            if (!TextUtils.isEmpty(appid)) {
                bundle.putString("appid", appid);
            }

            if (!TextUtils.isEmpty(url)) {
                bundle.putString("url", url);
            }

            // False makes the fragment treat itself as visible and load as soon as its view is
            // created.
            bundle.putBoolean("inViewPager", false);
            fragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
        }


    }

    @Override
    public void onBackPressed() {
        // With useSystemBack set, back behaves as usual; otherwise the page gets a goBack event
        // and this activity does not close itself here.
        if (AppConfig.useSystemBack) {
            super.onBackPressed();
        } else {
            if (fragment != null && fragment instanceof WeexFragment) {
                ((WeexFragment) fragment).goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so fragment_container exists when initFragment looks it up.
        setContentView(R.layout.fragment_activity_main);
        initFragment();
    }
}
