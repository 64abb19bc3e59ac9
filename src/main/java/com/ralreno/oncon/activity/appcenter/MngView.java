package com.ralreno.oncon.activity.appcenter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.AppConfig;
import unnamed.UrlOpener;

/**
 * The row of the app center that an organisation's managers see: it opens the app management page.
 */
public class MngView extends LinearLayout implements View.OnClickListener {

    public MngView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public MngView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClassName(getContext(), UrlOpener.WEB_SCREEN);
        intent.putExtra("url", AppConfig.APP_MANAGE_URL);
        getContext().startActivity(intent);
    }
}
