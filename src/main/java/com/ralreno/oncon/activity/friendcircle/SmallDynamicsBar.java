package com.ralreno.oncon.activity.friendcircle;

public class SmallDynamicsBar extends android.widget.LinearLayout {
}
