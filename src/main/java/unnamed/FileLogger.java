package unnamed;

import android.content.Context;
import android.util.Pair;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Push SDK logger that writes to a log file: lines are buffered in order and appended to
 * files/push_log/log.txt by one background thread (see {@link LogWriteTask}).
 */
public class FileLogger implements Logger {

    public static final List<Pair<String, Throwable>> logLines = new ArrayList<>();
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aaa", Locale.US);
    public static final ExecutorService writer = Executors.newSingleThreadExecutor(new NamedThreadFactory("FileLogger"));

    public final Context context;
    public String tag = "";

    public FileLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    public static List<Pair<String, Throwable>> getLogLines() {
        return logLines;
    }

    public static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public static String getTag(FileLogger logger) {
        return logger.tag;
    }

    /** Appends the buffered lines to the log file and empties the buffer. */
    public static void writeToFile(FileLogger logger) throws IOException {
        File dir = new File(logger.context.getFilesDir(), "push_log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "log.txt"), true));
        try {
            while (!logLines.isEmpty()) {
                Pair<String, Throwable> line = logLines.remove(0);
                out.println(line.first);
                if (line.second != null) {
                    line.second.printStackTrace(out);
                }
            }
        } finally {
            out.close();
        }
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(String message) {
        log(message, null);
    }

    @Override
    public void log(String message, Throwable t) {
        writer.execute(new LogWriteTask(this, message, t));
    }
}
