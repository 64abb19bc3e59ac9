// Stand-in for Qiniu PLDroidPlayer (com.pili.pldroid.player.PlayerState).
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, ERROR
}
