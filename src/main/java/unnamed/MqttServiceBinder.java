/*
 * Binder that returns the MqttService given at construction, plus a token string that callers set
 * and read back unchanged.
 */
package unnamed;

import android.os.Binder;

import org.eclipse.paho.android.service.MqttService;

public class MqttServiceBinder extends Binder {
    public MqttService service = null;
    public String token;

    public MqttServiceBinder(MqttService service) {
        super();
        this.service = service;
    }

    public void setToken(String val) {
        token = val;
    }

    public MqttService getService() {
        return service;
    }

    public String getToken() {
        return token;
    }
}
