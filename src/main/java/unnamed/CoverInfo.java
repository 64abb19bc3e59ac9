package unnamed;

public class CoverInfo implements java.io.Serializable {
}
