package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.util.AttributeSet;

/** Entry bar of the small-dynamics feed in the chat list header; shows its new-post notice like the friend-circle bar. */
public class SmallDynamicsBar extends FriendCircleEntryBar {

    public SmallDynamicsBar(Context context) {
        super(context);
    }

    public SmallDynamicsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
