/*
 * Holds a key and two code strings, and sorts the status code into retryable, normal or available;
 * two members are equal by key alone.
 */
package unnamed;

import android.text.TextUtils;

public class DraftMember {

  public String key;
  public String startCode;
  public String statusCode;
  

  public boolean isRetryable() {
    // Retryable when both codes are empty, or when the status is one of the listed codes ending in
    // "s"; for example "300s" is retryable but "300" is not.
    return (TextUtils.isEmpty(startCode) && TextUtils.isEmpty(statusCode)) || "100s".equals(statusCode) || "300s".equals(statusCode)
        || "310s".equals(statusCode) || "400s".equals(statusCode) || "500s".equals(statusCode) || "600s".equals(statusCode);
  }

  public boolean isNormal() {
    return "000s".equals(statusCode);
  }

  public boolean isAvailable() {
    // Uses codes without the "s" suffix, unlike isRetryable and isNormal, so "000" counts here but
    // "000s" does not.
    return "000".equals(statusCode) || "001".equals(statusCode)
        || "100".equals(statusCode) || "101".equals(statusCode);
  }

  @Override
  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    if (DraftMember.class != other.getClass()) {
      return false;
    }
    final DraftMember otherCode = (DraftMember) other;
    // A member whose key is null is never equal to anything, not even to itself.
    return key != null && otherCode.key != null && key.equals(otherCode.key);
  }

}
