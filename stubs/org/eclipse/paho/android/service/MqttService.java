// Stand-in for the Paho Android Service (org.eclipse.paho.android.service.MqttService): the stand-in
// MqttAndroidClient talks to the Paho client directly, so this service only hands out its binder.
package org.eclipse.paho.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.MqttServiceBinder;

public class MqttService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new MqttServiceBinder(this);
    }
}
