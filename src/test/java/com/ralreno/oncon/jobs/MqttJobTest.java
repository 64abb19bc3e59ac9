package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.pda.service.MyMqttService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.MqttBroker;
import standin.StandIns;
import standin.Store;
import unnamed.ActionCallback;
import unnamed.DeviceUtils2;

import java.time.Duration;

/** L1: the MQTT service started by the sign-in connects to the broker, answers its topics and posts its properties. */
@RunWith(RobolectricTestRunner.class)
public class MqttJobTest {

    private ServiceController<MyMqttService> service;

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        if (service != null) {
            service.destroy();
        }
        Jobs.closeAll();
        StandIns.stop();
    }

    /** Signs in and creates the MQTT service that the sign-in starts, as the system does. */
    private MyMqttService startedService(ActionCallback listener) {
        Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Intent[] started = new Intent[1];
        Jobs.waitFor("the MQTT service started", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (i != null && !MyMqttService.class.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            return (started[0] = i) != null;
        });
        service = Robolectric.buildService(MyMqttService.class, started[0]).create();
        service.get().setActionListener(listener);
        return service.get();
    }

    @Test
    public void serviceTalksToTheBroker() throws Exception {
        startedService(null);

        String thing = MyMqttService.productKey + "/" + DeviceUtils2.getDeviceName();
        String connected = "$thingshub/events/" + thing + "/connected";
        Jobs.waitFor("the connected notice", () -> !Store.requests("mqtt:" + connected).isEmpty());

        MqttBroker.publish(connected + "/accepted", "{}");
        String shadowGet = "$thingshub/things/" + thing + "/shadow/get";
        Jobs.waitFor("the shadow asked for", () -> !Store.requests("mqtt:" + shadowGet).isEmpty());

        MqttBroker.publish(shadowGet + "/rejected", "{}");
        String post = "/sys/" + thing + "/thing/event/property/post";
        Jobs.waitFor("the property post", () -> !Store.requests("mqtt:" + post).isEmpty());
        JSONObject property = new JSONObject(Store.requests("mqtt:" + post).get(0).getString("payload"));
        assertEquals("On", property.getJSONObject("params").getJSONObject("data").getString("switch"));
        assertTrue(Store.requests("mqtt:$thingshub/things/" + thing + "/shadow/update").get(0)
                .getString("payload").contains("\"reported\""));
    }

    @Test
    public void refusedConnectRetriesAfterTheDelay() {
        Store.list("mqttUsers").remove(0);
        int[] failures = new int[1];
        startedService(new ActionCallback() {
            public void onSuccess() {
            }

            public void onFailure() {
                failures[0]++;
            }

            public void onAction(int position) {
            }
        });
        Jobs.waitFor("a refused connect", () -> failures[0] == 1);
        long until = System.currentTimeMillis() + 1000;
        Jobs.waitFor("a second", () -> System.currentTimeMillis() > until);
        assertEquals(1, failures[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyMqttService.RETRY_DELAY));
        Jobs.waitFor("the retry", () -> failures[0] == 2);
    }
}
