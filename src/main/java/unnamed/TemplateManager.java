package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The ready-made MMS of the MMS editor, read once from the app's asset mms/templates.json (an
 * array of {"title", "content", "image"}, the image being a file of the asset folder mms/).
 */
public class TemplateManager {

    private static TemplateManager instance;

    private final ArrayList<MmsTemplate> templates = new ArrayList<MmsTemplate>();

    private TemplateManager() {
        InputStream in = null;
        try {
            in = MyApplication.getApplicationInstance().getAssets().open("mms/templates.json");
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MmsTemplate t = new MmsTemplate();
                t.title = o.optString("title");
                t.content = o.optString("content");
                t.imageName = o.optString("image");
                templates.add(t);
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static synchronized TemplateManager getInstance() {
        if (instance == null) {
            instance = new TemplateManager();
        }
        return instance;
    }

    public int getCount() {
        return templates.size();
    }

    public MmsTemplate getTemplate(int index) {
        return templates.get(index);
    }
}
