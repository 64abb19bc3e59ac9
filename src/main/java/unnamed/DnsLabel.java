/*
 * Represents one DNS label as an immutable character sequence. It checks the encoded length at
 * construction and lazily caches the bytes, the lower-cased label and the name. parseLabel is the
 * factory: it rejects null or empty text and picks the LdhLabel or NonLdhLabel subtype. writeTo
 * emits one length byte followed by the label bytes. Equality and hashing compare the exact name,
 * so labels that differ only in case are unequal; getLowerCase gives a form for comparing without
 * case.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public abstract class DnsLabel implements CharSequence {
  public static class LabelTooLongException extends IllegalArgumentException {
    public static final long serialVersionUID = 1L;
    public final String label;
    public LabelTooLongException(String label) {
      this.label = label;
    }
  }

  public static final int MAX_LABEL_LENGTH = 63;
  public static boolean checkLength = true;
  public final String name;

  public transient byte[] cachedBytes;
  public transient String cachedName;
  public transient DnsLabel lowerCaseLabel;

  public DnsLabel(String name) {
    this.name = name;
    // When the static checkLength flag is false, no encoding or limit check happens at
    // construction.
    if (!checkLength) return;
    ensureBytes();
    // The limit applies to the encoded byte count, not to the character count.
    if (cachedBytes.length > 63) {
      throw new LabelTooLongException(name);
    }
  }

  public final char charAt(int index) {
    return name.charAt(index);
  }

  private void ensureBytes() {
    if (cachedBytes == null) {
      // Uses the platform default charset.
      cachedBytes = name.getBytes();
    }
  }

  public final boolean equals(Object o) {
    if (!(o instanceof DnsLabel)) {
      return false;
    }
    DnsLabel another = (DnsLabel) o;
    return name.equals(another.name);
  }

  public final DnsLabel getLowerCase() {
    // Built once through parseLabel on the first call and reused afterwards.
    if (lowerCaseLabel == null) {
      String ln = name.toLowerCase(Locale.US);
      lowerCaseLabel = parseLabel(ln);
    }
    return lowerCaseLabel;
  }

  public final String getCachedName() {
    if (cachedName == null) {
      cachedName = getName();
    }
    return cachedName;
  }

  public String getName() {
    return name;
  }

  public final String getTypeName() {
    return getClass().getSimpleName();
  }

  public final int hashCode() {
    return name.hashCode();
  }

  public final int length() {
    return name.length();
  }

  public final CharSequence subSequence(int start, int end) {
    return name.subSequence(start, end);
  }

  public final String toString() {
    return name;
  }

  @SuppressWarnings("SameParameterValue")
  public static boolean isAcePrefixed(String ln) {
    return ln.toLowerCase(Locale.US).startsWith("xn--");
  }

  public final void writeTo(ByteArrayOutputStream baos) {
    ensureBytes();
    baos.write(cachedBytes.length);
    baos.write(cachedBytes, 0, cachedBytes.length);
  }

  @SuppressWarnings("NullableProblems")
  public static DnsLabel parseLabel(String label) {
    if (label == null || label.isEmpty()) {
      throw new IllegalArgumentException("Label is null or empty");
    }
    if (LdhLabel.isLdhLabel(label)) {
      return LdhLabel.fromInternal(label);
    } else {
      return NonLdhLabel.fromInternal(label);
    }
  }

  @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
  public static DnsLabel[] parseLabels(String[] labels) {
    DnsLabel[] r = new DnsLabel[labels.length];
    for (int i = 0; i < labels.length; i++) {
      r[i] = parseLabel(labels[i]);
    }
    return r;
  }
}
