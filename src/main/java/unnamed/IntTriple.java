package unnamed;

/**
 * 元组
 */
public class IntTriple {
    public int first;
    public int second;
    public int third;

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }

    public int getThird() {
        return third;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setThird(int third) {
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && IntTriple.class == o.getClass()) {
            IntTriple other = (IntTriple) o;
            if (this.first != other.first) {
                return false;
            } else if (this.second != other.second) {
                return false;
            } else {
                if (this.third != other.third) {
                    return false;
                }
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Example: (1, 2, 3) gives 31*1+2 = 33, then 31*33+3 = 1026. Overflow wraps silently,
        // which is harmless for a hash.
        int result = 31 * this.first + this.second;
        result = 31 * result + this.third;
        return result;
    }


}
