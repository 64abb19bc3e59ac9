/*
 * Serializable holder for a single text string.
 */
package unnamed;

import java.io.Serializable;

public class TextBean implements Serializable {

    public String text;
}
