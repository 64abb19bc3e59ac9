// Stand-in for the OPPO (HeyTap) push SDK's IGetAppNotificationCallBackService.
package com.heytap.msp.push.callback;

public interface IGetAppNotificationCallBackService {
    void onGetAppNotificationSwitch(int code, int status);
}
