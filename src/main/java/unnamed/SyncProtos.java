/*
 * Protocol-buffer style request message with four optional scalar fields and one repeated string
 * field. Each scalar keeps a has flag that its setter raises. Only fields whose flag is set are
 * sized and written, so a field explicitly set to its default still goes on the wire. mergeFrom
 * reads tagged fields until the end of input, and getSerializedSize computes the size once and
 * caches it.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SyncProtos {
  public static final class SyncRequest extends AbstractMessage {

    public static SyncRequest parseFrom(byte[] data) {
      return (SyncRequest) new SyncRequest().mergeFrom(data);
    }

    public static SyncRequest parseFromReader(CodedInputStream input) {
      return new SyncRequest().mergeFrom(input);
    }

    // int32 	code 	= 	1;
    public boolean hasCode;
    public int code = 0;
    public boolean hasCode() {
      return hasCode;
    }
    public int getCode() {
      return code;
    }
    public SyncRequest setCode(int value) {
      hasCode = true;
      code = value;
      return this;
    }

    // repeated string  	items 	= 	5;
    public List<String> items = Collections.emptyList(); // java.lang.String

    public List<String> getItemsList() {
      return items;
    }
    public int getItemsCount() {
      return items.size();
    }

    public SyncRequest addItems(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // The initial list is the immutable Collections.emptyList(), and adding to it would throw
      // UnsupportedOperationException, hence the replacement on the first add.
      if (items.isEmpty()) {
        items = new ArrayList<String>();
      }
      items.add(value);
      return this;
    }

    // bool 	enabled 	= 	2;
    public boolean hasEnabled;
    public boolean enabled = false;
    public boolean hasEnabled() {
      return hasEnabled;
    }
    public boolean getEnabled() {
      return enabled;
    }
    public SyncRequest setEnabled(boolean value) {
      hasEnabled = true;
      enabled = value;
      return this;
    }

    // bool 	flag 	= 	4;
    public boolean hasFlag;
    public boolean flag = false;

    public boolean hasFlag() {
      return hasFlag;
    }

    public boolean getFlag() {
      return flag;
    }

    public SyncRequest setFlag(boolean value) {
      hasFlag = true;
      flag = value;
      return this;
    }

    // int32	count 	= 	3;
    public boolean hasCount;
    public int count = 0;

    public boolean hasCount() {
      return hasCount;
    }

    public int getCount() {
      return count;
    }

    public SyncRequest setCount(int value) {
      hasCount = true;
      count = value;
      return this;
    }

    @Override
    public SyncRequest mergeFrom(CodedInputStream input) {
      while (true) {
        // Each tag is the field number times 8 plus the wire type. So 8, 16, 24 and 32 are fields
        // 1 to 4 as varints, and 42 is field 5, length-delimited (5 × 8 + 2). Tag 0 signals the
        // end of input.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unrecognized tags are handed to parseUnknownField. When it returns false, parsing
            // stops and the fields read so far are kept.
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            setCode(input.readInt32());
            break;
          }
          case 16: {
            setEnabled(input.readBool());
            break;
          }
          case 24: {
            setCount(input.readUInt32());
            break;
          }
          case 32: {
            setFlag(input.readBool());
            break;
          }
          case 42: {
            addItems(input.readString());
            break;
          }
        }
      }
    }


    public int memoizedSize = -1;
    @Override
    public int getSerializedSize() {
      // -1 means not yet computed. Setters do not reset it, so every field must be set before the
      // first size query.
      if (memoizedSize < 0) {
        computeSerializedSize();
      }
      return memoizedSize;
    }

    @Override
    public int computeSerializedSize() {
      int size = 0;
      if (hasCode()) {
        size += CodedOutputStream.computeInt32Size(1, getCode());
      }
      if (hasEnabled()) {
        size += CodedOutputStream.computeBoolSize(2, getEnabled());
      }
      if (hasCount()) {
        size += CodedOutputStream.computeUInt32Size(3, getCount());
      }
      if (hasFlag()) {
        size += CodedOutputStream.computeBoolSize(4, getFlag());
      }

      for (String str : getItemsList()) {
        size += CodedOutputStream.computeStringSizeNoTag(str);
      }
      // Each item needs one tag byte, since tag 42 is below 128 and fits in a single varint byte.
      size += 1 * getItemsList().size();
      memoizedSize = size;
      return memoizedSize;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
      if (hasCode()) {
        output.writeInt32(1, getCode());
      }
      if (hasEnabled()) {
        output.writeBool(2, getEnabled());
      }
      if (hasCount()) {
        output.writeUInt32(3, getCount());
      }
      if (hasFlag()) {
        output.writeBool(4, getFlag());
      }

      // Items are written last, in list order, each under field 5.
      for (String str : getItemsList()) {
        output.writeString(5, str);
      }
    }
  }
}
