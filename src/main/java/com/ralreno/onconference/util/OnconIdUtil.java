/*
 * Rewrites a phone-style ID into one form, testing prefixes in order with the first match winning:
 * "800" stays, a China prefix is removed, "+" becomes "00", and local numbers gain "00" plus the
 * account's country code.
 */
package com.ralreno.onconference.util;

import com.ralreno.onconference.data.AccountData;

public class OnconIdUtil {

    public static String formatOnconIdWithCountryCode(String onconId) {
        if (onconId == null) {
            return null;
        }
        String countryCode = AccountData.getInstance().getCountrycode();
        //号码800，直接保留
        if (onconId.equals("800")) {
            return onconId;
        }
        //电话号码，如果带前缀+86，则去掉前缀+86
        if (onconId.startsWith("+86")) {
            return onconId.substring(3);
        }

        //国际电话号码，带前缀+，用00替换前缀+
        if(onconId.startsWith("+")){
            return "00" + onconId.substring(1);
        }
        //电话号码，如果带前缀0086，则去掉前缀0086
        if (onconId.startsWith("0086")) {
            return onconId.substring(4);
        }
        //本地电话号码，国家码不是86且不带00前缀时，拼接00和国家码的前缀
        if(countryCode != null && !countryCode.equals("86") && !onconId.startsWith("00")) {
            return "00" + countryCode + onconId;
        }

        return onconId;
    }

}
