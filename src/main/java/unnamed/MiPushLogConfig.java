package unnamed;

import android.content.Context;

/**
 * The logger of the MiPush glue: the one the app sets, or none.
 */
public class MiPushLogConfig {

    public static Logger logger;

    public static void setLogger(Context context, Logger newLogger) {
        logger = newLogger;
    }

    public static void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
