package com.ralreno.oncon.activity.fc.selectimage;

public class FriendCicleSelectImageActivity extends com.ralreno.oncon.activity.BaseActivity {
}
