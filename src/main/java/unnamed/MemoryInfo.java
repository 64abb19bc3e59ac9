package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Total RAM (from /proc/meminfo) and total internal storage, in bytes ("Original") or rounded up to
 * whole gigabytes ("4G").
 */
public class MemoryInfo {

    public static final long GB = 1024L * 1024 * 1024;

    public static String getRamOriginal() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = reader.readLine();
            if (line != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 2) {
                    return String.valueOf(Long.parseLong(parts[1]) * 1024);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "0";
    }

    public static String getRomOriginal() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return String.valueOf(stat.getBlockCountLong() * stat.getBlockSizeLong());
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getRam() {
        return toGb(getRamOriginal());
    }

    public static String getRom() {
        return toGb(getRomOriginal());
    }

    private static String toGb(String bytes) {
        long value = Long.parseLong(bytes);
        return ((value + GB - 1) / GB) + "G";
    }
}
