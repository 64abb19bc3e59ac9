// Stand-in for the AMap SDK (com.amap.api.services.help.Inputtips): the input tips ask the map cloud's stand-in on the
// "app.server" address (GET /v3/assistant/inputtips?keywords=K&city=C, answered by standin.LocationRequests from the
// places it keeps) on a worker thread, and hand the tips, or an error code, to the listener on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.MapCloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener l = listener;
        if (l == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<Tip> tips = new ArrayList<>();
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                JSONArray found = MapCloud.get("/v3/assistant/inputtips?keywords=" + MapCloud.enc(query.keyword)
                        + "&city=" + MapCloud.enc(query.city)).getJSONArray("tips");
                for (int i = 0; i < found.length(); i++) {
                    JSONObject t = found.getJSONObject(i);
                    tips.add(new Tip(t.getString("id"), MapCloud.point(t.getString("location")), t.getString("name"),
                            t.optString("address"), t.optString("district")));
                }
            } catch (Exception e) {
                code = MapCloud.CODE_FAILED;
            }
            final int rCode = code;
            main.post(() -> l.onGetInputtips(rCode == AMapException.CODE_AMAP_SUCCESS ? tips : null, rCode));
        }, "Inputtips").start();
    }
}
