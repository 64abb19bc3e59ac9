package unnamed;

public class BlogLikeUser implements java.io.Serializable {
}
