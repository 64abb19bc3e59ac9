/*
 * Plain holder for a media entry's time range, priority, url and title; hasUrl is false for a null
 * or empty url.
 */
package unnamed;

import android.text.TextUtils;

public class MediaItem2 {
    public long endTime;
    public boolean enabled;
    public int priority;
    public long startTime;
    public String url;
    public String title = "";

    public boolean hasUrl() {
        return !TextUtils.isEmpty(this.url);
    }
}
