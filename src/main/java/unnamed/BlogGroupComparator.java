package unnamed;

public class BlogGroupComparator implements java.util.Comparator<BlogGroup> {
}
