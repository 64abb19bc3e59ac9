package unnamed;

public class BlogDataComparator implements java.util.Comparator<BlogData> {
}
