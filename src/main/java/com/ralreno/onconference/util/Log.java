/*
 * Offers logging methods shaped like Android's Log calls, but every body is empty, so each call
 * drops its message; isShowLog and TAG are not read here.
 */
package com.ralreno.onconference.util;

public class Log {
    public static final boolean isShowLog = true;
    public static String TAG="com.ralreno.rhtx";


    public static void e(String tag, String msg) {           // 错误信息
    }

    public static void e(String tag, String msg, Exception e) { // 错误信息
    }

    public static void d(String tag, String msg) {           // 调试信息
    }

    public static void i(String tag, String msg) {            // 普通信息
    }

    public static void w(String tag, String msg) {            // 警告信息
    }

    public static void v(String tag, String msg) {            // 冗余信息
    }
}
