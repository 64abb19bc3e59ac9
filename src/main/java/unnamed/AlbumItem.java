package unnamed;

/**
 * One cell of the camera album grid: a captured file, or the cell that adds a new one.
 */
public class AlbumItem {
    public String path;
    public boolean isAddItem;
}
