package unnamed;

import java.io.Serializable;

/** The cover picture of a personal space: its file name on the file server. */
public class CoverInfo implements Serializable {
    public String fileName;
}
