package com.ralreno.oncon.activity.appcenter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralreno.oncon.application.MyApplication;

/**
 * The row of the app center that names the user's current organisation.
 */
public class OrgView extends AppCompatTextView {

    public OrgView(Context context) {
        super(context);
    }

    public OrgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshOrgName() {
        setText(MyApplication.getApplicationInstance().settingsStore.getEnterName());
    }
}
