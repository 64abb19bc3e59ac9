package unnamed;

import java.util.List;

/**
 * Notified as meeting drafts start, change or are removed.
 */
public interface MeetingCreatedListener {

    public void onStart(MeetingDraft mDraft);

    public void onListChanged(List<MeetingDraft> mDataSet);

    public void onItemChanged(MeetingDraft mDraft);

    public void onRemoved(MeetingDraft draft);

    /** The server made the meeting of draft; it is a changed draft to the list. */
    default void onMeetingCreated(MeetingDraft draft) {
        onItemChanged(draft);
    }
}
