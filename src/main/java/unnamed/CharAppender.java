/*
 * Declares one callback that writes characters into any Appendable and passes on its IOException.
 */
package unnamed;

import java.io.IOException;

public interface CharAppender {

    public void appendTo(Appendable sb) throws IOException;

}
