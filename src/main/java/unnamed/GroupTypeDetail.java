package unnamed;

import java.io.Serializable;

/**
 * A paragraph of a group type's description: title, text and picture.
 */
public class GroupTypeDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String imageUrl;
}
