package unnamed;

/**
 * Arithmetic in a prime field, backed by exponent and logarithm tables.
 */
public final class GaloisField {

    /**
     * A field of 929 elements with generator 3.
     */
    public static final GaloisField DEFAULT_FIELD = new GaloisField(929, 3);

    public final int size;
    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPoly zeroPoly;
    public final GaloisPoly onePoly;


    public GaloisField(int prime, int generator) {
        this.size = prime;

        expTable = new int[prime];
        logTable = new int[prime];
        int x = 1;
        // expTable[i] = generator^i mod prime. For 929 and 3 it starts 1, 3, 9, 27. logTable[0]
        // stays unused because log(0) is rejected.
        for (int i = 0; i < prime; i++) {
            expTable[i] = x;
            x = (x * generator) % prime;
        }
        // Stops at prime - 2 so that logTable[1] stays 0 and is not overwritten by the wrap-around
        // entry at prime - 1.
        for (int i = 0; i < prime - 1; i++) {
            logTable[expTable[i]] = i;
        }
        
        zeroPoly = new GaloisPoly(this, new int[] {0});
        onePoly = new GaloisPoly(this, new int[] {1});
    }

    public GaloisPoly getOnePoly() {
        return onePoly;
    }
     
    public GaloisPoly buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zeroPoly;
        }
        // The coefficient is placed in slot 0, followed by degree zeros. For example, degree 2 and
        // coefficient 5 give {5, 0, 0}.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisPoly(this, coefficients);
    }

    public int getSize() {
        return size;
    }


    public GaloisPoly getZeroPoly() {
        return zeroPoly;
    }

    public int add(int a, int b) {
        // Assumes both operands already lie in 0..size-1.
        return (a + b) % size;
    }

    public int subtract(int a, int b) {
        return (size + a - b) % size;
    }

    public int exp(int a) {
        return expTable[a];
    }
    
    public int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }


    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // If a = g^k, its inverse is g^(size-1-k).
        return expTable[size - logTable[a] - 1];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Exponents add modulo size - 1, the order of the multiplicative group.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

}
