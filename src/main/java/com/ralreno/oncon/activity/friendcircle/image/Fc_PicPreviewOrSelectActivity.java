package com.ralreno.oncon.activity.friendcircle.image;

/**
 * Full-screen preview of album pictures while choosing them: the preview screen in a selecting
 * channel, where each page's check box changes the selection.
 */
public class Fc_PicPreviewOrSelectActivity extends Fc_PicPreviewOrDeleteActivity {

    /** Told the new number of selected pictures after each change, and of refused picks. */
    public interface TextCallback {
        void onSelectCountChanged(int count);

        /** Told when a pick is refused because the limit is reached. */
        void onLimitReached();
    }
}
