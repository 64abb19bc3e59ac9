package unnamed;

/**
 * Two key parts and whether the short key form is used.
 */
public class KeyInfo {
    public final boolean shortForm;
    public final int keyA;
    public final int keyB;

    public KeyInfo(boolean shortForm, int keyA, int keyB) {
        this.shortForm = shortForm;
        this.keyA = keyA;
        this.keyB = keyB;
    }

    public boolean isShort() {
        return shortForm;
    }

    public int getKeyA() {
        return keyA;
    }

    public int getKeyB() {
        return keyB;
    }
}
