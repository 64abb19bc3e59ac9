package com.ralreno.oncon.activity.friendcircle;

public class FriendCircleActivity extends com.ralreno.oncon.activity.BaseActivity {

    public interface CommentListener {
    }

    public interface CommentActionListener {
    }
}
