/*
 * Exposes a track's samples as a read-only List by delegating to one of mp4parser's sample lists,
 * chosen once at construction.
 */
package unnamed;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.fragment.MovieExtendsBox;

import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.samples.DefaultMp4SampleList;
import com.googlecode.mp4parser.authoring.samples.FragmentedMp4SampleList;

import java.util.AbstractList;
import java.util.List;

public class SampleList extends AbstractList<Sample> {
    public List<Sample> samples;

    /**
     * With no MovieExtendsBox boxes under the track's parent, the track is handled as standard MP4 and extra
     * fragments are rejected. Otherwise, fragments go to the fragmented list.
     */
    public SampleList(TrackBox trackBox, IsoFile... movieFragmentBoxArr) {
        // The track's parent is cast to MovieBox, and that box's own parent, the file-level
        // container, is what either sample list reads from.
        Container movieBox = ((MovieBox) trackBox.getParent()).getParent();
        if (trackBox.getParent().getBoxes(MovieExtendsBox.class).isEmpty()) {
            if (movieFragmentBoxArr.length > 0) {
                // Raised before any list is built, so no SampleList exists for a standard MP4
                // track given extra fragment files.
                throw new RuntimeException("The TrackBox comes from a standard MP4 file. Only use the additionalFragments param if you are dealing with ( fragmented MP4 files AND additional fragments in standalone files )");
            }
            this.samples = new DefaultMp4SampleList(trackBox.getTrackHeaderBox().getTrackId(), movieBox);
            return;
        }
        this.samples = new FragmentedMp4SampleList(trackBox.getTrackHeaderBox().getTrackId(), movieBox, movieFragmentBoxArr);
    }

    @Override
    public Sample get(int i) {
        // get and size forward directly, so indexing and bounds behave as they do in the chosen
        // list; adding or setting throws through AbstractList.
        return this.samples.get(i);
    }

    @Override
    public int size() {
        return this.samples.size();
    }
}
