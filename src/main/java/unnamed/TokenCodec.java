/*
 * Converts a TokenRecord to and from the text form "scope:issuedAt:rest", using ByteCodec for the
 * two byte fields and decimal text for the int.
 */
package unnamed;

public class TokenCodec {
    /**
     * Returns true on failure and false on success. A null input, or any count other than three
     * ":"-separated parts, fails without touching target. split drops trailing empty strings, so
     * "a:1:" yields two parts and is rejected.
     */
    public boolean decodeInto(TokenRecord target, String encoded) {
        if (target != null && encoded != null) {
            String[] parts = encoded.split(":");
            if (parts == null || parts.length != 3) {
                return true;
            } else {
                byte[] scope = ByteCodec.decode(parts[0]);
                // A non-numeric middle part throws NumberFormatException before any setter runs,
                // so target is left unchanged.
                int issuedAt = Integer.parseInt(parts[1]);
                byte[] rest = ByteCodec.decode(parts[2]);
                target.setScope(scope);
                target.setIssuedAt(issuedAt);
                target.setRest(rest);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * side must not be null; decodeInto reads the output back only if ByteCodec's text contains no
     * ":".
     */
    public String encodeToString(TokenRecord side) {
        String scopeText = ByteCodec.encode(side.getScope());
        String issuedAtText = String.valueOf(side.getIssuedAt());
        String restText = ByteCodec.encode(side.getRest());
        return new StringBuffer(String.valueOf(scopeText)).append(":").append(issuedAtText).append(":").append(restText).toString();
    }
}
