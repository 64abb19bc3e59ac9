/*
 * Queues an error detail string on ErrorReporter2's executor, where it is stamped with the current
 * time and saved to a disk cache. The cache key is the MD5 of the details, and the write goes
 * through a ReportFile obtained from reporterRef.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ErrorReportWriter {

    public static WeakReference<ReportFile> reporterRef;

    public static void report(final String details, final Context context) {
        ErrorReporter2.getExecutor().submit(new Runnable() {
            @Override
            public final void run() {
                // Locking on the class lets only one queued report at a time configure the shared
                // reporter and write to it.
                synchronized (ErrorReportWriter.class) {
                    try {
                        // Identical details hash to the same key.
                        String md5String = HashUtils.md5(StringUtils.toBytes(details));
                        // get the target reporter
                        ReportFile reporter = ReportFileFactory.get(reporterRef);
                        ReportFileFactory.configure(context, reporter, PrefStore.REPORT_KEY, 50, 1024 * 100, "10");
                        // The transformer chain is built once per reporter and reused by later
                        // reports.
                        if (reporter.encryptor == null) {
                            reporter.encryptor = new ByteTransformer2(new FileWriterStream(new ByteArrayStream()));
                        }

                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(" \"timestamp\":\"");
                        long currentTimeMillis = System.currentTimeMillis();
                        String formattedTime = StringUtils.formatTime(currentTimeMillis, "yyyyMMdd HH:mm:ss");
                        stringBuilder.append(formattedTime);
                        stringBuilder.append("\"");
                        stringBuilder.append(",\"details\":");
                        // details is appended as is, so it must already be a JSON value.
                        stringBuilder.append(details);
                        byte[] bytes = StringUtils.toBytes(stringBuilder.toString());
                        DiskCacheUtils.saveCache(md5String, bytes, reporter);
                    } catch (Throwable throwable) {
                        // Failures are reported through ErrorReporter2 rather than thrown, since
                        // nothing waits on this task.
                        ErrorReporter2.report(throwable, "mam", "ap");
                    }
                }
            }
        });
    }
}
