/*
 * Maps a NetworkType to a new Fastdfs implementation; HTTP, the only constant, yields a
 * FastdfsHttp instance on every call.
 */
package com.ralreno.oncon.api.core.util.fastdfs;

import android.content.Context;

public class FastdfsFactory {
    
    public static enum NetworkType {
        // http协议
        HTTP 
    };

    public static Fastdfs create(Context context, NetworkType networkType) {
        Fastdfs fastdfs = null;
        switch(networkType) {
        case HTTP:
            fastdfs = new FastdfsHttp();
            break;
        default:
            break;
        }
        return fastdfs;
    }
    
}
