package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Where and how reports are cached on disk before upload: the folder, the cache version and size,
 * the encoding applied to each entry, the upload key, the daily upload quota and the buffer an
 * upload is gathered in.
 */
public class CacheConfig {

    /** Bytes that may still be uploaded today. */
    public static class Quota {
        public final long dailyLimit;
        public long used;
        public String day;
        public boolean uploading;

        public Quota(long dailyLimit) {
            this.dailyLimit = dailyLimit;
        }

        private void rollDay() {
            String today = DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
            if (!today.equals(day)) {
                day = today;
                used = 0;
            }
        }

        /** Bytes left for today. */
        public synchronized int getUsage() {
            rollDay();
            return (int) Math.max(0, Math.min(Integer.MAX_VALUE, dailyLimit - used));
        }

        public synchronized boolean isAvailable() {
            return !uploading && getUsage() > 0;
        }

        public synchronized void setUploading(boolean uploading) {
            this.uploading = uploading;
        }

        public synchronized void addUsage(int bytes) {
            rollDay();
            used += bytes;
            uploading = false;
        }
    }

    public String directory;
    public int appVersion = 1;
    public long maxSize = 1024 * 1024;
    public String key;
    public BaseByteTransformer encryptor;
    public Quota quota = new Quota(Integer.MAX_VALUE);
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
}
