package unnamed;

public class BusiCardHelper {

    public static interface ScanListener {
    }

    public static interface DataLoadListener {
    }

    public static interface DeleteListener {
    }

    public static interface SaveListener {
    }

    public static interface UpdateListener {
    }
}
