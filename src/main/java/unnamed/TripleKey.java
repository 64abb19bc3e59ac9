/*
 * Value key built from two nodes and an owner, for use in hash-based collections.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.util.Objects;

@SuppressLint("NewApi")
public final class TripleKey {
    public final BaseNode left;
    public final BaseNode right;
    public final Owner pointer;

    public TripleKey(BaseNode l, BaseNode r, Owner p) {
        left = l;
        right = r;
        pointer = p;
    }

    public Owner getPointer() {
        return pointer;
    }

    public BaseNode getLeft() {
        return left;
    }

    public BaseNode getRight() {
        return right;
    }

    public boolean isRightNull() {return right == null;}

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TripleKey)) return false;
        TripleKey k = (TripleKey) obj;
        // Any of the three may be null; Objects.equals treats two nulls as equal.
        return Objects.equals(left, k.left) && Objects.equals(right, k.right)
                && Objects.equals(pointer, k.pointer);
    }

    @Override
    public int hashCode() {
        // XOR keeps equal keys equal in hash; keys with left and right swapped also collide, which
        // only costs lookups.
        return Objects.hashCode(left) ^ Objects.hashCode(right) ^ Objects.hashCode(pointer);
    }

    @Override
    public String toString() {
        // Prints the owner by its id, or "null" when it is absent.
        return "[ " + left + " , " + right + " : " + (pointer == null ? "null" : pointer.getId()) + " ]";
    }
}
