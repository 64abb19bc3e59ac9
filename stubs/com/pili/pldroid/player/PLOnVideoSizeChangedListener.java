// Stand-in for Qiniu PLDroidPlayer (com.pili.pldroid.player.PLOnVideoSizeChangedListener).
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {

    void onVideoSizeChanged(int width, int height);
}
