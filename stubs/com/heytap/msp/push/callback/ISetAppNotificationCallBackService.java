// Stand-in for the OPPO (HeyTap) push SDK's ISetAppNotificationCallBackService.
package com.heytap.msp.push.callback;

public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int code);
}
