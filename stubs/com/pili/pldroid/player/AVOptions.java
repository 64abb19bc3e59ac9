// Stand-in for Qiniu PLDroidPlayer (com.pili.pldroid.player.AVOptions): player options by name. The android player the stand-in
// uses takes none of them, so they are only kept.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Object> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public void setString(String key, String value) {
        options.put(key, value);
    }
}
