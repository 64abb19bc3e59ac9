/*
 * Counts integer sequences with a given sum. countSequences walks a sequence of positive parts
 * position by position. For each smaller value a position could have held, it adds how many ways
 * the rest of the total could be split over the remaining positions, using binomial for each
 * count.
 */
package unnamed;

public final class Combinatorics {
    public static int countSequences(int[] l, int lim, boolean full) {
        int n = 0;
        for (int j = 0; j < l.length; j++) {
            n += l[j];
        }
        int i = 0;
        int ll = 0;
        int lfl = 0;
        // The last entry is never visited: once the others are fixed, it equals whatever remains
        // of n.
        while (i < l.length - 1) {
            int lb = 1;
            final int m = 1 << i;
            lfl |= m;
            while (lb < l[i]) {
                // x is false on the first lb pass of each position because bit i was just set; a
                // bit left set by a position with l[i] <= 1 keeps x false afterwards.
                boolean x = lfl == 0;
                int tot = 0;
                int gt = (n - lb) - 1;
                int left = l.length - i;
                // Splits the leftover n - lb into left - 1 positive parts: C(n - lb - 1, left - 2)
                // ways; with n = 10, lb = 1, left = 3 that is C(8, 1) = 8.
                int nc = binomial(gt, left - 2);
                if (x && full) {
                    if ((n - lb) - (left - 1) >= left - 1) {
                        nc -= binomial(gt - (left - 1), left - 2);
                    }
                }
                if (left - 1 > 1) {
                    int s = 0;
                    int j = (n - lb) - (left - 2);
                    // Counts completions in which one remaining part takes a value j above lim,
                    // then scales that count by the number of later positions that could hold it.
                    while (j > lim) {
                        s += binomial(((n - lb) - j) - 1, left - 3);
                        j -= 1;
                    }
                    nc -= s * ((l.length - 1) - i);
                } else if (n - lb > lim) {
                    nc -= 1;
                }
                tot += nc;
                lb += 1;
                lfl &= lfl ^ m;
                ll += tot;
            }
            // After the inner loop lb equals l[i] (or 1 when l[i] < 1), so n becomes the total
            // still to place.
            n -= lb;
            i += 1;
        }
        return ll;
    }

    /**
     * Multiplies alpha down to the larger of the two lower terms and divides by 1, 2, ... as it
     * goes, so every partial product stays an exact integer; binomial(5, 2) runs 5/1 = 5, then
     * 5*4/2 = 10.
     */
    public static int binomial(int alpha, int beta2) {
        int beta1 = alpha - beta2;
        if (beta1 > beta2) {
            int tmp = beta1;
            beta1 = beta2;
            beta2 = tmp;
        }
        int bv = 1;
        int i = 1;
        while (true) {
            int divisor = i;
            if (alpha <= beta2) {
                break;
            }
            bv *= alpha;
            if (divisor <= beta1) {
                bv /= divisor;
                i = divisor + 1;
            } else {
                i = divisor;
            }
            alpha--;
        }
        while (i <= beta1) {
            bv /= i;
            i++;
        }
        return bv;
    }
}
