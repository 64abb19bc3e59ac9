package com.ralreno.oncon.activity.friendcircle.image;

public class Fc_PicPreviewOrSelectActivity extends com.ralreno.oncon.activity.BaseActivity {

    public interface TextCallback {
    }
}
