package com.ralreno.core.util.js.handler;

import org.json.JSONObject;

/**
 * Told the result a screen started for a JS handler came to.
 */
public interface JSHandlerListener {
    void dealed(JSONObject result);
}
