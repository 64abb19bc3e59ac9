/*
 * Track encryption box fixed to the type "tenc"; all behavior comes from the parent.
 */
package unnamed;

import com.googlecode.mp4parser.boxes.AbstractTrackEncryptionBox;

public class TencBox extends AbstractTrackEncryptionBox {
    public static final String TYPE = "tenc";

    public TencBox() {
        super(TYPE);
    }
}
