package unnamed;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Gives the error reports' cache settings and fills them in for a context.
 */
public class ReportFileFactory {

    public static ReportFile get(WeakReference<ReportFile> ref) {
        ReportFile file = ref == null ? null : ref.get();
        return file != null ? file : new ReportFile();
    }

    /**
     * Puts the cache under files/{folder}, holding at most maxCount entries of maxEntrySize bytes,
     * uploaded under the key.
     */
    public static void configure(Context context, ReportFile file, String folder, int maxCount, int maxEntrySize, String key) {
        file.directory = new File(context.getFilesDir(), folder).getAbsolutePath();
        file.maxSize = (long) maxCount * maxEntrySize;
        file.key = key;
        if (file.quota == null || file.quota.dailyLimit == Integer.MAX_VALUE) {
            file.quota = new CacheConfig.Quota(file.maxSize);
        }
    }
}
