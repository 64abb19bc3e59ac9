/*
 * Plain holder of five public String fields, null until assigned.
 */
package unnamed;

public class StringBundle {
    public String first, second, third, fourth, fifth;
}
