package unnamed;

import java.io.Serializable;

/**
 * A ready-made MMS: its title, its text and the picture (asset name) that goes with it.
 */
public class MmsTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String imageName;
}
