/*
 * Receives USB attach and detach broadcasts and, five seconds later, re-routes call audio through
 * the CallManager singleton. The routing depends on whether the device's product name is reported
 * as a connected audio device. When a device is attached, audio goes to the earpiece. When a
 * device is detached, audio goes to the speaker unless HDMI or a headset remains. In-call actions
 * are then refreshed, and one summary line is logged.
 */
package org.linphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

import com.ralreno.core.util.Log;

import unnamed.CallManager;

public class UsbReceiver extends BroadcastReceiver {

    /**
     * Any Throwable, including one from a missing device extra, is caught so the summary line is
     * still logged.
     */
    private void deal(Context context, Intent intent) {
        String action = intent.getAction();
        StringBuffer buffer = new StringBuffer("UsbReceiver.");
        buffer.append("action=").append(action);


        try {
            // 触发该广播的设备信息
            UsbDevice usbDevice = intent.getParcelableExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE);
            String productName = usbDevice.getProductName();
            buffer.append(",productName=").append(productName);

            // On attach, routing changes only if this is true; on detach, only if it is false.
            boolean isAudioAndConnected = CallManager.getInstance().isUsbConnected(productName);
            buffer.append(",isAudioAndConnected=").append(isAudioAndConnected);

            if (CallManager.getInstance() != null) {
                // 插入了usb设备
                if (android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) || android.hardware.usb.UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
                    if (CallManager.getInstance() != null && isAudioAndConnected) {
                        CallManager.getInstance().routeAudioToEarPiece();
                        if (CallManager.getCallController() != null) {
                            CallManager.getCallController().refreshInCallActions();
                        }
                    }

                } else if (android.hardware.usb.UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) || android.hardware.usb.UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                    if (CallManager.getInstance() != null && !isAudioAndConnected) {
                        // 拔出了usb设备
                        if (!CallManager.getInstance().isHDMIConnected() && !CallManager.getInstance().isHeadsetConnected()){
                            CallManager.getInstance().routeAudioToSpeaker();
                        }else {
                            CallManager.getInstance().routeAudioToEarPiece();
                        }
                        if (CallManager.getCallController() != null) {
                            CallManager.getCallController().refreshInCallActions();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }


        Log.v(buffer.toString());
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Posts to the current thread's looper; onReceive returns at once, and deal runs 5000 ms
        // later with the captured context and intent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                deal(context, intent);
            }
        }, 5000);
    }

}
