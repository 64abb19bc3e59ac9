/*
 * Reports the device's current network addresses as a JSON array string, with one object for each
 * address kind present: IPv4, IPv6, VPN IPv4 and VPN IPv6. The network type name is read and
 * mapped first, then connectivity is checked. Address details are read only when the device is
 * connected. Any exception swaps the array for an object carrying status "0".
 */
package com.ralreno.core.util.js;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.DeviceInfo2;
import unnamed.NetworkUtils2;

/**
 * 获取网络信息
 */
public class GetNetWorkInfo {

    /**
     * 返回数组，每项包含 network_type、iptype、ipadr、mask、gateway、pri_dns、back_dns；
     * 出错时返回 {status:"0"}
     *
     * @return
     */
    public String getNetWorkInfo() {
        JSONObject json = new JSONObject();
        try {

            JSONArray objArray = new JSONArray();
            // The type name is read before the connectivity check, so it is computed even when the
            // device turns out to be offline.
            String network_type = NetworkUtils2.getNetworkTypeName();
            if (TextUtils.isEmpty(network_type)) {
                network_type = "fail";
            } else if ("2g".equalsIgnoreCase(network_type) || "3g".equalsIgnoreCase(network_type)) {
                network_type = "edge";
            }
            // When not connected the address block is skipped and the result is the empty array
            // "[]".
            if (NetworkUtils2.isNetworkConnected(MyApplication.getApplicationInstance())) {
                DeviceInfo2 info = NetworkUtils2.getDeviceInfo();

                // Each kind gets its own entry only when its address is nonempty; a device with an
                // IPv4 address and a VPN IPv4 address yields two entries.
                if (!TextUtils.isEmpty(info.ipv4Address)) {// 如果存在ipv4地址
                    JSONObject jsonIpv4 = new JSONObject();
                    jsonIpv4.put("network_type", network_type);
                    jsonIpv4.put("iptype", "ipv4");
                    jsonIpv4.put("ipadr", info.ipv4Address);
                    jsonIpv4.put("mask", info.ipv4Mask);
                    jsonIpv4.put("gateway", info.gateway);
                    jsonIpv4.put("pri_dns", info.priDns);
                    jsonIpv4.put("back_dns", info.backDns);
                    objArray.put(jsonIpv4);
                }
                if (!TextUtils.isEmpty(info.ipv6Address)) {// 如果存在ipv6地址
                    JSONObject jsonipv6 = new JSONObject();
                    jsonipv6.put("network_type", network_type);
                    jsonipv6.put("iptype", "ipv6");
                    jsonipv6.put("ipadr", info.ipv6Address);
                    jsonipv6.put("mask", info.ipv6Mask);
                    // The IPv6 entry and both VPN entries carry an empty gateway; only the IPv4
                    // entry reports the gateway, while all four share the same DNS pair.
                    jsonipv6.put("gateway", "");
                    jsonipv6.put("pri_dns", info.priDns);
                    jsonipv6.put("back_dns", info.backDns);
                    objArray.put(jsonipv6);
                }
                if (!TextUtils.isEmpty(info.vpnIpv4Address)) {// 如果存在vpn_ipv4地址
                    JSONObject jsonvpnv4 = new JSONObject();
                    // VPN entries report "vpn" as network_type in place of the detected type name.
                    jsonvpnv4.put("network_type", "vpn");
                    jsonvpnv4.put("iptype", "ipv4");
                    jsonvpnv4.put("ipadr", info.vpnIpv4Address);
                    jsonvpnv4.put("mask", info.vpnIpv4Mask);
                    jsonvpnv4.put("gateway", "");
                    jsonvpnv4.put("pri_dns", info.priDns);
                    jsonvpnv4.put("back_dns", info.backDns);
                    objArray.put(jsonvpnv4);
                }
                if (!TextUtils.isEmpty(info.vpnIpv6Address)) {// 如果存在vpn_ipv6地址
                    JSONObject jsonvpnv6 = new JSONObject();
                    jsonvpnv6.put("network_type", "vpn");
                    jsonvpnv6.put("iptype", "ipv6");
                    jsonvpnv6.put("ipadr", info.vpnIpv6Address);
                    jsonvpnv6.put("mask", info.vpnIpv6Mask);
                    jsonvpnv6.put("gateway", "");
                    jsonvpnv6.put("pri_dns", info.priDns);
                    jsonvpnv6.put("back_dns", info.backDns);
                    objArray.put(jsonvpnv6);
                }
            }
            // Success and failure return different JSON shapes: an array here, an object in the
            // catch block below.
            return objArray.toString();
        } catch (Exception e) {
            try {
                json.put("status", "0");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            return json.toString();
        }
    }

}
