package unnamed;

public class BlogListResult implements java.io.Serializable {
}
