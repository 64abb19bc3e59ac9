/*
 * Smack connection debugger that sends every debug line, with or without a throwable, to the app's
 * Log at error level under the tag "SMACK".
 */
package com.ralreno.oncon.api.util;

import com.ralreno.core.util.Log;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.AbstractDebugger;

public class IMDebugger extends AbstractDebugger {

    public static final String TAG = "SMACK";
    public IMDebugger(final XMPPConnection connection) {
        super(connection);
    }

    @Override
    public void log(final String logMessage) {
        Log.e(TAG, logMessage);
    }

    @Override
    public void log(final String logMessage, final Throwable throwable) {
        Log.e(TAG, logMessage, throwable);
    }
}
