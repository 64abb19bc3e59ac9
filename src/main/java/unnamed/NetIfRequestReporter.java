/*
 * Decides whether one network request log is written out and fills in its server details first.
 * Only entries whose netStatus is "0" go on. Failed SIP or IM login requests made while the screen
 * is off are logged and dropped. For the rest, when the entry allows reporting, the protocol comes
 * from the connection URI. The host is resolved to its first IP address before the entry is
 * written through LogLimits.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.receiver.ScreenReceiver;

import java.net.URI;
import java.net.URISyntaxException;

public class NetIfRequestReporter extends BaseRequest {
    public static final String TAG = "LoganNetIFRequest";

    public NetIfRequestReporter(Context context, RequestLog log) {
        super(context, log);
    }

    @Override
    public void report() {
        // Runs the base report step before this class's filtering and writing.
        super.report();
        RequestLog logData = (RequestLog)this.data;
        if (TextUtils.equals(logData.netStatus, "0")) {
            String serverDoamin;
            // Passes when the screen is on, or there is no error text, or the request type is
            // neither "sip_login" nor "im_connlogin"; an errored login while the screen is off
            // goes to the info log.
            if (ScreenReceiver.screenOn || TextUtils.isEmpty(logData.errorInfo) || !TextUtils.equals("sip_login", logData.requestType) && !TextUtils.equals("im_connlogin", logData.requestType)) {
                if (logData.shouldReport()) {
                    if (!TextUtils.isEmpty(logData.connAddress)) {
                        try {
                            URI uri = new URI(logData.connAddress);
                            logData.protocol = uri.getScheme();
                            serverDoamin = "";
                            // For "sip:user@host" the split on ":" leaves "user@host" and the
                            // split on "@" leaves "host"; with a port, "sip:u@h:5060" still yields
                            // "h".
                            if (logData.connAddress.startsWith("sip:")) {
                                String[] spilts = logData.connAddress.split(":");
                                if (spilts.length > 1) {
                                    spilts = spilts[1].split("@");
                                    if (spilts.length > 1) {
                                        serverDoamin = spilts[1];
                                    }
                                }
                            } else {
                                serverDoamin = uri.getHost();
                            }

                            if (!TextUtils.isEmpty(serverDoamin)) {
                                // This lookup blocks the calling thread. A null result or an empty
                                // array leaves serverIp as it was.
                                String[] ips = NetworkUtils2.resolveHostAddresses(serverDoamin);
                                if (ips != null && ips.length > 0) {
                                    logData.serverIp = ips[0];
                                }
                            }
                        } catch (URISyntaxException e) {
                            // A malformed address is only logged; the entry is still written below
                            // without protocol or server IP.
                            Log.error(UploadConfig2.analysisTag, e);
                        }
                    }

                    LogLimits.write(logData.toString());
                }
            } else {
                Log.info("LoganNetIFRequest", "screenOn:" + ScreenReceiver.screenOn + ";errorInfo:" + logData.errorInfo + ";type:" + logData.requestType);
            }
        } else {
            Log.info("LoganNetIFRequest", "netStatus:" + logData.netStatus + " do not report");
        }

    }
}
