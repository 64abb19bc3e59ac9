/*
 * Shows a read-only status page for the device: an identifier, whether mobile data is connected,
 * whether GPS and network location are on, and whether location tracking has started, each colored
 * on or off. All views are looked up in initViews, so the listeners set in setListeners depend on
 * it having run first. Tapping a row opens the matching system settings screen. The static
 * getMobileStatus builds a five-character status string from similar checks, independently of the
 * screen.
 */
package com.ralreno.onloc.activity;

import android.view.Gravity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.OnLocUtils;
import com.ralreno.onloc.common.util.StringUtil;

import unnamed.ToastUtil;
import unnamed.DeviceHelper;

public class DeviceStatusActivity extends com.ralreno.onloc.activity.BaseActivity {
    public TextView imeiTv;
    public TextView netStatusTv;
    public TextView gpsStatusTv;
    public TextView wifiStatusTv;
    public TextView locmodeStatusTv;
    public RelativeLayout netStatusRl;
    public RelativeLayout gpsStatusRl;
    public RelativeLayout wifiStatusRl;

    //没有权限的IMEI
    public final int MESSAGE_NOIMEI=0;
    /**
     * Shows the no-IMEI toast through the message queue, so getIMEI can ask for it while initViews
     * is still running; the toast uses the application context and is centered.
     */
    public Handler mHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_NOIMEI:
                    ToastUtil.makeText(MyApplication.getApplicationInstance().getApplicationContext(), MyApplication.getApplicationInstance().getApplicationContext().getString(R.string.no_imei), Gravity.CENTER, 0, 0, 0).show();
                    break;
            }
        }
    };

    /**
     * 获取IMEI
     *
     * @param context
     */
    private String getIMEI(Context context) {
        // The device id is dropped, and the serial number returned instead, when StringUtil.isNull
        // reports it, when it contains a run of eight zeros, or when it contains "unknown" in any
        // case; for example "000000000000000" fails the zero test, so the toast is queued and the
        // serial is used.
        String imei = DeviceHelper.getDeviceId2(context);
        if (StringUtil.isNull(imei) || imei.indexOf("00000000") != -1 || imei.toLowerCase().indexOf("unknown") != -1) {
            mHandler.sendEmptyMessage(MESSAGE_NOIMEI);
            imei = DeviceHelper.getSerialNumber();
        }
        return imei;
    }

    /**
     * 获取手机状态串，每位为'0'或'1'：
     * 第一位GPS是否开启（0开启），第二位WIFI是否连接（0连接），第三位移动网络是否连接（0连接），
     * 第四位Android 6.0及以上未授予定位权限时为0，否则为1，第五位固定为0
     *
     * @param context
     * @return
     */
    public static String getMobileStatus(Context context) {
        // Each flag ends up as 0x30 or 0x31, the character codes of '0' and '1', and is appended
        // as a char.
        int gps = 0, wifi = 0, mobile = 0, shandian = 0;

        LocationManager alm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER))
            gps = 0x30;

        else
            gps = 0x31;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo niWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo may return null for an unsupported network type, so null counts as not
        // connected here and for mobile below.
        if (niWifi != null && niWifi.isConnected()) {
            wifi = 0x30;
        } else {
            wifi = 0x31;
        }

        NetworkInfo niMob = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (niMob != null && niMob.isConnected())
            mobile = 0x30;// 手机已连接网络
        else
            mobile = 0x31;
        // Below API 23 location permissions are granted at install, so the flag is '1'; from 23 on
        // it is '0' only when neither fine nor coarse location is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android6.0需要设置位置权限动态申请，检测一下位置权限
            if (!RTUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !RTUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                shandian = 0x30;
            } else {
                shandian = 0x31;
            }
        } else {
            shandian = 0x31;
        }

        // Example: GPS on, wifi off, mobile connected, a location permission granted on API 23+
        // gives '0','1','0','1' plus the fixed "0", i.e. "01010".
        return (new StringBuilder(String.valueOf((char) gps))
                .append((char) wifi).append((char) mobile)
                .append((char) shandian).append("0").toString());
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_device_status);

    }

    @Override
    public void initViews() {
        // The row fields are assigned here, so setListeners must run after this or it calls
        // setOnClickListener on null.
        imeiTv=(TextView)findViewById(R.id.lm_device_num_value);
        netStatusTv=(TextView)findViewById(R.id.lm_net_value_tv);
        gpsStatusTv=(TextView)findViewById(R.id.lm_gps_value_tv);
        wifiStatusTv=(TextView)findViewById(R.id.lm_wifi_value_tv);
        locmodeStatusTv=(TextView)findViewById(R.id.lm_locmode_value);
        netStatusRl=(RelativeLayout)findViewById(R.id.lm_net_status_rl);
        gpsStatusRl=(RelativeLayout)findViewById(R.id.lm_gps_status_rl);
        wifiStatusRl=(RelativeLayout)findViewById(R.id.lm_wifi_status_rl);

        // getIMEI receives the application as its context.
        MyApplication app=(MyApplication) getApplication();
        imeiTv.setText(getIMEI(app));
        String strTemp=null;
        ConnectivityManager manager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo state=manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Compares the name of the network state, so states such as CONNECTING show as not
        // connected, as does a null NetworkInfo.
        if(state!=null && "CONNECTED".equals(state.getState().toString())){
            strTemp=getString(R.string.connected);
            netStatusTv.setTextColor(getResources().getColor(R.color.w_device_on_color));
        }else{
            strTemp=getString(R.string.not_connect);
            netStatusTv.setTextColor(getResources().getColor(R.color.w_device_off_color));
        }
        netStatusTv.setText(strTemp);

        if(DeviceHelper.isGpsEnabled(getApplicationContext())){
            strTemp=getString(R.string.module_opened);
            gpsStatusTv.setTextColor(getResources().getColor(R.color.w_device_on_color));
        }else{
            strTemp=getString(R.string.module_closed);
            gpsStatusTv.setTextColor(getResources().getColor(R.color.w_device_off_color));

        }
        gpsStatusTv.setText(strTemp);
        // The row held in wifiStatusTv shows whether the network location provider is enabled, not
        // wifi connectivity.
        if (DeviceHelper.isNetworkLocationEnabled(getApplicationContext())) {
            strTemp = getString(R.string.module_opened);
            wifiStatusTv.setTextColor(getResources().getColor(R.color.w_device_on_color));
        } else {
            strTemp = getString(R.string.module_closed);
            wifiStatusTv.setTextColor(getResources().getColor(R.color.w_device_off_color));
        }
        wifiStatusTv.setText(strTemp);
        // If isLocStarted throws, the row reads not started but its text color is left as the
        // layout set it.
        try{
            if (OnLocUtils.isLocStarted()) {
                strTemp = getString(R.string.started);
                locmodeStatusTv.setTextColor(getResources().getColor(R.color.w_device_on_color));
            } else {
                strTemp = getString(R.string.not_start);
                locmodeStatusTv.setTextColor(getResources().getColor(R.color.w_device_off_color));
            }
        }catch(Exception e){
            strTemp = getString(R.string.not_start);
        }
        locmodeStatusTv.setText(strTemp);


    }

    @Override
    public void initAbility() {

    }

    @Override
    public void setValues() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is assigned before super.onCreate so it is already set while the base class runs
        // its creation steps.
        this.context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setListeners() {
        netStatusRl.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
            }
        });
        gpsStatusRl.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
            }
        });
        // The wifi row opens the same location source settings as the GPS row, matching the
        // network-location state it shows.
        wifiStatusRl.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void setKeyCodeBackAnim() {
        keyCodeBackInAnim =  R.anim.w_hold;
        keyCodeBackOutAnim =  R.anim.w_activity_bottom_out;
    }
}
