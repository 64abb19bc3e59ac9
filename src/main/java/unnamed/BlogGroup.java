package unnamed;

public class BlogGroup implements java.io.Serializable {
}
