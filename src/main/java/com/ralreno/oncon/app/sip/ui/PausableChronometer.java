package com.ralreno.oncon.app.sip.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class PausableChronometer extends Chronometer {

    public Long pausedElapsed;

    public PausableChronometer(Context context) {
        super(context);
    }

    public PausableChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PausableChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void pause() {
        if (null == pausedElapsed) {
            pausedElapsed = SystemClock.elapsedRealtime() - getBase();
            stop();
        }
    }

    public void resume() {
        if (null != pausedElapsed) {
            setBase(SystemClock.elapsedRealtime() - pausedElapsed);
            start();
            pausedElapsed = null;
        }
    }

    public long getTime() {
    	Long time = null != pausedElapsed ? pausedElapsed : SystemClock.elapsedRealtime() - getBase();
    	return time;
    }
}
