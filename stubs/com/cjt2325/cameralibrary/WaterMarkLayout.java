// Stand-in for the CameraView library (com.cjt2325.cameralibrary.WaterMarkLayout, the app's watermark
// strip): a logo and the lines the app asks for with a(showTime, showName, showLocation): the current
// time (kept up to date every second until a() releases it), a name line and the location the app sets.
// The stand-in has no account to read a name from, so the name line stays empty.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WaterMarkLayout extends LinearLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView logo;
    private final TextView timeView;
    private final TextView nameView;
    private final TextView locationView;
    private String location;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            handler.postDelayed(this, 1000);
        }
    };

    public WaterMarkLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        logo = new ImageView(context);
        addView(logo);
        timeView = line(context);
        nameView = line(context);
        locationView = line(context);
    }

    private TextView line(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        addView(view);
        return view;
    }

    /** Chooses the lines to show; the time line starts ticking. */
    public void a(boolean showTime, boolean showName, boolean showLocation) {
        timeView.setVisibility(showTime ? VISIBLE : GONE);
        nameView.setVisibility(showName ? VISIBLE : GONE);
        locationView.setVisibility(showLocation ? VISIBLE : GONE);
        handler.removeCallbacks(tick);
        if (showTime) {
            tick.run();
        }
    }

    /** Releases the layout: stops the time updates. */
    public void a() {
        handler.removeCallbacks(tick);
    }

    public void setWatermark(int resId) {
        logo.setImageResource(resId);
    }

    public void setLocation(String location) {
        this.location = location;
        locationView.setText(location);
    }

    public String getLocation() {
        return location;
    }
}
