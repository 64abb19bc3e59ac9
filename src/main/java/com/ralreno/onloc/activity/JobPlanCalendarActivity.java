package com.ralreno.onloc.activity;

import android.app.Activity;
import android.graphics.Color;

/**
 * The job plan calendar; its colours are shared with the day cells it draws.
 */
public class JobPlanCalendarActivity extends Activity {

    /** The mark of a day with planned visits. */
    public static int special_Reminder = Color.rgb(255, 120, 0);
    public static int isHoliday_BgColor = Color.rgb(240, 240, 240);
    public static int Calendar_DayBgColor = Color.WHITE;
    public static int isPresentMonth_FontColor = Color.BLACK;
    public static int unPresentMonth_FontColor = Color.rgb(180, 180, 180);
}
