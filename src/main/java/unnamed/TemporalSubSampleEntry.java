package unnamed;

import com.googlecode.mp4parser.boxes.mp4.samplegrouping.GroupEntry;

import java.nio.ByteBuffer;

/**
 * A sample group entry for sample groups of grouping_type 'tsas'.
 */
public class TemporalSubSampleEntry extends GroupEntry {

  public static final String TYPE = "tsas";

  public int value;

  /**
   * Any two instances of exactly this class are equal, and subclasses are not.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || TemporalSubSampleEntry.class != o.getClass()) {
      return false;
    }
    return true;
  }

  /**
   * A constant hash keeps hashCode consistent with equals.
   */
  @Override
  public int hashCode() {
    return 41;
  }

  @Override
  public void parse(ByteBuffer bb) {
    // This is an empty entry
  }

  @Override
  public ByteBuffer get() {
    // This is an empty entry
    return ByteBuffer.allocate(0);
  }

  @Override
  public String getType() {
    return TYPE;
  }
}
