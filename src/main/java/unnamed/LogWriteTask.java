/*
 * Appends one timestamped, tagged line to FileLogger's shared line buffer and trims that buffer
 * once it grows past 20000 entries. It then writes the buffer to file when storage is available.
 * Each run adds exactly one message line, plus a flush note whenever trimming happens.
 */
package unnamed;

import android.util.Pair;

import java.util.Date;

public class LogWriteTask implements Runnable {

    public final String message;
    public final Throwable throwable;
    public final FileLogger logger;

    public LogWriteTask(FileLogger logger, String message, Throwable throwable) {
        this.logger = logger;
        this.message = message;
        this.throwable = throwable;

    }

    @Override
    public void run() {
        FileLogger.getLogLines().add(new Pair<String, Throwable>(String.format("%1$s %2$s %3$s ",
                FileLogger.getDateFormat().format(new Date()), FileLogger.getTag(logger), this.message), this.throwable));
        if (FileLogger.getLogLines().size() > 20 * 1000) {
            // Removes enough of the oldest lines to leave 50 fewer than the cap, then records how
            // many were flushed. Example: 20001 lines give length 51, which leaves 19950 lines
            // plus the flush note.
            int length = FileLogger.getLogLines().size() - 20 * 1000 + 50;
            for (int i = 0; i < length; i++) {
                try {
                    if (FileLogger.getLogLines().size() > 0) {
                        FileLogger.getLogLines().remove(0);
                    }
                } catch (IndexOutOfBoundsException exp) {
                }
            }
            FileLogger.getLogLines().add(new Pair<String, Throwable>(String.format("%1$s %2$s %3$s ",
                    FileLogger.getDateFormat().format(new Date()), FileLogger.getTag(logger), "flush " + length + " lines logs."), null));
        }

        try {
            if (StorageUtil.isStorageAvailable() == false) {
                FileLogger.getTag(logger);
            } else {
                FileLogger.writeToFile(logger);
            }
        } catch (Exception e) {
            FileLogger.getTag(logger);
        }
    }
}
