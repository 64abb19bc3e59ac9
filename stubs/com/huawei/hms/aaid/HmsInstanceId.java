// Stand-in for the Huawei HMS push SDK's HmsInstanceId: HMS Core does not run on the host, so no
// push token can be had or deleted; both calls fail with ApiException(STATUS_HMS_UNAVAILABLE).
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    /** Status code when HMS Core can't be reached. */
    public static final int STATUS_HMS_UNAVAILABLE = -1;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(STATUS_HMS_UNAVAILABLE, "HMS Core is not available; no token for " + appId);
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        throw new ApiException(STATUS_HMS_UNAVAILABLE, "HMS Core is not available; no token for " + appId);
    }
}
