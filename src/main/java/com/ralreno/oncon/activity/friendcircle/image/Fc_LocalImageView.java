package com.ralreno.oncon.activity.friendcircle.image;

public class Fc_LocalImageView extends android.widget.FrameLayout {

    public interface ImageLimitListener {
    }
}
