package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.util.AttributeSet;

/** Entry bar of the school circle in the chat list header; shows its new-post notice like the friend-circle bar. */
public class SchoolCircleBar extends FriendCircleEntryBar {

    public SchoolCircleBar(Context context) {
        super(context);
    }

    public SchoolCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
