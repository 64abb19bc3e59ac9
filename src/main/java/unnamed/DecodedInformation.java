package unnamed;

/**
 * Text decoded from a DataBar Expanded bit stream up to a position, with an odd digit left over
 * when the last numeric pair ran out.
 */
public final class DecodedInformation extends BaseFrame {

    public final String newString;
    public final int remainingValue;
    public final boolean remaining;

    public DecodedInformation(int newPosition, String newString) {
        super(newPosition);
        this.newString = newString;
        this.remaining = false;
        this.remainingValue = 0;
    }

    public DecodedInformation(int newPosition, String newString, int remainingValue) {
        super(newPosition);
        this.remaining = true;
        this.remainingValue = remainingValue;
        this.newString = newString;
    }

    public String getNewString() {
        return newString;
    }

    public CharSequence getText() {
        return newString;
    }

    public boolean isRemaining() {
        return remaining;
    }

    public int getRemainingValue() {
        return remainingValue;
    }
}
