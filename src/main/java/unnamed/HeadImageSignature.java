package unnamed;

import com.ralreno.oncon.data.HeadBitmapData;

import java.io.File;

/**
 * Glide cache keys for head pictures: the mobile number with the time its cached head file last
 * changed, so a new head picture is loaded instead of the cached one.
 */
public class HeadImageSignature {

    private static final HeadImageSignature instance = new HeadImageSignature();

    public static HeadImageSignature getInstance() {
        return instance;
    }

    public String getSignature(String mobile) {
        File file = new File(HeadBitmapData.getBitmapLocalPath(mobile));
        return mobile + "_" + file.lastModified();
    }
}
