package unnamed;

/**
 * A stored token: its scope bytes, when it was issued (epoch seconds) and the rest of its bytes.
 */
public class TokenRecord {
    public byte[] scope;
    public int issuedAt;
    public byte[] rest;

    public byte[] getScope() {
        return scope;
    }

    public void setScope(byte[] scope) {
        this.scope = scope;
    }

    public int getIssuedAt() {
        return issuedAt;
    }

    public void setIssuedAt(int issuedAt) {
        this.issuedAt = issuedAt;
    }

    public byte[] getRest() {
        return rest;
    }

    public void setRest(byte[] rest) {
        this.rest = rest;
    }
}
