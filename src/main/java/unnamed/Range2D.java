/*
 * Immutable span with a start, a length and a derived end, plus an x and y origin, all fixed in
 * the constructor.
 */
package unnamed;

public final class Range2D {

    public final int start;
    public final int length;
    public final int end;
    public final int startX;
    public final int startY;

    public Range2D(int x, int s, int l, int y) {
        startX = x;
        startY = y;
        start = s;
        length = l;
        // Start 3 and length 4 give end 7; nothing checks the sign or overflow of the sum.
        end = start + length;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }
    public int getEnd() {
        return end;
    }

    public int getLength() {
        return length;
    }

    public int getStart() {
        return start;
    }
}
