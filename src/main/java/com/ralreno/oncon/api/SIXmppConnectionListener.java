/*
 * Callback for login status changes, reported with one of the int codes declared here and an error
 * message.
 */
package com.ralreno.oncon.api;

public interface SIXmppConnectionListener {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int CONNECTTING = 2;
    public static final int INIT = -1;

    /*param loginResult 登录结果，0 成功，1 失败，2连接中*/
    public void loginStatusChanged(int loginResult, String errorMsg);

}
