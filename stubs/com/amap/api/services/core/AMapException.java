// Stand-in for the AMap SDK (com.amap.api.services.core.AMapException): AMap's error, and its success code.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
