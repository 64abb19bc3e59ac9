/*
 * Displays the w_activity_oncon_app_cen layout when created and adds no listeners, state or other
 * behaviour.
 */
package com.ralreno.onloc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralreno.oncon.R;

public class OnconAppCenActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_activity_oncon_app_cen);
    }
}
