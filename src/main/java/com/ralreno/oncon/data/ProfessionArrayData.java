package com.ralreno.oncon.data;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The professions a user can choose and their directions, read from the app's asset
 * profession.json: [{"id", "name", "directions": [{"id", "name"}]}].
 */
public class ProfessionArrayData {

    private final ArrayList<ProfessionData> professions = new ArrayList<ProfessionData>();
    private final ArrayList<ProfessionData> directions = new ArrayList<ProfessionData>();

    public static ProfessionArrayData getArrayData(Context context) {
        ProfessionArrayData data = new ProfessionArrayData();
        InputStream in = null;
        try {
            in = context.getAssets().open("profession.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                ProfessionData profession = new ProfessionData();
                profession.professionID = p.optString("id");
                profession.professionName = p.optString("name");
                data.professions.add(profession);
                JSONArray dirs = p.optJSONArray("directions");
                for (int j = 0; dirs != null && j < dirs.length(); j++) {
                    JSONObject d = dirs.getJSONObject(j);
                    ProfessionData direction = new ProfessionData();
                    direction.professionID = profession.professionID;
                    direction.professionName = profession.professionName;
                    direction.directionID = d.optString("id");
                    direction.directionName = d.optString("name");
                    data.directions.add(direction);
                }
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
        return data;
    }

    public ArrayList<ProfessionData> getProfessionDatas() {
        return professions;
    }

    public ArrayList<ProfessionData> getdirectionDataByProfession(String professionId) {
        ArrayList<ProfessionData> list = new ArrayList<ProfessionData>();
        for (ProfessionData d : directions) {
            if (d.professionID.equals(professionId)) {
                list.add(d);
            }
        }
        return list;
    }
}
