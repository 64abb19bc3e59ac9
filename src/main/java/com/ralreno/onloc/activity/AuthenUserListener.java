package com.ralreno.onloc.activity;

/**
 * 用户鉴权结果回调
 */
public interface AuthenUserListener {

    /** 鉴权成功 */
    void authenSuc();

    /** 鉴权失败，response 为服务端返回的说明 */
    void authenFail(String response);
}
