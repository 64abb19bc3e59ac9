/*
 * Declares a flat table of public int constants, each named after its own literal: CODE_<n>,
 * CODE_NEG_<n> for negatives, and twelve CODE_<n>_ALIAS names that repeat a value already given
 * another name. Nothing here maps a value to a meaning, and the declarations follow no numeric
 * order. As static final fields set from literals, they are compile-time constants that javac
 * copies into every class using them. A changed value therefore reaches a caller only once that
 * caller is recompiled.
 */
package unnamed;

public class StatusCodes {
    public static final int CODE_285212770 = 285212770;
    public static final int CODE_285343745 = 285343745;
    public static final int CODE_536870912 = 536870912;
    public static final int CODE_285212771 = 285212771;
    public static final int CODE_285343746 = 285343746;
    public static final int CODE_536870913 = 536870913;
    public static final int CODE_285212787 = 285212787;
    public static final int CODE_285343747 = 285343747;
    public static final int CODE_536870914 = 536870914;
    public static final int CODE_285212788 = 285212788;
    public static final int CODE_285343748 = 285343748;
    public static final int CODE_536870915 = 536870915;
    public static final int CODE_285213192 = 285213192;
    public static final int CODE_285343749 = 285343749;
    public static final int CODE_536870916 = 536870916;
    public static final int CODE_285213193 = 285213193;
    public static final int CODE_301989904 = 301989904;
    public static final int CODE_536870917 = 536870917;
    public static final int CODE_285213456 = 285213456;
    public static final int CODE_301989920 = 301989920;
    public static final int CODE_553648129 = 553648129;
    public static final int CODE_285213184 = 285213184;
    public static final int CODE_301989936 = 301989936;
    public static final int CODE_553648130 = 553648130;
    public static final int CODE_285213185 = 285213185;
    public static final int CODE_335544321 = 335544321;
    public static final int CODE_553648131 = 553648131;
    public static final int CODE_285213189 = 285213189;
    public static final int CODE_353370113 = 353370113;
    public static final int CODE_553648132 = 553648132;
    public static final int CODE_285213201 = 285213201;
    public static final int CODE_353370115 = 353370115;
    public static final int CODE_285213202 = 285213202;
    public static final int CODE_353370116 = 353370116;
    public static final int CODE_285213264 = 285213264;
    public static final int CODE_354418689 = 354418689;
    public static final int CODE_285213265 = 285213265;
    public static final int CODE_354418691 = 354418691;
    public static final int CODE_285213269 = 285213269;
    public static final int CODE_354418692 = 354418692;
    public static final int CODE_285213270 = 285213270;
    public static final int CODE_354418693 = 354418693;
    public static final int CODE_285213271 = 285213271;
    public static final int CODE_369098760 = 369098760;
    public static final int CODE_285213441 = 285213441;
    public static final int CODE_369098761 = 369098761;
    public static final int CODE_285213443 = 285213443;
    public static final int CODE_369098764 = 369098764;
    public static final int CODE_285213472 = 285213472;
    public static final int CODE_369098765 = 369098765;
    public static final int CODE_285213504 = 285213504;
    public static final int CODE_369098766 = 369098766;
    public static final int CODE_285213488 = 285213488;
    public static final int CODE_369098753 = 369098753;
    public static final int CODE_285213489 = 285213489;
    public static final int CODE_369098754 = 369098754;
    public static final int CODE_285212673 = 285212673;
    public static final int CODE_369098759 = 369098759;
    public static final int CODE_285212674 = 285212674;
    public static final int CODE_369098757 = 369098757;
    public static final int CODE_285212675 = 285212675;
    public static final int CODE_369098758 = 369098758;
    /**
     * CODE_256, CODE_257 and CODE_272 differ from their neighbours only in size; like every
     * constant here they are plain ints, so nothing stops a caller from passing some other int
     * where one of these is expected.
     */
    public static final int CODE_256 = 256;
    public static final int CODE_285212676 = 285212676;
    public static final int CODE_369098769 = 369098769;
    public static final int CODE_257 = 257;
    public static final int CODE_285212677 = 285212677;
    public static final int CODE_369098785 = 369098785;
    public static final int CODE_272 = 272;
    public static final int CODE_285212678 = 285212678;
    public static final int CODE_369098786 = 369098786;
    public static final int CODE_833 = 833;
    public static final int CODE_285212688 = 285212688;
    public static final int CODE_402653185 = 402653185;
    public static final int CODE_16777216 = 16777216;
    public static final int CODE_285212690 = 285212690;
    public static final int CODE_402653186 = 402653186;
    public static final int CODE_33554432 = 33554432;
    public static final int CODE_285212705 = 285212705;
    public static final int CODE_402653187 = 402653187;
    /**
     * Same value as CODE_285212674; a switch may list only one of the two as a case label, because
     * duplicate case values don't compile.
     */
    public static final int CODE_285212674_ALIAS = 285212674;
    public static final int CODE_285212706 = 285212706;
    public static final int CODE_402653188 = 402653188;
    /**
     * Same int as CODE_285212675, so an == test treats the two names as one code.
     */
    public static final int CODE_285212675_ALIAS = 285212675;
    public static final int CODE_285212720 = 285212720;
    public static final int CODE_402653189 = 402653189;
    /**
     * Holds the value of CODE_285212677; either name gives identical results in comparisons.
     */
    public static final int CODE_285212677_ALIAS = 285212677;
    public static final int CODE_285212752 = 285212752;
    public static final int CODE_402653190 = 402653190;
    /**
     * Equal to CODE_285212678; changing one of the two literals does not update the other.
     */
    public static final int CODE_285212678_ALIAS = 285212678;
    public static final int CODE_285212753 = 285212753;
    public static final int CODE_402653191 = 402653191;
    public static final int CODE_285212687 = 285212687;
    public static final int CODE_285212754 = 285212754;
    public static final int CODE_402653206 = 402653206;
    public static final int CODE_285212689 = 285212689;
    /**
     * Equal to CODE_285212768, which is declared further down; since both are literals,
     * declaration order does not matter.
     */
    public static final int CODE_285212768_ALIAS = 285212768;
    public static final int CODE_402653207 = 402653207;
    public static final int CODE_285212704 = 285212704;
    public static final int CODE_285278209 = 285278209;
    /**
     * Written as a unary minus on a literal; -2147483647 is one above Integer.MIN_VALUE, so it
     * fits an int without wrapping.
     */
    public static final int CODE_NEG_2147483647 = -2147483647;
    /**
     * Same value as CODE_285212705, and interchangeable with it in equality tests.
     */
    public static final int CODE_285212705_ALIAS = 285212705;
    public static final int CODE_285278210 = 285278210;
    public static final int CODE_NEG_2147483646 = -2147483646;
    /**
     * Same value as CODE_285212706.
     */
    public static final int CODE_285212706_ALIAS = 285212706;
    public static final int CODE_285278211 = 285278211;
    public static final int CODE_NEG_2147483645 = -2147483645;
    public static final int CODE_285212709 = 285212709;
    public static final int CODE_285278215 = 285278215;
    public static final int CODE_NEG_2147483644 = -2147483644;
    /**
     * Same value as CODE_285212720.
     */
    public static final int CODE_285212720_ALIAS = 285212720;
    public static final int CODE_285278216 = 285278216;
    public static final int CODE_NEG_2147483643 = -2147483643;
    public static final int CODE_285212721 = 285212721;
    public static final int CODE_285278217 = 285278217;
    public static final int CODE_NEG_2147483640 = -2147483640;
    /**
     * Same value as CODE_285212752.
     */
    public static final int CODE_285212752_ALIAS = 285212752;
    public static final int CODE_285212707 = 285212707;
    public static final int CODE_NEG_2147483639 = -2147483639;
    public static final int CODE_1 = 1;
    public static final int CODE_285212769 = 285212769;
    public static final int CODE_NEG_2147483637 = -2147483637;
    public static final int CODE_2 = 2;
    /**
     * Same value as CODE_285212770, the first constant in the class.
     */
    public static final int CODE_285212770_ALIAS = 285212770;
    public static final int CODE_NEG_2147483636 = -2147483636;
    public static final int CODE_3 = 3;
    /**
     * Same value as CODE_285212771, which is declared near the top.
     */
    public static final int CODE_285212771_ALIAS = 285212771;
    public static final int CODE_NEG_2147483635 = -2147483635;
    public static final int CODE_5 = 5;
    public static final int CODE_285212772 = 285212772;
    public static final int CODE_NEG_2147483632 = -2147483632;
    public static final int CODE_6 = 6;
    public static final int CODE_285212773 = 285212773;
    /**
     * Zero is also the default of any unassigned int field, so a code read from a field that was
     * never set compares equal to CODE_0.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_285212768 = 285212768;
    public static final int CODE_285278212 = 285278212;
    public static final int CODE_16 = 16;
    /**
     * Same value as CODE_285212769, declared a few lines above.
     */
    public static final int CODE_285212769_ALIAS = 285212769;
    public static final int CODE_285278214 = 285278214;
    public static final int CODE_32 = 32;
}
