/*
 * Plain holder of three public mutable strings, each null until assigned.
 */
package unnamed;

public class TextTriple {
    public String firstText;
    public String secondText;
    public String thirdText;
}
