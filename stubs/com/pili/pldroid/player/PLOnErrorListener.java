// Stand-in for Qiniu PLDroidPlayer (com.pili.pldroid.player.PLOnErrorListener) and its error codes.
package com.pili.pldroid.player;

public interface PLOnErrorListener {

    int ERROR_CODE_OPEN_FAILED = -2;
    int ERROR_CODE_IO_ERROR = -3;
    int ERROR_CODE_SEEK_FAILED = -4;
    int ERROR_CODE_HW_DECODE_FAILURE = -2003;

    boolean onError(int errorCode);
}
