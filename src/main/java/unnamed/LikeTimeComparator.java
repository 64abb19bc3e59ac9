package unnamed;

public class LikeTimeComparator implements java.util.Comparator<BlogLikeUser> {
}
