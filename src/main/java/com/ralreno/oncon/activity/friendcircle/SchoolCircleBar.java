package com.ralreno.oncon.activity.friendcircle;

public class SchoolCircleBar extends android.widget.LinearLayout {
}
